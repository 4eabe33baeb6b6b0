/*
 * Runs device Wi-Fi setup and waits for the device to come online, reporting results through four
 * abstract UI hooks that a subclass implements. detectDeviceIsOnline chooses a path from the
 * node's reachability. A LOCAL node gets a camera finder that listens for the config result. Any
 * other node gets a timer that keeps asking the REST API for the device's live info.
 * brocastWiFiQRCodeConfig separately broadcasts config to the camera. Finder and broadcaster
 * callbacks are posted to the activity's UI thread, and finish() stops whichever of the three
 * workers exist.
 */
package com.melsatra.manager;

import android.app.Activity;

import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWifiConfigV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWificonfigCallback;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceLiveinfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceLiveinfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.json.JSONException;

/**
 *  封装配置的方法，可通过重写回调，更新UI 
 */
public abstract class NVDeviceConfigManager {

	/**
	 * Set by detectDeviceIsOnline before polling starts; the timer's onRequest and onComplete read
	 * its deviceID, so polling needs it set first.
	 */
	private NVDeviceNode            currNode; 
	private NVCameraFinderInterf        cameraFinder;
	private NVCameraWifiConfigV3        cameraWifiConfigV3;
	private Activity                            activity;
	
	public NVDeviceConfigManager(Activity mActivity) {
		activity=mActivity;
	}
	
	/**
	 * 轮询设备是否在线 
	 * @param node
	 * @param mactivity
	 */
	public void detectDeviceIsOnline(NVDeviceNode node, Activity mactivity) {
		activity     = mactivity;
		currNode = node;
		// Compares enum names, which matches only when reachable is LOCAL.
		if ( currNode.reachable.name().equals(NVDeviceNode.NodeReachable.LOCAL.name()) ) {
			// Created once with finderCallback and reused on later calls.
			if (cameraFinder==null) {
				cameraFinder = NVCameraControlFactory.getCameraFinder(finderCallback);
			}
			// Called directly on the caller's thread here; the finder's onSearchStart later goes
			// through onUIStart, which posts to the UI thread.
			onUIStartLocalConfig();
			cameraFinder.startListenOnConfig(180);
		}else{
			// Non-local devices are polled through the REST API every 6*1000 of the timer's delay
			// unit until stopped or completed.
			nvTimerRequestManager.setRequestDelayTime(6*1000);
			nvTimerRequestManager.startCycleRequest();
		}
	}

	/**
	 * 二维码配置 
	 * @param waitTime
	 * @param keyvalue
	 * @throws org.json.JSONException
	 */
	public void brocastWiFiQRCodeConfig(int waitTime,String keyvalue) throws JSONException{
		// Lazily built with configCallback, so its results arrive through that callback's methods.
		if(cameraWifiConfigV3==null)cameraWifiConfigV3=NVCameraControlFactory.getCameraWiFiConfig(configCallback);
		cameraWifiConfigV3.brocastConfigToCamera(waitTime, "config.keyid", "equal", keyvalue);
	}

	/**
	 *  释放 
	 */
	public void finish(){
		// The timer field is always initialised, so it is stopped without a null check; the other
		// two exist only if used.
		nvTimerRequestManager.stopCycleRequest();
		if (cameraFinder!=null) cameraFinder.stop();
		if (cameraWifiConfigV3!=null)cameraWifiConfigV3.onStop();
	}
	
	public long getTotalTime(){
		return nvTimerRequestManager.totalTime;
	}
	
	private void onUIConfigStop(){
		// Skips the UI hook once the activity is gone or finishing.
		if(activity!=null&&!activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onUIStop();
				}
			});
		}
	}

	private void onUIStart(){
		if(activity!=null&&!activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onUIStartLocalConfig();
				}
			});
		}
	}

	/**
	 * Four-argument bridge that posts to the abstract hook with a null response, so only the
	 * polling path supplies a live-info response.
	 */
	private void onUIConfigScuess(final String deviceId,final String wifiSSID,final NVDeviceNode node,final ClientBroadcastWiFiConfigAck req){
		if(activity!=null&&!activity.isFinishing()){
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onUIConfigScuess(null,deviceId, wifiSSID, node, req);
				}
			});
		}
	}

	/**
	 * res is non-null only from polling; broadcast success passes null ids, and finder success
	 * passes null node and ack.
	 */
	public abstract void onUIConfigScuess(NVRestAPIGetDeviceLiveinfoResponse res, String deviceId, String wifiSSID, NVDeviceNode node, ClientBroadcastWiFiConfigAck req);
	public abstract void onUIError(NVAPIException exception);
	public abstract void onUIStop();
	public abstract void onUIStartLocalConfig();

	NVCameraWificonfigCallback configCallback = new NVCameraWificonfigCallback(){
		@Override
		public void configScuessComplete(NVDeviceNode node,ClientBroadcastWiFiConfigAck req) {
			onUIConfigScuess(null,null,node, req);
		}

		@Override
		public void configStop() {
			onUIConfigStop();
		}

		@Override
		public void start() {
			onUIStart();
		}
	};
	
	NVCameraFinderCallbackInterf finderCallback=new NVCameraFinderCallbackInterf(){

		@Override
		public void onConfigSucc(String deviceId, String wifiSSID) {
			onUIConfigScuess(deviceId,wifiSSID, null, null);
		}

		@Override
		public void onDeviceFound(NVDeviceNode arg0) {
			
		}

		@Override
		public void onSearchEnd() {
			onUIConfigStop();
		}

		@Override
		public void onSearchStart() {
			onUIStart();
		}
	};
	
	NVTimerRequestManager<NVRestAPIGetDeviceLiveinfoResponse> nvTimerRequestManager=new NVTimerRequestManager<NVRestAPIGetDeviceLiveinfoResponse>() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public NVRestAPIGetDeviceLiveinfoResponse onRequest() throws NVAPIException {
			NVRestAPIGetDeviceLiveinfoRequest request=new NVRestAPIGetDeviceLiveinfoRequest(currNode.deviceID);
			return NVRestFactory.getRestClient().getDeviceLiveinfo(request);
		}

		@Override
		public void onComplete(NVRestAPIGetDeviceLiveinfoResponse res) {
			// deviceID + "" turns the device id into a String, and the SSID is taken from the
			// returned live info.
			onUIConfigScuess(res, currNode.deviceID+"", res.liveinfo.wifiSSID, null,null);
		}

		@Override
		public void onError(NVAPIException exception) {
			onUIError(exception);
		}
	};
}
