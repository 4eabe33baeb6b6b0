/*
 * Adapter for devices other users have shared, backed by its own list. Callers replace the
 * contents with notifyDataSetChanged(list). Each row is inflated from device_item_layout and
 * filled through MyDeviceAdapter.bindNode. Clicks are left to the ListView.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbelio.R;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分享给我的摄像机列表, 点击由ListView处理 (position - 1)
 */
public class ShareDeviceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * An internal list, refilled by copying, so later changes to a caller's list do not reach the
	 * adapter until it is passed in again.
	 */
	private final List<NVDeviceNode> data = new ArrayList<NVDeviceNode>();

	public ShareDeviceAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Clears first, then copies; a null list throws after the old rows have already been removed.
	 */
	public void notifyDataSetChanged(List<NVDeviceNode> list) {
		data.clear();
		data.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public NVDeviceNode getItem(int position) {
		// Returns null instead of throwing for positions outside the list, such as a header
		// position.
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the parent's layout params
			// without adding the row twice.
			convertView = mInflater.inflate(R.layout.device_item_layout, parent, false);
		}
		MyDeviceAdapter.bindNode(context, convertView, getItem(position));
		return convertView;
	}
}
