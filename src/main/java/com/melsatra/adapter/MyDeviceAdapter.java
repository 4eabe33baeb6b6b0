package com.melsatra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的摄像机列表, 点击和长按在这里处理
 */
public class MyDeviceAdapter extends BaseAdapter {

	public interface onItemClickListener {
		void onItemClick(NVDeviceNode node);

		void onItemLongClick(NVDeviceNode node, int position);
	}

	private Context context;
	private LayoutInflater mInflater;
	private onItemClickListener listener;
	private final List<NVDeviceNode> data = new ArrayList<NVDeviceNode>();
	public boolean isWifiEnabled = true;

	public MyDeviceAdapter(Context context, onItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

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
		return position >= 0 && position < data.size() ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.device_item_layout, parent, false);
		}
		final NVDeviceNode node = getItem(position);
		bindNode(context, convertView, node);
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
				return true;
			}
		});
		return convertView;
	}

	/** 名称和在线状态 */
	static void bindNode(Context context, View view, NVDeviceNode node) {
		TextView name = (TextView) view.findViewById(R.id.device_item_name);
		TextView status = (TextView) view.findViewById(R.id.device_item_status);
		name.setText(node.deviceName != null ? node.deviceName : node.serialNumber);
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
