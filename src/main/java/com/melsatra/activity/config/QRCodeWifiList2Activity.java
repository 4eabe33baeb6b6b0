/*
 * Collects the Wi-Fi SSID and password for configuring a device. A pull-to-refresh list shows the
 * scan results, and the SSID field is prefilled with the network the phone is on. Tapping a
 * network copies its SSID and moves focus to the password field. "Next" saves both values to the
 * "qrcodeconfig" preferences, which QRCodeWifiImage6Activity later reads back. Mode 12 continues
 * to QRCodeWifiImage6Activity and every other mode to QRCodeWifiConfig3Activity. Each onResume and
 * each pull in either direction rescans.
 */
package com.melsatra.activity.config;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbelio.R;
import com.melsatra.NVBaseActivity;
import com.melsatra.adapter.WifiScanResultListAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.CC3XWifiManager;

import java.util.List;

import org.json.JSONException;

public class QRCodeWifiList2Activity extends NVBaseActivity implements
        View.OnClickListener {
    private Activity mainActivity;
    /**
     * Add mode from the intent, 13 when absent; musicConfigWifi and qrcodeConfigWifi pass no mode,
     * so they always get 13.
     */
    private int mode;
    private ProgressDialog pd;
    private EditText ssidText;
    /**
     * Last scan results; kept from the previous refresh when a new scan fails to start, and null
     * before the first successful one.
     */
    private List<ScanResult> wifiList = null;
    private PullToRefreshListView listView = null;
    private EditText passwordText;
    /**
     * Intent extra that decides whether the scan list is visible; it defaults to true.
     */
    private static final String LIST_SHOW_STATUS = "show list status";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_wifi_activity2);
        mainActivity = this;
        mode = getIntent().getIntExtra("key add mode", 13);
        NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
        findView();
    }

    private void findView() {
        ssidText = (EditText) findViewById(R.id.qrconfig_ssid_et);
        passwordText = (EditText) findViewById(R.id.qrconfig_password_et);
        findViewById(R.id.next_btn).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setOnClickListener(this);
        findViewById(R.id.navbar_back_button_tv).setVisibility(View.VISIBLE);
        findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.wifilist_listview_id);
        listView.setOnItemClickListener(selectWifiOnItemClickListener);
        CheckBox hidePassword = (CheckBox) findViewById(R.id.hidepassword_cb);
        hidePassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // A checked box masks the password with dots; unchecking removes the
                // transformation so the text shows in the clear.
                if (isChecked) {
                    passwordText
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                } else {
                    passwordText.setTransformationMethod(null);
                }
            }
        });
        listView.setOnRefreshListener(onRefreshListener);
        boolean showList = getIntent().getBooleanExtra(LIST_SHOW_STATUS,true);
        if(!showList){
            // Hiding uses GONE, so the list also gives up its layout space.
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Validates the input, stores it, and chooses the next screen by mode.
     */
    private void next() {
        String passwordStr = passwordText.getText().toString();
        // Only the SSID is trimmed; the password is kept exactly as typed.
        String ssidStr = ssidText.getText().toString().trim();
        // Passwords shorter than 8 characters are saved as empty, for example "1234567" becomes ""
        // while "12345678" is kept.
        if (passwordStr.length() < 8) {
            passwordStr = "";
        }
        if (TextUtils.isEmpty(ssidStr)) {
            // An empty or all-whitespace SSID shows a notice and stays on this screen without
            // saving anything.
            NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.please_input_ssid,mainActivity).show();
        } else {
            SharedPreferences sp = getSharedPreferences("qrcodeconfig",Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            // Both values go through the same editor, and each put is committed at once.
            edit.putString("ssid", ssidStr).commit();
            edit.putString("password", passwordStr).commit();
            // Mode 12 goes straight to the QR-code screen with the mode only; every other mode
            // goes to the config-3 screen.
            if(mode != 12){
               QRCodeWifiConfig3Activity.start(mainActivity, mode);
            }else{
                QRCodeWifiImage6Activity.gotoQRCodeWifiImage3Activity(mainActivity,mode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rescanning on every resume picks up Wi-Fi changes made while the user was away, such as
        // turning Wi-Fi on in settings.
        refreshWifiListView();
    }

    /**
     * Records "musicplay" as the config type in the app's key-value store, then opens this screen
     * without a mode extra.
     */
    public static void musicConfigWifi(Activity activity) {
        try {
            NVAppManager.getInstance().getsKVDB().put("configtype", "musicplay");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.overridePendingTransition(R.anim.in_right2left,R.anim.out_right2left);
        activity.startActivity(new Intent(activity, QRCodeWifiList2Activity.class));
    }

    /**
     * Same as musicConfigWifi but records "qrcode" as the config type.
     */
    public static void qrcodeConfigWifi(Activity activity) {
        Intent i = new Intent(activity, QRCodeWifiList2Activity.class);
        try {
            NVAppManager.getInstance().getsKVDB().put("configtype", "qrcode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.overridePendingTransition(R.anim.in_right2left,R.anim.out_right2left);
        activity.startActivity(i);
    }
 // wifi manager
    private WifiScanResultListAdapter adapter;
    private CC3XWifiManager mCC3XWifiManager = null;
    /**
     * When Wi-Fi is off it only shows a prompt to enable it; otherwise it rebinds the list to the
     * latest scan results, prefills the current SSID and ends the refresh animation.
     */
    private void refreshWifiListView() {
        WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifimanager.isWifiEnabled()) {
            NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.qrconfig_wifi_turnon_wifi,mainActivity).show();
        } else {
            // getScanResults is read only when startScan reports that a scan was started;
            // otherwise the adapter is rebuilt with the previous list.
            if (wifimanager.startScan()) {
                wifiList = wifimanager.getScanResults();
            }
            adapter = new WifiScanResultListAdapter(QRCodeWifiList2Activity.this, wifiList, R.layout.wifi_item_layout);
            listView.setAdapter(adapter);
            WifiInfo info = wifimanager.getConnectionInfo();
            String ssid = info.getSSID();
            // On API 17 and later, getSSID returns the name wrapped in double quotes, so they are
            // stripped before it is shown.
            if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ssid = removeQuotationsInCurrentSSIDForJellyBean(ssid);
            }
            ssidText.setText(ssid);
            passwordText.requestFocus();
            listView.onRefreshComplete();
        }
    }

    /**
     * Strips one pair of surrounding quotes, so "\"HomeNet\"" becomes "HomeNet"; a name without
     * both quotes is returned unchanged.
     */
    private String removeQuotationsInCurrentSSIDForJellyBean(String ssid) {
        if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        }
        return ssid;
    }

    /**
     * Pulling down and pulling up both rescan; there is no paging.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            refreshWifiListView();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            refreshWifiListView();
        }

    };

    AdapterView.OnItemClickListener selectWifiOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // the pull-to-refresh header takes the first list position
            ScanResult node = wifiList.get(position - 1);
            // For example, tapping position 1 selects wifiList entry 0.
            if (node != null) {
                // Scrolls the list back to the top, then moves focus to the password field and
                // asks for the soft keyboard there.
                listView.scrollTo(0,0);
                ssidText.setText(node.SSID);
                passwordText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.navbar_back_button_tv:
            finish();
            break;
        case R.id.next_btn:
            next();
            break;
        default:
            break;
        }
    }

    
    
    public static void start(Activity activity,int mode){
        // Shows the scan list by default.
        start(activity, mode, true);
    }
    /**
     * Pass false for showWifiList to hide the scan list and leave only the manual SSID and
     * password fields.
     */
    public static void start(Activity activity,int mode,boolean showWifiList) {
        Intent it = new Intent(activity,QRCodeWifiList2Activity.class);
        it.putExtra("key add mode", mode);
        it.putExtra(LIST_SHOW_STATUS, showWifiList);
        activity.startActivity(it);
    }
}
