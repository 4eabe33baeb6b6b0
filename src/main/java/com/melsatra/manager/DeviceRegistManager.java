/*
 * Final step of adding a camera: registers the device to the current user, with submit enabled
 * only for an online device. The inherited flow calls onUIStartRquets, then either onUIRqeustError
 * or onUIRegistDeviceToUserScuess. Success flags the device and camera lists for refresh and
 * closes the background activities.
 */
package com.melsatra.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.TextView;

import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.fragment.MyCamFragment;
import com.melsatra.misc.WarningDialog;

/**
 * 添加摄像机最后一步：注册到当前用户，成功后关闭添加流程并刷新我的摄像机列表
 */
public class DeviceRegistManager extends NVDeviceRegistManager {
	private Activity activity;
	private ProgressDialog pd;
	private TextView submitView;

	public DeviceRegistManager(Activity activity) {
		this.activity = activity;
	}

	public void setTextView(TextView submitView) {
		this.submitView = submitView;
		// Starts disabled; setDeviceInfo enables it and needs this view set first.
		submitView.setEnabled(false);
	}

	// 设备在线才能提交
	public void setDeviceInfo(NVRestAPIGetDeviceOpenInfoResponse deviceInfo) {
		submitView.setEnabled(deviceInfo != null && deviceInfo.online);
	}

	@Override
	public void onUIStartRquets() {
		// pd is created only here, so the error and success callbacks expect a start callback to
		// have come first.
		pd = NVBusinessUtilA.getProgressDialogWithMessage(null, activity);
		pd.show();
	}

	@Override
	public void onUIRqeustError(NVAPIException error) {
		pd.dismiss();
		new WarningDialog(activity, error).show();
	}

	@Override
	public void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse response, String deviceId) {
	}

	@Override
	public void onUIRegistDeviceToUserScuess() {
		pd.dismiss();
		NVDeviceNodeManager.registNewDevice = true;
		MyCamFragment.needRefresh = true;
		NetViewApp.getInstanc().closeAllBackGroundActivity();
	}
}
