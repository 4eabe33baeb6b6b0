/*
 * Shows and edits the settings of the camera currently selected in NVAppManager: its name, ID,
 * firmware, online, SD card and Wi-Fi state, alarm switches, image flip and entries to other
 * settings screens. onCreateView binds the node and calls change(), which binds the views and
 * picks the rows to show from how the device is reachable. Only for cloud-reachable devices does
 * it create an NVDeviceSettingManager, whose listener callbacks refresh the views after each
 * server request. Alarm switch changes are collected into the static currFunctionSetting and sent
 * as a whole. The switches are repainted with their listeners detached, so server data never
 * triggers a new request.
 */
package com.melsatra.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.AddCameraStep1Activity;
import com.melsatra.AlarmTimeSettingActvity;
import com.melsatra.ConfigWifiWifiListActivity;
import com.melsatra.PushSettingActivity;
import com.melsatra.RevokeActivity;
import com.melsatra.TemperatureAndWetSettingActivity;
import com.melsatra.TimeAlbumSettingActivity;
import com.melsatra.TimeZoneActivity;
import com.melsatra.VolumSettingActivity;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.activity.pay.PayDayInfoActivity;
import com.melsatra.activity.pay.PaySelectionActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVUtils;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceFunctionSettingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDevicePNSSettingResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.device.NVServiceInfo;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSetting;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingMotion;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingSP;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTH;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTimeAlbum;
import com.melsatra.db.PayDataBase;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceSettingManager;
import com.melsatra.manager.NVPayManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.push.NVPushManager;
import com.melsatra.sqlite.NVDbException;
import com.melsatra.widget.SwitchButton;

import org.json.JSONException;

public class CamraSettingFragment extends Fragment {
    private final boolean isShowAlarmSetting = true;
    /**
     * Copied from NVAppManager in onCreateView and handed back to it in onResume together with
     * cameraNode.
     */
    private boolean  isMydevice = true;
    private final String TAG = "MycamSettingNewActivity";
    private int[] data = {18,25,40,60};
    /** 当前设备节点*/
    private NVDeviceNode cameraNode;
    private TextView connect_ssid_tv, sdTV, id_textView, isOnLineTv, wifiTV, version_textView;
    private View setting_caminfo_rl, setting_localfunc_audio_tv;
    private TextView cameraStatusTV;
    TextView setting_cam_name;
    /** 本地或者云端加载进度条*/
    private ProgressDialog pd;
    SwitchButton move_sb, th_sb, aduio_sb, flip_cb, album_time_sb;
    private TextView setting_push_tv;
    View setting_temp_wet_rl,setting_audio_alert_rl ;
    //可用的sdcard ,可用的wifi，在线状态局部更新
    View wifi_status_rl,camera_storage_rl, camera_status_rl;

    /**
     * Static, so it outlives this fragment and is shared with any other instance. It is replaced
     * by each settings response, created lazily by changeAlertState, and handed to
     * TemperatureAndWetSettingActivity before that screen opens.
     */
    public static NVDeviceFunctionSetting currFunctionSetting ;
    /**
     * Created only for devices reachable through the cloud; it stays null for LOCAL and any other
     * reachability, so every use must tolerate null or only run on the cloud path.
     */
    NVDeviceSettingManager manager;
    /**
     * Last service info from a device settings response; null until one arrives with service info,
     * which makes startPay open the plan selection screen.
     */
    NVServiceInfo serviceInfo;

    View mView;
    View backView;
    @Override
    public void onResume() {
        super.onResume();
        if(NVAppManager.getInstance().getCurrentDeviceNode()==null){
            NVAppManager.getInstance().setCurrentDeviceNode(cameraNode, isMydevice);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The current device and ownership flag are read once here; later changes in NVAppManager
        // reach this fragment only through change().
        View view =  inflater.inflate(R.layout.ocam_setting_main_layout, null) ;
        cameraNode=NVAppManager.getInstance().getCurrentDeviceNode();
        isMydevice=NVAppManager.getInstance().isMyDeviceNode();
        mView=view;
        // One spinner is shared by all requests: onUIRequestStart shows it and each result
        // callback dismisses it. It can be cancelled by back or by touching outside.
        pd = new ProgressDialog(getActivity());
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(getActivity().getResources().getString(R.string.pd_message_loading_str));
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
        backView =  view.findViewById(R.id.navbar_back_button_tv);
        backView.setVisibility(View.VISIBLE);
        // With no current device nothing is bound, so the listeners and views stay unset until
        // change() is called.
        if(cameraNode != null){
            change(cameraNode);
        }
        return view;
    }

    /**
     * Runs after the reachability-based setup in change(), so these visibility choices win over
     * it: time album, time, flip and storage rows are hidden and the push title and volume rows
     * are shown for every device.
     */
    private void cancelSomeView(View mView , NVDeviceNode node) {
        mView.findViewById(R.id.time_album_tv).setVisibility(View.GONE);
        mView.findViewById(R.id.setting_time_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.setting_time_funtion_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.setting_camera_flip_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.push_title).setVisibility(View.VISIBLE);
        mView.findViewById(R.id.camera_storage_rl).setVisibility(View.GONE);
        mView.findViewById(R.id.volume_rl).setVisibility(View.VISIBLE);
    }

    public void setBackOnClikListener(View.OnClickListener listener){
        if(backView != null)
            backView.setOnClickListener(listener);
    }

    /**
     * Order matters: the node is stored first because findView reads its flip, firmware and name;
     * findView binds the views that the later steps use, including setting_caminfo_rl, which
     * initLocalOrCloudOrFriendView enables or disables.
     */
    public void change(NVDeviceNode cameraNode){
        this.cameraNode = cameraNode;
        findView(mView);
        initLocalOrCloudOrFriendView(mView);
        setDeviceInfo(cameraNode);
        cancelSomeView(mView , cameraNode);
        setDeviceInfo(cameraNode);
        cancelSomeView(mView , cameraNode);
    }

    /**
     * Binds every view and click or switch listener and fills the name label with the device name,
     * or the serial number when there is no name. It also stores the firmware in romVer for the
     * music playback check.
     */
    private void findView(View mView){
        setDeviceInfoView(mView);
        setting_cam_name = (TextView) mView.findViewById( R.id.setting_cam_name);
        mView.findViewById(R.id.setting_push_time_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_time_rl).setOnClickListener(onClick);
        th_sb = (SwitchButton)mView.findViewById(R.id.setting_thstate_sb);
        flip_cb = (SwitchButton)mView.findViewById(R.id.flip_cb);
        th_sb.setOnCheckedChangeListener(checkChaneglitenster);
        flip_cb.setOnCheckedChangeListener(checkChaneglitenster);
        // Set before a listener can matter only if flip_cb has none yet; on a repeat call to
        // change() the listener from the first call is already attached and reacts to this value.
        flip_cb.setChecked(cameraNode.flip);
        // Used later by NVUtils.supportMusicConfig to decide whether music playback setup can
        // open.
        romVer = cameraNode.currentFirmware;
        String s = cameraNode.deviceName != null ? cameraNode.deviceName : cameraNode.serialNumber;
        setting_cam_name.setText(""+s );
        //alarm
        setting_temp_wet_rl = mView.findViewById(R.id.setting_temp_wet_rl);
        setting_audio_alert_rl = mView.findViewById(R.id.setting_audio_alert_rl);
        move_sb = (SwitchButton)mView.findViewById( R.id.setting_localfunc_motion_box1);
        aduio_sb = (SwitchButton)mView.findViewById( R.id.setting_audio_alert_box);
        th_sb = (SwitchButton)mView.findViewById(R.id.setting_thstate_sb);
        album_time_sb = (SwitchButton)mView.findViewById(R.id.setting_album_time_funtion_sb);
        setting_caminfo_rl = mView.findViewById(R.id.setting_caminfo_rl);
        setting_caminfo_rl.setOnClickListener(onClick);
        mView.findViewById(R.id.setting_qrcode_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_camera_wifi_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_musicplayback_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_push_tv).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_push_tv).setOnClickListener(onClick);
        mView.findViewById(R.id.time_cb_tv).setOnClickListener(onClick);
        mView.findViewById(R.id.volume_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.pay_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_camera_share_rl).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_camera_share_rl).setVisibility(View.VISIBLE);
        // Shown here for all devices; initLocalOrCloudOrFriendView, which runs next, hides it
        // again for LOCAL devices and for devices not marked as the user's own.
        mView.findViewById(R.id.alarm_ll).setVisibility(View.VISIBLE);
        initAlarmView(mView);

    }
    /**
     * Caches the info-section views used by setDeviceInfo and refreshOnlineOrSdView. Tapping the
     * status or storage row asks the server for fresh live info.
     */
    private void setDeviceInfoView(View mView) {
        sdTV = (TextView) mView.findViewById(R.id.setting_storage_tv);
        id_textView = (TextView) mView.findViewById(R.id.setting_caminfo_textView2);
        isOnLineTv = (TextView) mView.findViewById(R.id.camera_status_tv);
        wifiTV = (TextView) mView.findViewById(R.id.wifi_status_tv);
        cameraStatusTV = (TextView) mView.findViewById(R.id.camera_status_im);
        cameraStatusTV.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.green_dot), null, null);
        version_textView = (TextView) mView.findViewById(R.id.setting_caminfo_version);
        sdTV = (TextView) mView.findViewById(R.id.setting_storage_tv);
        wifi_status_rl = mView.findViewById(R.id.wifi_status_rl);
        id_textView = (TextView) mView.findViewById(R.id.setting_caminfo_textView2);
        isOnLineTv = (TextView) mView.findViewById(R.id.camera_status_tv);
        wifiTV = (TextView) mView.findViewById(R.id.wifi_status_tv);
        connect_ssid_tv = (TextView) mView.findViewById(R.id.connect_ssid_tv);
        camera_storage_rl = mView.findViewById(R.id.camera_storage_rl);
        camera_status_rl = mView.findViewById(R.id.camera_status_rl);
        camera_status_rl.setOnClickListener(onClick);
        camera_storage_rl.setOnClickListener(onClick);

    }
    /**
     * Fills the info section from the node's cached fields. Reachability is applied last, so a
     * LOCAL device always ends with a blue dot and the local label whatever its online flag says.
     */
    public void setDeviceInfo(NVDeviceNode node){
        id_textView.setText(getActivity().getString(R.string.setting_caminfo_id_pre) + node.serialNumber);
        version_textView.setText(getActivity().getString(R.string.addCamstep4_firmware_version_pre) + " " + node.currentFirmware);//本地信息
        // With no SSID the whole Wi-Fi row is hidden rather than shown empty.
        if(node.wifiSSID != null){
            wifiTV.setText(""+node.wifiSSID);
            connect_ssid_tv.setText(""+getActivity().getString(R.string.addCamstep3_wifi));
        }else{
            wifi_status_rl.setVisibility(View.GONE);
        }
        // The online branch sets only the status dot and text; the SD card label is written only
        // on the offline path or by a live info response.
        if( node.online){
            cameraStatusTV.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.green_dot), null, null);
            isOnLineTv.setText( getActivity().getString(R.string.camera_status_online));
        }else {
            refreshOnlineOrSdView(node.online,node.sdcard,node.wifiSSID);
        }
        //如果远程登录是本地
        if(node.reachable == NVDeviceNode.NodeReachable.LOCAL){
            // Disabling the status and storage rows for LOCAL devices stops taps that would call
            // getLiveInfo, which does nothing here since no manager exists.
            camera_storage_rl.setEnabled(false);
            camera_status_rl.setEnabled(false);
            cameraStatusTV.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.blue_dot), null, null);
            isOnLineTv.setText(getActivity().getString(R.string.local_dev_str));
        }else if(node.reachable == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL || node.reachable == NVDeviceNode.NodeReachable.CLOUD){
            camera_status_rl.setEnabled(true);
            camera_storage_rl.setEnabled(true);
        }
    }
    //在线和SDcard
    public void refreshOnlineOrSdView(boolean isOnLine, boolean isSD, String ssid){
        //在线状态
        if(isOnLine){
            cameraStatusTV.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.green_dot), null, null);
            isOnLineTv.setText( getActivity().getString(R.string.camera_status_online));
        }else {
            cameraStatusTV.setCompoundDrawablesWithIntrinsicBounds(null, getActivity().getResources().getDrawable(R.drawable.red_dot), null, null);
            isOnLineTv.setText(getActivity().getString(R.string.camera_status_offline));
        }
        //sd卡
        if(isSD){
            sdTV.setText(getActivity().getString(R.string.setting_sd_card_available));
        }else{
            sdTV.setText(getActivity().getString(R.string.setting_sd_card_unavailbale));
        }
        //wifi
        if(ssid!=null){
            wifiTV.setText(ssid);
        }
    }




    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every clickable row; the view ID decides the action.
            switch (v.getId()) {
                case R.id.setting_caminfo_rl:
                    changeCameraName();
                    break;
                case R.id.setting_camera_wifi_rl:
                    // A LOCAL device can be configured directly; otherwise Wi-Fi setup needs the
                    // camera online, else an error dialog is shown.
                    if(cameraNode.reachable.name().equals(NVDeviceNode.NodeReachable.LOCAL.name())){
                        ConfigWifiWifiListActivity.start(getActivity());
                    }else {
                        if(cameraNode.online){
                            ConfigWifiWifiListActivity.start(getActivity());
                        }else{
                            NVBusinessUtilA.getErrorAlertDialogWithMessage(getActivity().getString(R.string.error_notonline_str), getActivity());
                        }
                    }
                    break;
                case R.id.setting_musicplayback_rl:
                    try {
                        // The config type is stored before the firmware check, so it is written
                        // even when the screen does not open.
                        NVAppManager.getInstance().getsKVDB().put("configtype", "musicplay");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Opens the QR Wi-Fi list only when the firmware in romVer supports music
                    // configuration; otherwise the tap does nothing further here.
                    boolean isGoin = NVUtils.supportMusicConfig(romVer, getActivity());
                    if(isGoin){
                        Intent intent5 = new Intent(getActivity(),QRCodeWifiList2Activity.class);
                        startActivity(intent5);
                    }
                    break;
                case R.id.setting_qrcode_rl:
                    QRCodeWifiList2Activity.start(getActivity(), AddCameraStep1Activity.KEY_MODE_NETVIEW_CONFIG_WIFI);
                    break;
                // The status and storage rows both request live info; the answer arrives in
                // onUIGetDeviceLiveScuess and refreshes the online, SD and Wi-Fi labels.
                case R.id.camera_status_rl:
                    getLiveInfo();
                    break;

                case R.id.setting_audio_alert_tv:
                    setting_audio_alert_rl.performClick();
                    break;
                case R.id.setting_temp_wet_tv:
                    setting_temp_wet_rl.performClick();
                    Intent intent = new Intent(getActivity(),TemperatureAndWetSettingActivity.class);
                    // The settings screen receives its data through a static field, so it opens
                    // only after a setting has been loaded or built by changeAlertState.
                    if(currFunctionSetting != null){
                        TemperatureAndWetSettingActivity.currSetting = currFunctionSetting;
                        startActivity(intent);
                    }
                    break;
                case R.id.camera_storage_rl:
                    getLiveInfo();
                    break;
                case R.id.setting_push_tv:
                    Intent i  = new Intent(getActivity(), PushSettingActivity.class);
                    startActivity(i);
                    break;

                case R.id.setting_time_rl :
                    TimeAlbumSettingActivity.start(getActivity());
                    break;
                case R.id.setting_push_time_rl:
                    AlarmTimeSettingActvity.start(getActivity());
                    break;
                case R.id.setting_camera_share_rl:
                    gotoShareDeviceActivity();
                    break;
                case R.id.time_cb_tv:
                    gotoTimeZoneActivity();
                    break;
                case R.id.volume_rl:
                    VolumSettingActivity.startVolumSettingActivity(getActivity());
                    break;
                case R.id.pay_rl:
                    // Uses the service info cached from the last settings response; null leads to
                    // the plan selection screen.
                    startPay(serviceInfo);
                    break;

            }
        }
    };

    /**
     * Firmware string from the node, set in findView.
     */
    String romVer ;

    /**
     * Each alarm switch sends the full alarm state: the new value for the toggled switch and the
     * current checked state of the others.
     */
    CompoundButton.OnCheckedChangeListener  checkChaneglitenster = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                /******alarm*******/
                case R.id.setting_audio_alert_box:
                    changeAlertState(move_sb.isChecked(),isChecked,th_sb.isChecked(),aduio_sb, album_time_sb);
                    break;
                case R.id.setting_localfunc_motion_box1:
                    // Turning motion alarms on also asks NVPushManager to bind again, before the
                    // setting is sent.
                    if(isChecked){
                        NVPushManager.needBindAgain(getActivity());
                    }
                    changeAlertState(isChecked,aduio_sb.isChecked(),th_sb.isChecked(),move_sb, album_time_sb);
                    break;
                case R.id.setting_thstate_sb:
                    changeAlertState(move_sb.isChecked(),aduio_sb.isChecked(),isChecked, th_sb, album_time_sb);
                    break;
                case R.id.setting_album_time_funtion_sb:
                    changeAlertState(move_sb.isChecked(),aduio_sb.isChecked(),th_sb.isChecked(), th_sb, album_time_sb);
                    break;

                /******setting*******/
                case R.id.flip_cb:
                    // Flip is applied on the device node and the background video, and is not sent
                    // through the settings manager.
                    cameraNode.flip = flip_cb.isChecked();
                    NetViewApp.nvApp.getBackgroundVideo().flipPress(flip_cb.isChecked());
                    break;
            }
        }
    };

    /**
     * Does nothing when no manager exists, which is the case for devices not reached through the
     * cloud.
     */
    public void getLiveInfo(){
        if(manager != null)
            manager.getDeciceLiveInfo();
    }

    /**
     * 初始化服务器请求操作
     */
    private void initRequsetManager() {
        // Every server call for this device goes through this manager, bound to the device ID; the
        // listener below runs its results and keeps the spinner and views in step.
        manager = new NVDeviceSettingManager(getActivity(), cameraNode.deviceID, new NVDeviceSettingManager.onRequestListener() {

            @Override
            public void onUIRequestError(NVAPIException e,int mode) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Mode 2 shows a short failure toast. For mode 6 the motion and time-album
                // switches are toggled back, with listeners detached so the revert does not send
                // another request.
                switch (mode) {
                    case 2:
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.fail_str), Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        move_sb.setOnCheckedChangeListener(null);
                        move_sb.setChecked(!move_sb.isChecked());
                        move_sb.setOnCheckedChangeListener(checkChaneglitenster);
                        album_time_sb.setOnCheckedChangeListener(null);
                        album_time_sb.setChecked(album_time_sb.isChecked()?false:true);
                        album_time_sb.setOnCheckedChangeListener(checkChaneglitenster);
                        break;
                    default:
                        break;
                }

                // A warning dialog follows the mode handling whenever an exception is supplied.
                if(e!= null)
                    new WarningDialog(getActivity() ,e).show();
            }

            @Override
            public void onUIRequestStart() {
                // Checked so overlapping requests do not show the spinner twice.
                if(!pd.isShowing())
                    pd.show();
            }


            @Override
            public void onUIChangeNameScuess(String newCameraName) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // The node is updated along with the label, so a later refreshView or change()
                // shows the new name.
                cameraNode.deviceName = newCameraName;
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
                setting_cam_name.setText(newCameraName);
            }

            @Override
            public void onUIGetPushSettingScuess(NVRestAPIGetDevicePNSSettingResponse res) {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onUIGetDeviceSettingScuess(NVRestAPIGetDeviceFunctionSettingResponse res) {
                // The spinner is dismissed only while the host activity is alive; the rest still
                // runs.
                if (getActivity() != null && !getActivity().isFinishing()
                        && pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if(res.serviceInfo != null) {
                    try {
                        // The service info is also saved asynchronously to the payment database
                        // for this user and device, and kept in serviceInfo for the pay row.
                        PayDataBase.getInstanc(getActivity()).ayncUpdateNVServiceInfo(res.serviceInfo, NetViewApp.getUid(), cameraNode);
                    } catch (NVDbException e) {
                        e.printStackTrace();
                    }
                    serviceInfo = res.serviceInfo;
                }

                // Replaces the shared static setting, so alarm changes made after this start from
                // the server's values.
                currFunctionSetting = res.functionSetting;
                refreshView(res);
            }


            @Override
            public void onUISetPushSettingScuess() {

                // A finished or detached activity skips even the spinner dismissal.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }

            @Override
            public void onUISetDeviceSettingScuess() {
                if (getActivity() != null && !getActivity().isFinishing()
                        && pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Repaints the switches from the setting that was just sent, so they match what
                // the server accepted.
                setAlarmView(currFunctionSetting);
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.succ_str), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUIGetDeviceLiveScuess(NVRestAPIGetDeviceLiveinfoResponse res) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // Only res is null-checked; its liveinfo is read as given.
                if(res != null) refreshOnlineOrSdView(res.liveinfo.online, res.liveinfo.sdcard,res.liveinfo.wifiSSID);
            }
        });
    }

    /**
     * Fills a missing device name with the serial number, stores it on the node, then repaints the
     * alarm switches from the response.
     */
    private void refreshView(NVRestAPIGetDeviceFunctionSettingResponse res) {
        if(res != null){
            res.functionSetting.spSetting.on.booleanValue();
            if(cameraNode.deviceName == null)   cameraNode.deviceName = cameraNode.serialNumber;
            setting_cam_name.setText("" + cameraNode.deviceName.toString());
            setAlarmView(res.functionSetting);
        }
    }

    /**
     * 初始化相关资源
     */
    private void initAlarmView(View mView){
        mView.findViewById(R.id.setting_audio_alert_tv).setOnClickListener(onClick);
        mView.findViewById(R.id.setting_temp_wet_tv).setOnClickListener(onClick);
        move_sb.setOnCheckedChangeListener(checkChaneglitenster);
        aduio_sb.setOnCheckedChangeListener(checkChaneglitenster);
        th_sb.setOnCheckedChangeListener(checkChaneglitenster);
        album_time_sb.setOnCheckedChangeListener(checkChaneglitenster);
    }


    /***
     * 跳转到时区界面
     */
    private void gotoTimeZoneActivity(){
        Intent it = new Intent(getActivity(), TimeZoneActivity.class);
        getActivity().startActivity(it);
    }

    /***
     * 设置警报属性信息
     * @param sound     有声警报的状态
     * @param move      动作警报
     * @param tmpState  温湿警报
     */
    protected void changeAlertState(boolean move,boolean sound,boolean tmpState,  SwitchButton sb, SwitchButton album_time_sb) {
        // Without a loaded setting, an empty one is built with all four parts so their fields can
        // be set. Example: a user flips motion before any response arrives, and a new setting with
        // just these values is sent.
        if(currFunctionSetting == null){
            currFunctionSetting = new NVDeviceFunctionSetting();
            currFunctionSetting.motionSetting = new NVDeviceFunctionSettingMotion();
            currFunctionSetting.spSetting = new NVDeviceFunctionSettingSP();
            currFunctionSetting.thSetting = new NVDeviceFunctionSettingTH();
            currFunctionSetting.timeAlbumSetting = new NVDeviceFunctionSettingTimeAlbum();
        }
        currFunctionSetting.motionSetting.on = move;
        currFunctionSetting.spSetting.on = sound;
        currFunctionSetting.thSetting.on = tmpState;
        if(album_time_sb.isChecked()){
            currFunctionSetting.timeAlbumSetting.mode = NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.TEN_MINS;
        }else{
            currFunctionSetting.timeAlbumSetting.mode =  NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.OFF;
        }

        // The whole setting is sent at once; success repaints the switches and mode 6 errors
        // revert motion and time album.
        manager.setDeviceSettingRequset(currFunctionSetting);
    }

    /**
     * Listeners are detached while the switches are set, so these changes do not call
     * changeAlertState and send the same values back.
     */
    private void setAlarmView(NVDeviceFunctionSetting setting) {
        move_sb.setOnCheckedChangeListener(null);
        aduio_sb.setOnCheckedChangeListener(null);
        th_sb.setOnCheckedChangeListener(null);
        album_time_sb.setOnCheckedChangeListener(null);
        move_sb.setChecked(setting.motionSetting.on);
        aduio_sb.setChecked(setting.spSetting.on);
        th_sb.setChecked(setting.thSetting.on);
        // Any time album mode other than OFF shows the switch as on.
        if(setting.timeAlbumSetting.mode.ordinal() == NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE.OFF.ordinal()){
            album_time_sb.setChecked(false);
        }else{
            album_time_sb.setChecked(true);
        }
        move_sb.setOnCheckedChangeListener(checkChaneglitenster);
        aduio_sb.setOnCheckedChangeListener(checkChaneglitenster);
        th_sb.setOnCheckedChangeListener(checkChaneglitenster);
        album_time_sb.setOnCheckedChangeListener(checkChaneglitenster);
    }

    /** 更改设备名称*/
    public void changeCameraName() {
        // Single line, so the name cannot contain line breaks.
        final EditText cameditText = new EditText(getActivity());
        cameditText.setSingleLine(true);
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.changeCamName_title_str)
                .setView(cameditText)
                .setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String newCameraName = cameditText.getText().toString();
                        // Names that fail NVBusinessUtilA.isDeviceName send nothing from here.
                        if (NVBusinessUtilA.isDeviceName(newCameraName,getActivity())) {
                            startChangeCamNameTask(newCameraName);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_str, null).show();
    }

    /** 开始修改设备名称操作*/
    public void startChangeCamNameTask(String newCameraName) {
        // Without a manager, as for LOCAL devices, the rename is silently skipped.
        if(manager !=null){
            manager.changeDeviceNameRequset(newCameraName);
        }
    }


    /**
     * A trial takes precedence over an active service: during a trial the selection screen opens
     * even if serviceOn is true. Only with no trial and an active service does the service details
     * screen open.
     */
    private void startPay(NVServiceInfo serviceInfo) {
            if (serviceInfo==null){
                PaySelectionActivity.start(getActivity());
            }
            else {
                // The service info is handed to NVPayManager before either payment screen starts.
                NVPayManager.getInstanc().setNVServiceInfo(serviceInfo);
                //如果还处于试用
                if(serviceInfo.trialOn) {
                    PaySelectionActivity.start(getActivity());
                }else if(serviceInfo.serviceOn){
                    PayDayInfoActivity.start(getActivity() , false ,3);
                }else{
                    PaySelectionActivity.start(getActivity());
                }
            }
    }

    public void gotoShareDeviceActivity() {
        // Sharing opens only when the device is reachable through the cloud; LOCAL and UNKNOWN
        // show an error dialog instead.
        if(cameraNode.reachable!= NVDeviceNode.NodeReachable.LOCAL
                &&cameraNode.reachable != NVDeviceNode.NodeReachable.UNKNOWN){
            Intent intent  = new Intent(getActivity(),RevokeActivity.class);
            startActivity(intent);
        }else{
            NVBusinessUtilA.getErrorAlertDialogWithMessage(getActivity().getString(R.string.setting_storage_unavailable),getActivity());
        }
    }


    /**
     * LOCAL devices lose control, Wi-Fi and pay rows and get no manager. Cloud or both: rows shown
     * and manager created; settings requested only for the user's own devices, others hide the
     * controls. Other states change nothing.
     */
    private void initLocalOrCloudOrFriendView(View mView) {
        if(cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL ){
            goneControlView(mView);
            mView.findViewById(R.id.setting_camera_wifi_rl).setVisibility(View.GONE);
            mView.findViewById(R.id.pay_rl).setVisibility(View.GONE);
        }else if(cameraNode.reachable == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL
                ||cameraNode.reachable== NVDeviceNode.NodeReachable.CLOUD){
            mView.findViewById(R.id.setting_camera_wifi_rl).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.alarm_ll).setVisibility(View.VISIBLE);
            setting_caminfo_rl.setEnabled(true);
            mView.findViewById(R.id.setting_push_rl).setVisibility(View.VISIBLE);
            initRequsetManager();
            // Reads ownership from NVAppManager at this moment rather than the isMydevice field.
            if(NVAppManager.getInstance().isMyDeviceNode()){
                manager.getDeviceSettingInfoRequest();
            }else{
                goneControlView(mView);
            }
        }

    }

    /**
     * Hides alarm, push and pay rows and disables renaming, leaving only read-only device info.
     */
    private void goneControlView(View mView) {
        mView.findViewById(R.id.alarm_ll).setVisibility(View.GONE);
        mView.findViewById(R.id.setting_push_rl).setVisibility(View.GONE);
        setting_caminfo_rl.setEnabled(false);
        mView.findViewById(R.id.pay_rl).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager, which exists only for cloud-reachable devices.
        if(manager != null ){
            manager.destroy();
        }
    }
}
