/*
 * Shows the user's devices in a pull-to-refresh list and opens a screen for a tapped device,
 * chosen by its serial-number prefix. onCreateView creates or reuses the static
 * NVDeviceNodeManager, registers requestListener on it, wires the views and then asks for the
 * list. The manager reports back through requestListener, which updates the adapter, ends the
 * pull-to-refresh, handles push registration and toggles the no-device tips. The needShow flag and
 * pd share the progress-dialog state between the delete dialog and the callbacks, and the
 * lifecycle methods start or stop refreshing.
 */
package com.melsatra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.belvenix.utils.StringUtils;
import com.melsatra.AddCameraStep1Activity;
import com.melsatra.AirQualityActivity;
import com.melsatra.MoreActivity;
import com.melsatra.MySmartDeviceSettingActivity;
import com.melsatra.MySocketActivity;
import com.melsatra.NetViewActivity;
import com.melsatra.PIRActivity;
import com.melsatra.SmartSwitchActivity;
import com.melsatra.WeatherStationActivity;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.adapter.MyDeviceAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.push.NVPushManager;
import com.melsatra.view.LoadingRelativeLayout;
import com.melsatra.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCamFragment extends Fragment {
	private static final String TAG = "MycamActivity";

	private PullToRefreshListView mycamListView                               = null;

	/**
	 * Static and public, so every instance shares it; onResume refreshes only while it is true,
	 * and nothing in this class resets it.
	 */
	public static boolean needRefresh                                         = true;

	private MyDeviceAdapter adapter;
	/**
	 * Formats the stamp appended to the last-update label whenever a refresh completes: month-day
	 * and hour:minute, with no year or seconds.
	 */
	private SimpleDateFormat formatter                                        = new SimpleDateFormat("MM-dd HH:mm");
	TextView topbarRightView, topbarLeftView;
	LoadingRelativeLayout loadingRelativeLayout;
	LinearLayout device_default_ll;
	
	/**
	 * Notified only after a cloud (non-local) success in login mode, with whether the manager
	 * reports new events.
	 */
	onRefreshListener listener;
	public void setRefreshListener(onRefreshListener listener){
		this.listener = listener;
	}
	public interface onRefreshListener{
		public void onRefresh(boolean hasNewEvent);
	}
	
	/**
	 * One-shot flag: showView opens the progress dialog only while it is true and then clears it,
	 * so each set yields at most one dialog. Only the delete confirmation sets it.
	 */
	boolean              needShow            = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycam_main_layout, container, false);
		// nodeManager is static, so a later instance reuses the existing manager; a new one is
		// built only on first use or after onDestroy has nulled it.
		if(nodeManager == null){
			nodeManager = new NVDeviceNodeManager(getActivity());
		}
		// Defaults to true when the launching intent lacks the extra; the success callback sets it
		// back to true after each cloud refresh, so suppression lasts one refresh.
		showNewDeviceDialog = getActivity().getIntent().getBooleanExtra("show_new_device_dialog", true);
		NVDeviceNodeManager.setSharedPrefKey();
		// The listener is registered before getList runs, so the results of the first request
		// reach this fragment.
		nodeManager.setOnRequestListener(requestListener);

		
		/** initial all the views and events */
		setEvents(view);
		// Whether the title bar is hidden is decided from NVAppManager inside the method, not from
		// the flag passed here.
		hiddenAdsAndTitleView(NVAppManager.getInstance().isPad(),view);
		
		// setEvents must run first, because the callbacks use mycamListView and adapter, which it
		// creates.
		getList();
		showView();
		setTitle(view);
		isShowDefaultView();
		
		return view;
	}

	/**
	 * With nodes present, only the loading text is dismissed; otherwise showView runs, which shows
	 * a dialog only if needShow is set.
	 */
	private void isShowDefaultView() {
		if(nodeManager.size() > 0) {
			loadingRelativeLayout.dissmissText();
		}else {
			showView();
		}
	}

	private void showNoDeviceTips() {
		// Judged on the cloud node list rather than nodeManager.size(), so the tips panel follows
		// cloud devices alone.
		if(NVDeviceNodeManager.getCloudNodeList().size() > 0) {
			device_default_ll.setVisibility(View.GONE);
		} else {
			showView();
			device_default_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The device names are inserted into the resource string with String.format.
	 */
	public void showMyNewDeviceDialog(String deviceNameStr){
		new AlertDialog.Builder(getActivity())
		.setMessage(String.format(getString(R.string.new_my_device_name_dialog_content), deviceNameStr))
		.setPositiveButton(R.string.util_err_alert_button_ok_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// nothing to do, the dialog just closes
			}
		}).create().show();
	}
	
	boolean showNewDeviceDialog  = true;
	NVDeviceNodeManager.onRequestListener requestListener = new NVDeviceNodeManager.onRequestListener(){
		@Override
		public void onSuccessUIRefresh(boolean isLocal) {
			// getString and the views need an attached fragment, so a detached one only updates
			// the tips and stops here.
			if(!isAdded()) {
				showNoDeviceTips();
				return;
			}
			if(getActivity() != null && getActivity() instanceof NetViewActivity){
				((NetViewActivity)getActivity()).checkClientUpdate();
			}
			isShowDefaultView();
			MyCamFragment.this.adapter.notifyDataSetChanged(nodeManager.getNodeList());
			/** get default value */
			PadVideoActivity.setPadDefaultNode(nodeManager.getDefaultNode(), deciveSelectListener, getActivity());
			// Refresh completion, push registration and the new-device check happen only for cloud
			// results, not local ones.
			if(!isLocal){
				mycamListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
				/**
				 * judge push was all registed
				 * judge new add device to my jpush's tag.
				 */

				String newDeviceNameString = NVDeviceNodeManager.getNewDevicesNames(0, NVDeviceNodeManager.getCloudNodeList());
				// A non-empty name string from the cloud list means new devices were found; those
				// go through the repeated push registration task, otherwise the list is bound to
				// push directly.
				if(!StringUtils.isNullOrEmpty(newDeviceNameString)){

					// The dialog appears only when registNewDevice is false and the launch extra
					// allowed it.
					if (!NVDeviceNodeManager.registNewDevice) {
						if(showNewDeviceDialog) 
							showMyNewDeviceDialog(newDeviceNameString);
					}
					
					NVPushManager.runRepearRegisterPushTask(3 ,NVDeviceNodeManager.getCloudNodeList(),true, getActivity());
				} else {
					NVPushManager.bindDeviceToJpush(NVDeviceNodeManager.getCloudNodeList(), getActivity(),true);
				}
				// The cloud id list is saved and both flags are reset after every cloud result,
				// whether or not new devices were found.
				NVDeviceNodeManager.saveDeviceIdList(NVDeviceNodeManager.getCloudNodeList(), 0);
				NVDeviceNodeManager.registNewDevice = false;
				showNewDeviceDialog = true;
			}
			
			// In local mode the refresh header is closed for every result; in login mode the outer
			// listener is told instead, and only for cloud results.
			if(!NVAppManager.getInstance().isLoginMode(getActivity())){
				mycamListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
			}else{
				if(!isLocal && listener != null)
					listener.onRefresh(NVDeviceNodeManager.hasNewEvent());
			}
			showNoDeviceTips();
		}

		@Override
		public void onErrorUIRefresh(NVAPIException e) {
			// The dialog is dismissed before the attachment check, so it is closed even when the
			// fragment is detached.
			if(pd != null){
				pd.dismiss();
			}
			if(!isAdded()) return;
			new WarningDialog(getActivity(), e).show();
			mycamListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
		}

		@Override
		public void onDeleteScuessUIRefresh() {
			if(pd != null){
				pd.dismiss();
			}
			// Restarts a list refresh so the removed device disappears, then shows the success
			// dialog.
			mycamListView.clickRefresh();
			NVDeviceNodeManager.showDeleteDeviceSuccessDialog(getActivity());
		}

		@Override
		public void onRequestStartUIRefrsh() {
			// Opens the progress dialog only when a delete set needShow beforehand.
			showView();
		}
	};
	

	/**
	 * Login mode refreshes owned and local devices, local mode only local ones; the null checks
	 * cover a manager cleared by onDestroy.
	 */
	private void getList() {
		if(NVAppManager.getInstance().isLoginMode(getActivity())){
			if(nodeManager != null)
			nodeManager.refreshOwnedAndLocalList();
		} else {
			if(nodeManager != null)
			nodeManager.refreshLocalList();
		}
	}

	/**
	 * Holds the latest progress dialog so the error and delete callbacks can dismiss it.
	 */
	ProgressDialog    pd                   = null;                                              // loading process bar
	private void showView() {
		if(needShow){
			pd = new ProgressDialog(getActivity());
			pd.setMessage(getActivity().getString(R.string.pd_message_loading_str));
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			needShow = false;
		}
	}

	public void hiddenAdsAndTitleView(boolean isShow,View view){
		if(NVAppManager.getInstance().isPad()){
			view.findViewById(R.id.relativeLayout01).setVisibility(View.GONE);
		} 
	}
	/**
	 * Used on pads: given to PadVideoActivity with the default node and told of camera taps in
	 * place of opening a video screen.
	 */
	PadVideoActivity.onDeviceSelectChangeListener deciveSelectListener;
	public void setOnDeviceSelectChangeListener(PadVideoActivity.onDeviceSelectChangeListener deciveSelectListener) {
		this.deciveSelectListener = deciveSelectListener;
	}
	
	/**
	 * The left button is hidden first and then made visible in both modes. In local mode the right
	 * button reads as a login prompt without an icon; in login mode it carries the add icon.
	 */
	private void setTitle(View mainView) {
		// top bars
		mainView.findViewById(R.id.navbar_back_button_tv).setOnClickListener(clickListener);
		mainView.findViewById(R.id.navbar_next_button_tv).setOnClickListener(clickListener);

		topbarRightView = (TextView) mainView.findViewById(R.id.navbar_next_button_tv);
		topbarLeftView = (TextView) mainView.findViewById(R.id.navbar_back_button_tv);
		/** default hidden text*/
		topbarLeftView.setVisibility(View.INVISIBLE);

		if(!NVAppManager.getInstance().isLoginMode(getActivity())){
			/** show login text when is local mode*/
			topbarRightView.setVisibility(View.VISIBLE);
			topbarRightView.setText(getString(R.string.login_login_str));
			topbarLeftView.setVisibility(View.VISIBLE);
			topbarRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		} else {
			topbarLeftView.setVisibility(View.VISIBLE);
			topbarRightView.setCompoundDrawablesWithIntrinsicBounds(null, null,getActivity().getResources().getDrawable(R.drawable.add_d_selector), null);
		}
	}
	
	/**
	 * postion indexes nodeManager. needShow is set before the delete starts, so the request-start
	 * callback shows the blocking progress dialog.
	 */
	public void showRemoveDialog(final int postion){
		final NVDeviceNode cameraNode = nodeManager.get(postion);
		new AlertDialog.Builder(getActivity())
		.setMessage(getActivity().getString(R.string.remove_camera_str) + cameraNode.deviceName)
		.setTitle(getActivity().getString(R.string.delete_str))
		.setPositiveButton(R.string.delete_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				needShow = true;
				nodeManager.startDelCloudDevice(cameraNode,postion,true);
			}
		}).setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	
	/**
	 * Opens the shop page in whatever app handles ACTION_VIEW for that URI.
	 */
	public void startUrl() {
		Intent intent = new Intent();        
        intent.setAction("android.intent.action.VIEW");    
        Uri content_url = Uri.parse("https://shop.example/");   
        intent.setData(content_url);
        startActivity(intent);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buy_btn:
				startUrl();
				break;
			case R.id.add_device_icon:
			case R.id.add_device_btn:
				if(NVAppManager.getInstance().isLoginMode(getActivity()))
					AddCameraStep1Activity.start(getActivity(), AddCameraStep1Activity.KEY_MODE_NETVIEW_BELL, true);
				else {
					AddCameraStep1Activity.addNetViewIICamera(AddCameraStep1Activity.KEY_MODE_NETVIEW_2, getActivity(),false);
				}
				break;
			// In login mode this button acts like the add-device buttons; in local mode it leads
			// to login.
			case R.id.navbar_next_button_tv:
				/** jump to LoginActivity */
				if(NVAppManager.getInstance().isLoginMode(getActivity()))
					AddCameraStep1Activity.start(getActivity(), AddCameraStep1Activity.KEY_MODE_NETVIEW_BELL, true);
				else {
					NetViewActivity.gotoLogin(getActivity());
				}
				break;
			case R.id.navbar_back_button_tv:
				MoreActivity.start(getActivity());
				break;
			case R.id.add_to_local_btn:
				QRCodeWifiList2Activity.start(getActivity(), AddCameraStep1Activity.KEY_MODE_NETVIEW_CONFIG_WIFI);
				break;
			}
		}
	};

	/**
	 * Static, so any activity can show it. Item index 0 starts the sound-wave setup and 1 the
	 * QR-code setup, matching the order of the strings array.
	 */
	public static void showWifiConfigView(final Activity activity){

		new AlertDialog.Builder(activity)
		.setTitle(activity.getString(R.string.wifi_config))
		.setItems(new String[]{
				activity.getString(R.string.addcam_step3_configue_select4),
				activity.getString(R.string.addcam_step3_configue_select3)
		}, 
		new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0: //音波配置
					QRCodeWifiList2Activity.musicConfigWifi(activity);
					break;
				case 1: //二维码配置
					QRCodeWifiList2Activity.qrcodeConfigWifi(activity);
					break;
				}
			}
		})
		.setNegativeButton(activity.getString(R.string.cancel_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * A tap makes the node current and then checks serial prefixes in order, for example "2003…"
	 * opening PIRActivity. Any other prefix is treated as a camera: on a pad the select listener
	 * is told, on a phone PhoneVideoActivity opens in my-device mode.
	 */
	MyDeviceAdapter.onItemClickListener itemListener = new MyDeviceAdapter.onItemClickListener() {

		@Override
		public void onItemClick(NVDeviceNode node) {
			if(node != null){
				/** set cameraNode as the current device node */
				NVAppManager.getInstance().setCurrentDeviceNode(node,true);
				
				/** sett  a bridge for MySmartDeviceSettingActivity*/
				MySmartDeviceSettingActivity.invokeFromMycameraList = true;
				if(node.serialNumber.toString().startsWith("2003")){
					Intent intent = new Intent(getActivity(), PIRActivity.class);
					getActivity().startActivity(intent);
				}else if(node.serialNumber.toString().startsWith("2000")){
					Intent intent = new Intent(getActivity(), SmartSwitchActivity.class);
					getActivity().startActivity(intent);
				}else if(node.serialNumber.toString().startsWith("2001")){
					Intent intent = new Intent(getActivity(), WeatherStationActivity.class);
					getActivity().startActivity(intent);
				}else if(node.serialNumber.toString().startsWith("2002")){
					Intent intent = new Intent(getActivity(), AirQualityActivity.class);
					getActivity().startActivity(intent);
				}else if(node.serialNumber.toString().startsWith("0300")){
					Intent intent = new Intent(getActivity(), MySocketActivity.class);
					getActivity().startActivity(intent);
				}else{
					if(NVAppManager.getInstance().isPad()){
						if(deciveSelectListener != null)
							deciveSelectListener.onDeviceSelectChange(node, true);
					}else{
						Intent intent = new Intent(getActivity(),PhoneVideoActivity.class);
						intent.putExtra(PhoneVideoActivity.MODE_KEY, PhoneVideoActivity.MODE_MY_DEVICE);
						getActivity().startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onItemLongClick(NVDeviceNode node,int position) {
			// A node with a null or blank serverAddr counts as local and gets an error alert
			// instead of the removal dialog.
			if(node != null){
				/** if cameraNode is local ignore*/
				if(node.serverAddr == null || node.serverAddr.trim().equals(""))
				{
					NVBusinessUtilA.getErrorAlertDialogWithMessage(getResources().getString(R.string.err_local_camera_delete),getActivity());
				}
				else{
					showRemoveDialog(position);
				}
			}
		}
	};
	

	/**
	 * Any exception while wiring the list is only printed. Each pull records the current Wi-Fi
	 * state on the adapter before requesting the list.
	 */
	public void initMycamList(View view) {
		try {
			mycamListView = (PullToRefreshListView)view.findViewById(R.id.mycam_listview_id);
			adapter = new MyDeviceAdapter(getActivity(),itemListener);
			mycamListView.setAdapter(adapter);
			mycamListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					WifiManager manager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
					adapter.isWifiEnabled = manager.isWifiEnabled() ? true : false;
					getList();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setEvents(View view) {
		device_default_ll = (LinearLayout) view.findViewById(R.id.device_default_ll);
		view.findViewById(R.id.buy_btn).setOnClickListener(clickListener);
		view.findViewById(R.id.add_to_local_btn).setOnClickListener(clickListener);
		loadingRelativeLayout = (LoadingRelativeLayout) view.findViewById(R.id.progress_ll2);
		initMycamList(view);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request code 2 is handled, and only with RESULT_OK and a type extra of 1. Success
		// shows a toast; failure shows the returned errorMsg, or a generic Wi-Fi configuration
		// error when none is given.
		switch (requestCode) {
		case 2:
			
			if(resultCode == Activity.RESULT_OK && intent.getIntExtra("type", 0) == 1){
				boolean stauts = intent.getBooleanExtra("status", false);
				String emsg = intent.getStringExtra("errorMsg");
				if(stauts){
					Toast.makeText(getActivity(), getResources().getString(R.string.succ_str),Toast.LENGTH_SHORT).show();
				}else{
					if(emsg != null){
						NVBusinessUtilA.getErrorAlertDialogWithMessage(emsg, getActivity());
					}else{
						NVBusinessUtilA.getErrorAlertDialogWithMessage(getResources().getString(R.string.setting_config_wifi_err),getActivity());
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible, for example in a pager, refreshes the list, but only once the list
		// view exists.
		if(isVisibleToUser && mycamListView != null)
			mycamListView.clickRefresh();
	}

	public static NVDeviceNodeManager nodeManager = null;
	
	@Override
	public void onResume() {
		// This fragment's listener is re-attached to the shared static manager before refreshing,
		// so the results come back here.
		if(needRefresh){
			if(mycamListView != null){
				if(nodeManager != null) {
					nodeManager.setOnRequestListener(requestListener);
				}
				mycamListView.clickRefresh();
			}
			Log.w("Refresh", "Refresh........");
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Stops fetching and closes the refresh header so it does not stay spinning while the
		// fragment is hidden.
		if(nodeManager != null)
			nodeManager.stopRefresh();
		if(mycamListView != null) mycamListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
		super.onPause();
	}
	
	@Override
	public void onStop() {
		if(mycamListView != null) mycamListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
		if(nodeManager != null)
			nodeManager.stopRefresh();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static manager makes the next onCreateView build a fresh one.
		if(nodeManager != null){
			nodeManager = null;
		}
	}
}
