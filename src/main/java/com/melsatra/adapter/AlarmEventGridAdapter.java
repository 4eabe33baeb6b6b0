/*
 * Shows one device's alarm events as a grid of square thumbnails, each with an event ID label and
 * a delete checkbox. Callers load data through notifyDataSetChanged(List), which copies the items
 * and sorts them newest first; getView then binds each cell through a Holder that downloads its
 * image with TimeAlbumAdapter.downLoadAwsImageV2. Deletion takes two steps in a fixed order:
 * getDeleteList records the checked items in delList, and delNotifyDataSetChanged later removes
 * exactly those from mList. The isRefreshImage flag decides whether a redraw reloads thumbnails:
 * checkbox toggles set it false, and data changes set it true.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.android.common.NVUtils;
import com.melsatra.aws.android.AmazonClientManager;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.loadImage.LoadHelper;
import com.melsatra.loadImage.LoadImage;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.ExpandChildItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmEventGridAdapter extends BaseAdapter {
	private Context              context;
	boolean isDelMode;
	private LayoutInflater mInflater;
	AmazonClientManager clientManager;
	private NVDeviceNode node;
	NVUserCredential nvuc;
	public static int NO_DELETE_SELECT = -1;
	List<ExpandChildItem> mList = new ArrayList<ExpandChildItem>();
	/**
	 * Side length in pixels of each square thumbnail, computed once from the screen width in the
	 * constructor.
	 */
	private int imageWidth = 0;
	/**
	 * Snapshot of the items that were checked at the last getDeleteList call;
	 * delNotifyDataSetChanged removes these from mList.
	 */
	List<ExpandChildItem> delList = new ArrayList<ExpandChildItem>();
	/**
	 * When true, every bind reloads its image; when false, a holder reloads only if it is showing
	 * a different item than before.
	 */
	public boolean isRefreshImage = true;

	public AlarmEventGridAdapter(NVDeviceNode node, Context context,
			AmazonClientManager clientManager, boolean isDelMode) {
		this.node = node;
		this.context = context;
		this.isDelMode = isDelMode;
		this.clientManager = clientManager;
		nvuc = NVRestFactory.getKeyManager().loadUserCredential();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageWidth = getGridViewImageWidth(context);
		// mList is still empty at this point, so this only records the mode and notifies.
		setDelMode(isDelMode);
	}
	public void delNotifyDataSetChanged(){
		isRefreshImage = true;
	    // Removes only the items captured by the most recent getDeleteList, not whatever is
	    // checked now.
	    mList.removeAll(delList);
		notifyDataSetChanged();
	}
	
	public void makeAllSelect(boolean isSelect) {
		allSelect(isSelect);
		notifyDataSetChanged();
		
	}

	private void allSelect(boolean isSelect) {
		for(ExpandChildItem e : mList){
			
			e.setDel(isSelect);
		}
		
	}
	
	public void setDelMode(boolean isDel) {
		isDelMode = isDel;
		// Leaving delete mode clears every checked flag, so the next delete session starts with
		// nothing selected.
		if (isDel == false) {
			for (ExpandChildItem item : mList) {
				item.setDel(false);;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Integer division truncates. For example, a 1080-pixel phone screen gives (1080 - 30) / 3 =
	 * 350, and a 1920-pixel pad gives (1920 - 30) / 6 = 315.
	 */
	public static int getGridViewImageWidth(Context context) {
		int width = NVUtils.getScreenWidth(context);
		if (NVAppManager.getInstance().isPad()) {
			width = (width - 30) / 6;
		} else {
			width = (width - 30) / 3;
		}
		return width;
	}
	
	public List<ExpandChildItem> getData(){
		return mList;
	}

	/**
	 * Returns the item when it becomes checked and null when it becomes unchecked. It does not
	 * notify, because the clicked CheckBox already shows its new state.
	 */
	public ExpandChildItem setCheckBoxCheck(int postion) {
		
		isRefreshImage = false;
		if(mList.get(postion).getDel()){
			mList.get(postion).setDel(false); 
			return null;
		}
		else {
			mList.get(postion).setDel(true);
			return mList.get(postion);
		}
	}
	
	public boolean isDelMode() {
		return isDelMode;
	}

	/**
	 * Rebuilds delList on each call, so a later delNotifyDataSetChanged acts on the selection as
	 * it was at this call.
	 */
	public List<NVDeviceEventV2> getDeleteList() {
		List<NVDeviceEventV2> list = new ArrayList<NVDeviceEventV2>();
		delList = new ArrayList<ExpandChildItem>();
		for(ExpandChildItem m : mList){
			if (m.getDel()) {
				delList.add(m);
				list.add(m.getEvent());
			}
		}
		return list;
	}

	public void stop() {
		LoadHelper.getInstance().stop();
	}

	
	public void notifyDataSetChanged(List<ExpandChildItem> data){
		
		isRefreshImage = true;
		// Sorting a fresh copy leaves the caller's list in its own order.
		mList = new ArrayList<ExpandChildItem>();
		for(ExpandChildItem e : data){
			mList.add(e);
		}
		
		Collections.sort(mList, new Comparator<ExpandChildItem>() {
			public int compare(ExpandChildItem arg0, ExpandChildItem arg1) {
				// Descending by event time. For example, times 100 and 200 are sorted as 200 then
				// 100.
				return arg1.getEvent().time == arg0.getEvent().time? 0 : new Long(arg1.getEvent().time).compareTo(new Long(arg0.getEvent().time)); 
			}
	
		});
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ExpandChildItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a deletion.
		return position;
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		Holder holder;
		// Inflates and attaches the Holder only for new views; recycled views reuse the Holder
		// stored in their tag.
		if (v == null) {
			v = mInflater.inflate(R.layout.item_alam_event, null);
			holder = new Holder(v);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
		}
		holder.bind(mList.get(position), position);
		return v;
	}

	private class Holder {
		LoadImage iconView;
		CheckBox cb;
		TextView id_tv;
		/**
		 * The item this holder last loaded an image for, compared by reference so a recycled cell
		 * that shows the same item skips the download.
		 */
		ExpandChildItem boundItem;

		public Holder(View convertView) {
			iconView = (LoadImage) convertView.findViewById(R.id.image);
			cb = (CheckBox) convertView.findViewById(R.id.remove_cb);
			id_tv = (TextView) convertView.findViewById(R.id.id_tv);
		}

		public void bind(final ExpandChildItem item, final int position) {
			id_tv.setText(""+item.getEvent().eventID);
			cb.setTag(position);
			// The listener is replaced on every bind, so a recycled checkbox toggles the item at
			// its current position.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setCheckBoxCheck(position);
				}
			});
			cb.setChecked(item != null ? item.getDel() : false);
			
			if (isDelMode) {
				cb.setVisibility(View.VISIBLE);
			} else{
				// INVISIBLE rather than GONE keeps the checkbox's space, so the cell layout does
				// not shift between modes.
				cb.setVisibility(View.INVISIBLE);
			}
			
			iconView.setLayoutParams(new RelativeLayout.LayoutParams(
					imageWidth, imageWidth));
			// Reloads when a data change forced a refresh or when this view now shows a different
			// item.
			if (isRefreshImage || boundItem != item) {
				boundItem = item;
				TimeAlbumAdapter.downLoadAwsImageV2(item.getEvent().type,node,clientManager,item.getEvent().bucket, item.getEvent().keys ,iconView,R.drawable.lens_icon);
				
			}
		}
	}

	
}
