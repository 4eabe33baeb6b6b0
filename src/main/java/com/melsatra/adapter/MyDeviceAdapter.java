/*
 * Device list adapter that uses ShareDeviceAdapter's row inflation and binding, then adds tap and
 * long-press handling. Both are sent to a listener along with the node for that row. bindNode
 * fills the name and online status for both adapters.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

/**
 * 我的摄像机列表, 点击和长按在这里处理
 */
public class MyDeviceAdapter extends ShareDeviceAdapter {

	/**
	 * Callback for row gestures. The long-press form also gets the row position.
	 */
	public interface onItemClickListener {
		void onItemClick(NVDeviceNode node);

		void onItemLongClick(NVDeviceNode node, int position);
	}

	private onItemClickListener listener;
	public boolean isWifiEnabled = true;

	public MyDeviceAdapter(Context context, onItemClickListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The superclass inflates or reuses the row and binds its name and status, so only the
		// listeners are added here.
		convertView = super.getView(position, convertView, parent);
		// Listeners are replaced on every call, so a recycled row always reports the node at its
		// current position.
		final NVDeviceNode node = getItem(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClick(node);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (listener != null)
					listener.onItemLongClick(node, position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		return convertView;
	}

	/** 名称和在线状态 */
	static void bindNode(Context context, View view, NVDeviceNode node) {
		TextView name = (TextView) view.findViewById(R.id.device_item_name);
		TextView status = (TextView) view.findViewById(R.id.device_item_status);
		// Falls back to the serial number when the device has no name.
		name.setText(node.deviceName != null ? node.deviceName : node.serialNumber);
		// LOCAL and CLOUD_ONLINE get their own labels. Every other status shows as offline.
		switch (node.getOnlineStatus()) {
		case LOCAL:
			status.setText(context.getString(R.string.local_dev_str));
			break;
		case CLOUD_ONLINE:
			status.setText(context.getString(R.string.camera_status_online));
			break;
		default:
			status.setText(context.getString(R.string.camera_status_offline));
			break;
		}
	}
}
