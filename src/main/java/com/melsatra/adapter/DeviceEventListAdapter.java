/*
 * Lists a camera's events newest first, with the event image, camera name, time and date, and a
 * checkbox per row for picking events to delete. Selection lives in the static isSelected map
 * keyed by list position. initSelected rebuilds that map with every position set to false whenever
 * the data changes or delete mode ends. Toggling a box turns isRefreshImage off, so the redraw
 * does not reload every image. downLoadAwsImage is static and is also used by the pager adapter to
 * show a cached file or start a download from S3.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.application.NVAppConfig;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.loadImage.ImageUtil;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.loadImage.LoadImage;
import com.melsatra.manager.NVDeviceEventManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceEventListAdapter extends BaseAdapter {
	/**
	 * Static, like isSelected and cameraName, so the delete-mode flag, the selections and the
	 * camera name are shared by every instance. Each new adapter overwrites the camera name.
	 */
	private static boolean checkBoxed = false;
	public static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	public static int NO_DELETE_SELECT = -1;
	
	private static  String cameraName = "";
	private static SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
	private static SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd E");
	private Context context;
	private LayoutInflater mInflater;
	private List<NVDeviceEventV2> data = new ArrayList<NVDeviceEventV2>();
	private onCheckListener listener;
	private AmazonClientManager clientManager;
	private NVDeviceNode cameraNode;
	private NVUserCredential userCredential;
	private volatile HashMap<Long, Boolean> noNeedDownloadImage = new HashMap<Long, Boolean>();
	public boolean isRefreshImage = true;

	public DeviceEventListAdapter(Context context, NVDeviceNode cameraNode,
			AmazonClientManager clientManager) {
		this.context = context;
		cameraName = cameraNode.deviceName;
		this.cameraNode = cameraNode;
		this.clientManager = clientManager;
		userCredential = NVRestFactory.getKeyManager().loadUserCredential();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnCheckListener(onCheckListener listener) {
		this.listener = listener;
	}

	public List<NVDeviceEventV2> getData() {
		return data;
	}

	/**
	 * Expects the position to be a key in isSelected, which initSelected fills for every index.
	 * After the toggle, image refresh stays off until initSelected runs again.
	 */
	public void setCheckBoxCheck(int postion) {
		isRefreshImage = false;
		if (isSelected.get(postion)) {
			isSelected.put(postion, false);
			notifyDataSetChanged();
		} else {
			isSelected.put(postion, true);
			notifyDataSetChanged();
		}
	}

	public void isDeleteMode(boolean isDel) {
		checkBoxed = isDel;
		if (isDel == false) {
			initSelected();
		}
		notifyDataSetChanged();
	}

	/**
	 * HashMap iteration order is unspecified, so the returned events need not follow list order.
	 */
	public List<NVDeviceEventV2> getDeleteList() {
		List<NVDeviceEventV2> deviceList = new ArrayList<NVDeviceEventV2>();
		for (Map.Entry<Integer, Boolean> e : isSelected.entrySet()) {
			if (e.getValue().booleanValue()) {

				deviceList.add(data.get(e.getKey()));
			}
		}

		return deviceList;
	}

	public void stop(){
		LoadHelper.getInstance().stop();
	}
	
	/**
	 * Returns a ticked position, or NO_DELETE_SELECT (-1) when nothing is ticked. With several
	 * ticked, which one comes back depends on map iteration.
	 */
	public int getDeletePostion() {
		for (Map.Entry<Integer, Boolean> e : isSelected.entrySet()) {
			if (e.getValue().booleanValue()) {
				return e.getKey();
			}
		}
		return NO_DELETE_SELECT;
	}

	public void initSelected() {

		isSelected.clear();
		isRefreshImage = true;
		for (int i = 0; i < data.size(); i++) {
			isSelected.put(i, false);
		}

	}

	/**
	 * Appends without sorting and clears every selection, since initSelected rebuilds the map for
	 * the new size.
	 */
	public void addData(NVDeviceEventV2 data) {
		this.data.add(data);
		initSelected();
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list with a sorted copy, so times 100, 300, 200 come out as 300, 200, 100.
	 * Equal times compare as 0, and Collections.sort keeps their input order.
	 */
	public void notifyDataSetChanged(List<NVDeviceEventV2> data) {
		this.data = new ArrayList<NVDeviceEventV2>();
		this.data.addAll(data);
		// newest events first
		Collections.sort(this.data, new Comparator<NVDeviceEventV2>() {

			@Override
			public int compare(NVDeviceEventV2 arg0, NVDeviceEventV2 arg1) {
				return arg1.time == arg0.time ? 0 : new Long(arg1.time).compareTo(new Long(
						arg0.time));
			}
		});
		initSelected();
		notifyDataSetChanged();
	}

	public interface onCheckListener {
		public void onCheck(View v);
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public NVDeviceEventV2 getItem(int position) {
		return (position < getCount() ? data.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		Holder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.movelist_item_layout,
					null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.bind(data.get(position), context, position);
		return convertView;
	}

	private class Holder {
		LoadImage iconView;
		TextView timeView;
		TextView dateView;
		TextView cnameView;
		TextView tempView;
		TextView humiView;
		CheckBox cb;

		public Holder(View convertView) {
			iconView = (LoadImage) convertView
					.findViewById(R.id.movelist_item_image_id);
			timeView = (TextView) convertView
					.findViewById(R.id.movelist_item_time_id);
			dateView = (TextView) convertView
					.findViewById(R.id.movelist_item_date_id);
			cnameView = (TextView) convertView
					.findViewById(R.id.movelist_item_cname_id);
			tempView = (TextView) convertView
					.findViewById(R.id.movelist_item_temp_tv);
			humiView = (TextView) convertView
					.findViewById(R.id.movelist_item_humi_tv);
			cb = (CheckBox) convertView.findViewById(R.id.movelist_item_cb);
		}

		public void setImageUrl(NVDeviceEventV2 item) {

			downLoadAwsImage(clientManager, userCredential,
					cameraNode, item, iconView,R.drawable.lens_icon);
		}

		public void bind(final NVDeviceEventV2 item, Context context,
				final int position) {

			if (item != null) {

				// Skipped after a checkbox toggle, so that redraw leaves images already loaded
				// alone.
				if (isRefreshImage) {
					setImageUrl(item);
				}

				cnameView.setText(cameraName);

				
				timeView.setText(sdfTime.format(new Date(item.time)));
				dateView.setText(sdfDate.format(new Date(item.time)));


				// The click handler captures this bind's position, so a recycled checkbox toggles
				// the row it shows now.
				cb.setTag(position);
				cb.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setCheckBoxCheck(position);
						if (listener != null) {
							listener.onCheck(v);
						}
					}
				});

				// Positions missing from the map show unchecked. INVISIBLE keeps the box's space,
				// so the row layout is the same in both modes.
				cb.setChecked(isSelected.get(position) == null ? false
						: isSelected.get(position));
				if (checkBoxed) {
					cb.setVisibility(View.VISIBLE);
				} else {
					cb.setVisibility(View.INVISIBLE);
				}

			}
		}
	}

	
	/**
	 * Always reads keys[0] and caches under NVAppConfig.IMAGE_PATH plus that key. The view's image
	 * is cleared first, so a recycled view does not keep its old image. A cached file is drawn
	 * with no background. Otherwise the default drawable becomes the background and, when an S3
	 * client exists, the view is asked to load the object from the bucket. Any exception from that
	 * call is dropped, leaving the default shown. The key is returned so callers can tag the view.
	 */
	public static String downLoadAwsImage(AmazonClientManager clientManager, NVUserCredential userCredential, NVDeviceNode node,
			NVDeviceEventV2 item, LoadImage view,int defaultImageSrc){
		String imageKey = item.keys[0];
		String bucket = item.bucket;
		String localPath = NVAppConfig.IMAGE_PATH + imageKey;
		
		view.setImageFile(null);
		// use the cached file if present, otherwise fetch it from S3
		if(ImageUtil.fileIsExists(localPath)){
			view.setBackgroundResource(0);
			view.setImageDrawable(Drawable.createFromPath(localPath));
		} else {
			view.setBackgroundResource(defaultImageSrc);
			if (clientManager.s3() != null) {
				try {
					Log.w(NVDeviceEventManager.tag, "bucket:time:"+bucket+item.time);
					view.setImageUrl(localPath,clientManager,
							bucket, imageKey, true,item.type);
				} catch (Exception e) {
				}

			}
		}
			
		return imageKey;
	
	}
}
