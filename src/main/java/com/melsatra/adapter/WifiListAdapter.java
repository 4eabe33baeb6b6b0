/*
 * Binds a list of camera Wi-Fi entries to list rows, one row per entry. getView fills each row's
 * name, a connected marker, a lock icon and a signal icon from the entry at that position,
 * comparing names against the SSID held by the device node. Every view handed out is appended to
 * viewArrayList, which getItem and getItemId read by index. refreshWfiList replaces the entries in
 * place and asks the list to redraw.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamWiFi;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    /**
     * Grows by one on each getView call that binds a row, recycled views included, so its order
     * follows call order rather than list positions.
     */
    private ArrayList<View> viewArrayList = null;
    private LayoutInflater layoutInflater = null;
    private List<NVCameraPluginParamWiFi> wifiList = null;

    private Context mainContext = null;
    private int resourceId = 0;

    /**
     * Only its wifiSSID is read, to decide which row shows the connected state.
     */
    private NVDeviceNode device = null;

    class WifiItem {
        TextView wifiName;
        TextView wifiState;
        ImageView signal;
        ImageView lock;
    }

    public WifiListAdapter(Context context, List<NVCameraPluginParamWiFi> data, int resid , NVDeviceNode Dev) {
        mainContext = context;
        wifiList = data;
        resourceId = resid;
        device = Dev;
        layoutInflater = LayoutInflater.from(mainContext);
        viewArrayList = new ArrayList<View>();
    }

    /**
     * Clears and refills the same list object given to the constructor, so the caller's list
     * changes too, then notifies observers so rows are rebuilt.
     */
    public void refreshWfiList(List<NVCameraPluginParamWiFi> list){
        wifiList.clear();
        wifiList.addAll(list);
        notifyDataSetChanged();
    }

    public List<NVCameraPluginParamWiFi> getData() {
        return wifiList;
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int position) {
        if (viewArrayList.size() <= position) return null;

        return viewArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (viewArrayList.size() <= position) return 0;

        return viewArrayList.get(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("ItemAdapter", "getView " + position + " " + convertView + " " + parent);

        // A position past the end yields null instead of a row.
        if (wifiList.size() <= position) {
            return null;
        }

        if (convertView == null) {
            // A recycled row is reused as is; a new one is inflated from resourceId without
            // attaching it to a parent.
            convertView = layoutInflater.inflate(resourceId, null);
        }
        try {
            Log.d("ItemAdapter", "getView " + convertView.getHeight());

            WifiItem item = new WifiItem();

            item.signal = (ImageView) convertView.findViewById(R.id.wifi_item_signalImage_id);
            item.lock   = (ImageView) convertView.findViewById(R.id.wifi_item_lockImage_id);
            item.wifiName   = (TextView) convertView.findViewById(R.id.wifi_item_wifiname_id);
            item.wifiName.setText(wifiList.get(position).ssid);

            item.wifiState = (TextView)convertView.findViewById(R.id.wifi_item_state);

            // Mark the network the device is currently connected to
            if (device.wifiSSID == null) {
                item.wifiState.setVisibility(View.GONE);
            } else {
                // Both names are trimmed first, so "Home " from the list matches a stored "Home".
                if(wifiList.get(position).ssid.trim().equals(device.wifiSSID.trim()))
                    item.wifiState.setVisibility(View.VISIBLE);
                else
                    item.wifiState.setVisibility(View.GONE);
            }


            // An unknown encryption type shows the lock, the same as any secured network; only
            // OPEN hides it.
            if (wifiList.get(position).cryptType == null) {
                item.lock.setVisibility(View.VISIBLE);
            } else {
                if (wifiList.get(position).cryptType.equals(NVCameraPluginParamWiFi.NVCameraWiFiCryptType.OPEN)) {
                    item.lock.setVisibility(View.INVISIBLE);
                } else {
                    item.lock.setVisibility(View.VISIBLE);
                }
            }

            // Level buckets: below 33 is bad, 33 to 65 medium, 66 and above good; for example 50
            // selects signal_medium.
            int signal = wifiList.get(position).level;
            if (signal < 33) {
                item.signal.setImageResource(R.drawable.signal_bad);
            } else if (signal < 66) {
                item.signal.setImageResource(R.drawable.signal_medium);
            } else  {
                item.signal.setImageResource(R.drawable.signal_good);
            }

            convertView.setTag(item);
            viewArrayList.add(convertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
