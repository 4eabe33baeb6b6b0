/*
 * Shows the value of the service's expiry from NVPayManager and offers to buy or to continue.
 * start passes two extras: "need" picks one of two layouts, and "staus" is the tip status written
 * back when the don't-show box is unticked. A preference keyed "PayDayInfoActivity"+deviceId holds
 * that per-device status; noNeedShow reads it and setNoNeedShow writes it. The static instance
 * lets PayActivity close this screen through closeActivity after a payment. Buy opens
 * PaySelectionActivity, and back also closes VideoListActivity.
 */
package com.melsatra.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.VideoListActivity;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVPayManager;

public class PayDayInfoActivity extends NVBaseActivity {


    boolean           needContuie = false;//selects which of the two layouts is shown
    NVDeviceNode      node;
    /**
     * Text put into pay_cloud_info_pay; it stays "0" when the manager has no service info.
     */
    String            lastDay     = "0";
    TextView info_tv;
    /**
     * Assigned at the end of onCreate; closeActivity finishes it only when it is set and not
     * already finishing.
     */
    static PayDayInfoActivity instance;
    CheckBox                  no_show_cb;
    /**
     * Starts as SHOW_TIPS, is replaced by the "staus" extra, and is written back to preferences
     * when the checkbox is unticked.
     */
    int staus = SHOW_TIPS;

    /**
     * NO_TIPS (-2) is stored when the user ticks the don't-show box; SHOW_TIPS (3) is the default
     * for a device with no stored value.
     */
    public final static int SHOW_TIPS        = 0x0003;
    public final static int NO_TIPS          = -0x0002;
    public final static int SHOW_LAST_DAY_TIPS = 0x0004;

    public static void closeActivity(){
        if (instance != null && !instance.isFinishing()) {
            instance.finish();
        }
    }

    /**
     * For example, device 42 reads key "PayDayInfoActivity42" and gets SHOW_TIPS if nothing has
     * been stored yet.
     */
    public static int noNeedShow(Context context,long deviceId){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("PayDayInfoActivity"+deviceId,SHOW_TIPS);
    }

    public static void setNoNeedShow(Context context,long deviceId,int status){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes the value synchronously on the calling thread.
        sp.edit().putInt("PayDayInfoActivity"+deviceId,status).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, the first layout (activity_day_pay_info) and SHOW_TIPS are used.
        needContuie = getIntent().getBooleanExtra("need", true);
        staus = getIntent().getIntExtra("staus",SHOW_TIPS);
        if (needContuie) {
            setContentView(R.layout.activity_day_pay_info);
        } else {
            setContentView(R.layout.activity_day_pay_info_2);
        }
        findView();
        setDate();
        instance = this;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setDate() {
        // node is set here, before any click, because the checkbox handler uses node.deviceID.
        node = NVAppManager.getInstance().getCurrentDeviceNode();
        NVServiceInfo info = NVPayManager.getInstanc().getServiceInfo();
        if (info == null) {
            lastDay = "0";
        } else {
            // serviceExpire goes in as a plain number, so a value of 30 is shown as "30".
            long mLastDay = info.serviceExpire;
            lastDay = "" + mLastDay;
        }
        String data = getResources().getString(R.string.pay_cloud_info_pay);
        info_tv.setText("" + String.format(data, lastDay));
    }

    private void findView() {
        findViewById(R.id.buy_btn).setOnClickListener(clickListener);
        findViewById(R.id.contuin_btn).setOnClickListener(clickListener);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        info_tv = (TextView) findViewById(R.id.info_tv);
        // findViewById returns null when the chosen layout has no such view, so the listener is
        // attached only when the checkbox exists.
        no_show_cb = (CheckBox) findViewById(R.id.no_show_cb);
        if (no_show_cb != null) {
            no_show_cb.setOnClickListener(clickListener);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.navbar_back_button_tv:
                    // Back closes VideoListActivity as well as this screen.
                    VideoListActivity.closeActivity();
                    PayDayInfoActivity.this.finish();
                    break;
                case R.id.buy_btn:
                    // Buying hands off to plan selection and removes this screen from the back
                    // stack.
                    PaySelectionActivity.start(PayDayInfoActivity.this);
                    PayDayInfoActivity.this.finish();
                    break;
                case R.id.contuin_btn:
                    PayDayInfoActivity.this.finish();
                    break;
                case R.id.no_show_cb:
                    // Ticked stores NO_TIPS; unticked restores the status passed in, so a screen
                    // started with SHOW_LAST_DAY_TIPS (4) writes 4 back.
                    if(no_show_cb.isChecked()){
                        setNoNeedShow(PayDayInfoActivity.this,node.deviceID,NO_TIPS);
                    }else {
                        setNoNeedShow(PayDayInfoActivity.this, node.deviceID, staus);
                    }
                    break;
            }
        }
    };

    /**
     * needContinute selects the layout, and staus is the status restored when the don't-show box
     * is unticked.
     */
    public static void start(Activity activity, boolean needContinute,int staus) {
        Intent it = new Intent(activity, PayDayInfoActivity.class);
        it.putExtra("need", needContinute);
        it.putExtra("staus",staus);
        activity.startActivity(it);
    }

}
