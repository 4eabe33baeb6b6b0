/*
 * Binds Android Wi-Fi scan results to list rows showing each network's SSID and a signal icon,
 * with the lock icon hidden. getView stores the result's RSSI in the shared mRssi field and then
 * calls getLevel, which converts it to one of four levels that pick the icon, so the two must run
 * in that order. Each returned view is appended to viewArrayList, which getItem and getItemId read
 * by index.
 */
package com.melsatra.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;

import java.util.ArrayList;
import java.util.List;

public class WifiScanResultListAdapter extends BaseAdapter {
    private ArrayList<View> viewArrayList = null;
    private LayoutInflater layoutInflater = null;
    private List<ScanResult> wifiList = null;

    private Context mainContext = null;
    private int resourceId = 0;

    class WifiItem {
        TextView wifiName;
        ImageView signal;
        ImageView lock;
    }

    public WifiScanResultListAdapter(Context context, List<ScanResult> data, int resid) {
        mainContext = context;
        wifiList = data;
        resourceId = resid;
        layoutInflater = LayoutInflater.from(mainContext);
        viewArrayList = new ArrayList<View>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return  wifiList == null ? 0 : wifiList.size();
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

    /**
     * Integer.MAX_VALUE marks that no RSSI has been stored yet; getView overwrites it for every
     * row it binds.
     */
    private int mRssi = Integer.MAX_VALUE;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.d("ItemAdapter", "getView " + position + " " + convertView + " " + parent);

        if (wifiList.size() <= position) {
            return null;
        }

        if (convertView == null) {
            convertView = layoutInflater.inflate(resourceId, null);
        }
        try {
            ScanResult rs = wifiList.get(position);
            Log.d("ItemAdapter", "getView " + convertView.getHeight());

            WifiItem item = new WifiItem();

            item.signal = (ImageView) convertView.findViewById(R.id.wifi_item_signalImage_id);
            item.lock   = (ImageView) convertView.findViewById(R.id.wifi_item_lockImage_id);
            item.wifiName   = (TextView) convertView.findViewById(R.id.wifi_item_wifiname_id);
            item.wifiName.setText(rs.SSID);

            // The lock is hidden for every scan result; encryption is not inspected.
            item.lock.setVisibility(View.INVISIBLE);

            mRssi = rs.level;
            // calculateSignalLevel with 4 levels returns 0 to 3; levels 0 and 1 both show
            // signal_bad, 2 medium, 3 good. For -1 no image is set, so a recycled row keeps its
            // previous icon.
            int signalLevel = getLevel();

            if (signalLevel == 0) {
                item.signal.setImageResource(R.drawable.signal_bad);
            } else if (signalLevel == 1) {
                item.signal.setImageResource(R.drawable.signal_bad);
            }  else if (signalLevel == 2) {
                item.signal.setImageResource(R.drawable.signal_medium);
            }  else if (signalLevel == 3) {
                item.signal.setImageResource(R.drawable.signal_good);
            }

            convertView.setTag(item);
            viewArrayList.add(convertView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    // Signal level 0..3 from the last RSSI, or -1 if none has been set
    int  getLevel() {
        if (mRssi == Integer.MAX_VALUE) {
            return -1;
        }
        return WifiManager.calculateSignalLevel(mRssi, 4);
    }
}
