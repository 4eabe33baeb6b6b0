/*
 * Spinner that lists an "all devices" entry followed by the cloud devices held by
 * NVDeviceNodeManager. init must run first: it stores the Activity used by the adapter and
 * dialogs, builds the entries, selects the first one, and registers for refresh results, so that a
 * successful getDeviceList rebuilds the entries. Each selection is mapped back to a device node,
 * or to null for the first entry, and passed to the onDeviceSelectListener.
 */
package com.melsatra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.misc.WarningDialog;

import java.util.List;

public class DeviceSelectSpinner extends Spinner {

    Activity activity;
    ArrayAdapter<String> sp_adapter;
    Context context;
    NVDeviceNodeManager manager;

    public interface onDeviceSelectListener {
        public void onDeviceSelet(NVDeviceNode node);
    }

    onDeviceSelectListener sLitener;
    /**
     * This snapshot is taken in initAdapter. Spinner position p maps to cloudNodeList index p-1.
     */
    List<NVDeviceNode> cloudNodeList;

    /**
     * Both callbacks restyle child 0, the view that shows the selected item, as black centered
     * text.
     */
    AdapterView.OnItemSelectedListener itemClick = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1,
                int position, long id) {
            ((TextView) arg0.getChildAt(0)).setTextColor(context.getResources()
                    .getColor(R.color.black));
            ((TextView) arg0.getChildAt(0)).setShadowLayer(1, 1, 1,
                    R.color.black);
            ((TextView) arg0.getChildAt(0)).setGravity(Gravity.CENTER);
            if (sLitener != null) {
                Toast.makeText(activity, "position:" + position,
                        Toast.LENGTH_LONG).show();
                if (position <= 0) {
                    // First entry stands for all devices
                    sLitener.onDeviceSelet(null);
                } else {
                    // Positions past the end of the snapshot are ignored. With 3 devices, position
                    // 3 selects index 2, and position 4 does nothing.
                    if(position<=cloudNodeList.size()){
                        sLitener.onDeviceSelet(cloudNodeList.get(position-1));
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            ((TextView) arg0.getChildAt(0)).setTextColor(context.getResources()
                    .getColor(R.color.black));
            ((TextView) arg0.getChildAt(0)).setShadowLayer(1, 1, 1,
                    R.color.black);
            ((TextView) arg0.getChildAt(0)).setGravity(Gravity.CENTER);
            ((TextView) arg0.getChildAt(0)).setText(context.getString(R.string.all_device));
        }
    };

    public DeviceSelectSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DeviceSelectSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public DeviceSelectSpinner(Context context, int mode) {
        super(context, mode);
        this.context = context;
    }

    public void setOnDeviceSelectListener(onDeviceSelectListener l) {
        this.sLitener = l;
        // Setting the listener attaches the item listener as well, so selections are reported even
        // if this is called after init.
        setOnItemSelectedListener(itemClick);
    }

    private void initAdapter() {
        cloudNodeList = NVDeviceNodeManager.getCloudNodeList();
        // The array has one more slot than there are devices, for the leading entry: 2 devices
        // give [all, first, second].
        String[] str = new String[cloudNodeList.size() + 1];
        str[0] = context.getString(R.string.all_device);
        for (int i = 1; i < str.length; i++) {
            str[i] = cloudNodeList.get(i - 1).deviceName;
        }
        // The adapter is built with the stored activity, so init must have set it before this
        // runs.
        sp_adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, str);
        sp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(sp_adapter);
    }

    public void init(Activity activity) {
        this.activity = activity;
        initAdapter();
        // The all-devices entry is selected before the item listener is attached.
        setSelection(0, false);
        setOnItemSelectedListener(itemClick);
        manager = new NVDeviceNodeManager(activity);
        manager.setOnRequestListener(new NVDeviceNodeManager.onRequestListener() {

            @Override
            public void onRequestStartUIRefrsh() {

            }

            @Override
            public void onSuccessUIRefresh(boolean isLocal) {
                // After a refresh, the entries are rebuilt from the manager's updated cloud list.
                initAdapter();

            }

            @Override
            public void onErrorUIRefresh(NVAPIException e) {
                new WarningDialog(activity, e).show();
            }

            @Override
            public void onDeleteScuessUIRefresh() {

            }
        });
    }

    public void getDeviceList() {
        // Does nothing until init has created the manager.
        if (manager != null) {
            manager.refreshOwnedList();
        }
    }

    public Spinner iniDeviceSelectSpiner(Spinner spinner,
            AdapterView.OnItemSelectedListener Listener, Activity activity,
            String[] str) {
        return spinner;
    }

}
