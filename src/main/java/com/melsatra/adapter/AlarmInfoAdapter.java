/*
 * Lists alarm summaries from several cameras. Each row shows a thumbnail, the camera name with a
 * day string, an event count and the capture time in the device's time zone. Data enters through
 * notifyDataSetChanged(List), which copies and sorts it newest first, or through addData, which
 * appends; both reset the selection. Selection is kept by row position in the static isSelected
 * map, which every instance shares, and getDeleteList and getDeletePostion read from it. Row
 * images are downloaded only while isRefreshImage is true.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceAlarmInfo;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.loadImage.LoadImage;
import com.melsatra.manager.NVDeviceNodeManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmInfoAdapter extends BaseAdapter {

	/**
	 * Maps row position to checked state; initSelected puts a false entry for every row.
	 */
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * Delete-mode flag set by isDeleteMode, shared by all instances because it is static.
	 */
	private static boolean checkBoxed = false;
	public static int NO_DELETE_SELECT = -1;
	private Context              context;
	private LayoutInflater mInflater;
	private AmazonClientManager clientManager;
	
	private static String cameraName = "";
	private List<NVDeviceAlarmInfo> data = new ArrayList<NVDeviceAlarmInfo>();
	/**
	 * Shared formatters; sdfTime gets its time zone set for each row just before formatting.
	 */
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd E");
	private NVUserCredential nvuc;
	
	private volatile HashMap<Long, Boolean> noNeedDownloadImage = new HashMap<Long, Boolean>();
	
	public boolean isRefreshImage = true;
	
	public AlarmInfoAdapter(Context context, AmazonClientManager clientManager) {
		this.context = context;
		this.clientManager = clientManager;
		nvuc = NVRestFactory.getKeyManager().loadUserCredential();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public List<NVDeviceAlarmInfo> getData(){
		return data;
	}
	
	/**
	 * The position must already be in isSelected, because the looked-up Boolean is unboxed.
	 * Setting isRefreshImage to false keeps the following redraw from reloading thumbnails.
	 */
	public void setCheckBoxCheck(int postion ){
		isRefreshImage = false;
		if(isSelected.get(postion)){
			isSelected.put(postion, false);
			notifyDataSetChanged();
		}else {
			isSelected.put(postion, true);
			notifyDataSetChanged();
		}
	}
	
	public void isDeleteMode(boolean isDel){
		checkBoxed = isDel;
		
		if(isDel == false){
			initSelected();
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Results follow HashMap iteration order, not row order.
	 */
	public List<NVDeviceAlarmInfo> getDeleteList(){
		List<NVDeviceAlarmInfo> deviceList = new ArrayList<NVDeviceAlarmInfo>();
		for (Map.Entry<Integer, Boolean> e : isSelected.entrySet()) {
			if(e.getValue()){
				deviceList.add(data.get(e.getKey()));
			}
		}
		return deviceList;
	}
	
	public void stop() {
		LoadHelper.getInstance().stop();
	}
	
	/**
	 * Returns the first checked position met during map iteration, or NO_DELETE_SELECT (-1) when
	 * nothing is checked.
	 */
	public int getDeletePostion(){
		for (Map.Entry<Integer, Boolean> e : isSelected.entrySet()) {
			if(e.getValue()){
				return e.getKey();
			}
		}
		return NO_DELETE_SELECT;
	}
	
	public void initSelected(){
		isSelected.clear();
		// The next draw after a reset reloads every row's image.
		isRefreshImage = true;
		for(int i=0; i<data.size(); i++){
			isSelected.put(i, false);
		}
	}
	
	public void addData(NVDeviceAlarmInfo data){
		// Appended at the end without re-sorting; every row's selection is reset.
		this.data.add(data);
		initSelected();
		notifyDataSetChanged();
	}
	
	public void notifyDataSetChanged(List<NVDeviceAlarmInfo> data){
		this.data = new ArrayList<NVDeviceAlarmInfo>();
		this.data.addAll(data);
		Collections.sort(this.data, new Comparator<NVDeviceAlarmInfo>() {
			public int compare(NVDeviceAlarmInfo arg0, NVDeviceAlarmInfo arg1) {
				// Newest first. For example, times 500 and 900 are sorted as 900 then 500.
				return arg1.time == arg0.time? 0 : new Long(arg1.time).compareTo(new Long(arg0.time)); 
			}
	
		});
		initSelected();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data != null? data.size() : 0;
	}

	@Override
	public NVDeviceAlarmInfo getItem(int position) {
		// Out-of-range positions yield null instead of throwing.
		return position < getCount()? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.item_alarm, null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		holder.bind(data.get(position), context, position);
		return v;
	}

	private class Holder {
		LoadImage iconView;
		TextView timeView;
		TextView dateView;
		TextView cnameView;
		TextView countView;
		
		public Holder(View convertView) {
			iconView = (LoadImage) convertView.findViewById(R.id.item_image_id);
			timeView = (TextView) convertView.findViewById(R.id.movelist_item_time_id);
			dateView = (TextView) convertView.findViewById(R.id.movelist_item_date_id);
			cnameView = (TextView) convertView.findViewById(R.id.movelist_item_cname_id);
			countView = (TextView) convertView.findViewById(R.id.count_tv);
		}
		
		public void setImageUrl(NVDeviceAlarmInfo item) {
			TimeAlbumAdapter.downLoadAwsImageV2(item.type,NVDeviceNodeManager.getNVDevice(item.cameraID),clientManager,item.bucket, item.keys ,iconView,R.drawable.blank_background_large);
			
		}

		public void bind(final NVDeviceAlarmInfo item, final Context context, final int position) {
			if (item != null) {
				// Checkbox toggles leave this false, so redrawn rows keep their current
				// thumbnails.
				if (isRefreshImage) {
					setImageUrl(item);
				}
				
				NVDeviceNode node = NVDeviceNodeManager.getNVDevice(item.cameraID);
				
				String timeStr = "";
				timeStr = NVBusinessUtilA.getDeviceDayStr(item.date,context,node);
				
				
				
				cnameView.setText(NVDeviceNodeManager.getDeviceName(item.cameraID)+ " " + timeStr);
				countView.setText(item.count + context.getResources().getString(R.string.count));
				
				String  data = context.getResources().getString(R.string.m_catch);
				
				// Serial numbers starting with "01" or "02" use the m_utc_catch text; other
				// serials and an unknown device (null node) use m_catch.
				if (node != null) {
					if (node.serialNumber.startsWith("01") || node.serialNumber.startsWith("02")) {
						data = context.getResources().getString(R.string.m_utc_catch);
					}else{
						data = context.getResources().getString(R.string.m_catch);
					}
				}else{
					data = context.getResources().getString(R.string.m_catch);
				}
				
				
				// The zone is set on the shared formatter for each row, so every row shows its own
				// device's local time.
				sdfTime.setTimeZone(NVBusinessUtilA.getDeviceTimeZone(context,node));
				
				// Fills the resource text with the HH:mm:ss time of the alarm.
				data	= String.format(data, sdfTime.format(new Date(item.time)));
				timeView.setText(data);
				
			}
		}
	}
}
