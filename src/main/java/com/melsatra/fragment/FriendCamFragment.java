/*
 * Lists devices shared with the user in a pull-to-refresh list and opens the screen that matches
 * each tapped device. A static NVDeviceNodeManager holds the node list and is shared by all
 * instances. initCameraList points its callbacks at requestListener, which updates the adapter,
 * the loading text and the progress dialog when a refresh starts, succeeds or fails. Long-pressing
 * a row asks to delete that device, and a successful delete triggers another refresh. onResume and
 * becoming visible call clickRefresh, while onPause and onStop stop the manager's refresh and
 * close the pull indicator.
 */
package com.melsatra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obbelio.R;
import com.belvenix.utils.StringUtils;
import com.melsatra.AirQualityActivity;
import com.melsatra.MySmartDeviceSettingActivity;
import com.melsatra.PIRActivity;
import com.melsatra.SmartSwitchActivity;
import com.melsatra.WeatherStationActivity;
import com.melsatra.activity.video.PadVideoActivity;
import com.melsatra.activity.video.PhoneVideoActivity;
import com.melsatra.adapter.ShareDeviceAdapter;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceNodeManager;
import com.melsatra.misc.WarningDialog;
import com.melsatra.push.NVPushManager;
import com.melsatra.view.LoadingRelativeLayout;
import com.melsatra.widget.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FriendCamFragment extends Fragment{
	
	private PullToRefreshListView myviewListView = null;
	/**
	 * Formats the "last update" text shown when a pull refresh completes, as month-day
	 * hour:minute.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
	private ShareDeviceAdapter adapter = null;
	/**
	 * Static, so the node list and its request listener outlive any one fragment; created lazily
	 * in initCameraList and read by getSharedNodeList.
	 */
	public static NVDeviceNodeManager deviceNodeManager;
	public static boolean needRefresh = true;
	PadVideoActivity.onDeviceSelectChangeListener deciveSelectListener; 
	/**
	 * Read from the launching intent's show_new_device_dialog extra; false suppresses the
	 * new-device dialog only for the next cloud refresh, since onSuccessUIRefresh sets it back to
	 * true.
	 */
	boolean showNewDeviceDialog = true;
	LoadingRelativeLayout loadingRelativeLayout;
	/**
	 * Set by a confirmed delete so the next showView call opens the blocking progress dialog once.
	 */
	boolean needShow = false;
	ProgressDialog pd = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myview_main_layout, container, false);
		needRefresh = true;
		showNewDeviceDialog = getActivity().getIntent().getBooleanExtra("show_new_device_dialog", true);
		loadingRelativeLayout= (LoadingRelativeLayout) view.findViewById(R.id.progress_ll);
		initCameraList(view);
		hiddenAdsAndTitleView(NVAppManager.getInstance().isPad(), view);
		initCameraList(view);
		showView();
		return view;
	}
	/**
	 * Skips all work when the fragment is detached or its activity is finishing; otherwise shows
	 * the no-data text, which stays until dissmissView runs after a refresh returns rows.
	 */
	private void showView(){
		if(getActivity() != null && !getActivity().isFinishing()){
			if(needShow){
				pd = new ProgressDialog(getActivity());
				pd.setMessage(getActivity().getString(R.string.pd_message_loading_str));
				pd.setCancelable(false);
				pd.setCanceledOnTouchOutside(false);
				pd.show();
				needShow = false;
			}
			loadingRelativeLayout.showText(getActivity().getString(R.string.no_data), getActivity().getResources().getColor(R.color.black));
		}
	}
	private void dissmissView(){
		if(getActivity() != null && !getActivity().isFinishing()){
			loadingRelativeLayout.dissmissText();
			loadingRelativeLayout.dissmissProgressBar();
			if(pd != null){
				pd.dismiss();
			}
		}
	}
	/**
	 * A true argument hides relativeLayout01 and false shows it; onCreateView passes isPad(), so
	 * the bar is hidden on pads and shown on phones.
	 */
	public void hiddenAdsAndTitleView(boolean isShow, View view) {
		if (isShow) {
			view.findViewById(R.id.relativeLayout01).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.relativeLayout01).setVisibility(View.VISIBLE);
		}
	}
	
	public static List<NVDeviceNode> getSharedNodeList() {
		// Returns an empty list instead of null when no fragment has created the manager yet.
		return deviceNodeManager == null ? new ArrayList<NVDeviceNode>() : deviceNodeManager.getNodeList();
	}
	
	public void showNewShareDeviceDialog(String deviceNameStr) {
		new AlertDialog.Builder(getActivity())
		.setMessage(String.format(getString(R.string.new_share_device_name_dialog_content), deviceNameStr))
		.setPositiveButton(R.string.util_err_alert_button_ok_str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create().show();
	}
	
	
	public void setOnDeviceSelectChangeListener(PadVideoActivity.onDeviceSelectChangeListener deciveSelectListener){
		this.deciveSelectListener = deciveSelectListener;
	}
	
	//  初始化摄像列表  ， 及事件
	public void initCameraList(View view){
		try {
			myviewListView = (PullToRefreshListView) view.findViewById(R.id.myview_listview_id);
			myviewListView.setDividerHeight(0);
			myviewListView.setOnRefreshListener(listener);
			// Created only while still null, with the current activity; later fragments reuse it
			// but rebind the listener below so callbacks reach the current instance.
			if (deviceNodeManager == null) {
				deviceNodeManager = new NVDeviceNodeManager(getActivity());
			}
			deviceNodeManager.setOnRequestListener(requestListener);
			adapter = new ShareDeviceAdapter(getActivity());
			myviewListView.setAdapter(adapter);
			myviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 is not a device row, so row n maps to node n - 1 and tapping
					// position 0 does nothing.
					if (position != 0 ) {
						NVDeviceNode node = deviceNodeManager.get(position - 1);
						if (node != null) {
							NVAppManager.getInstance().setCurrentDeviceNode(
									node, false);
							MySmartDeviceSettingActivity.invokeFromMycameraList = false;
							// The serial number's prefix picks the screen: 200003, 200000, 200001
							// and 200002 open the PIR, smart switch, weather station and air
							// quality activities, and any other serial opens video.
							if(node.serialNumber.toString().startsWith("200003")){
								Intent intent = new Intent(getActivity(),PIRActivity.class);
								getActivity().startActivity(intent);
							} else if(node.serialNumber.toString().startsWith("200000")){
								Intent intent = new Intent(getActivity(),SmartSwitchActivity.class);
								getActivity().startActivity(intent);
							} else if(node.serialNumber.toString().startsWith("200001")){
								Intent intent = new Intent(getActivity(),WeatherStationActivity.class);
								getActivity().startActivity(intent);
							} else if(node.serialNumber.toString().startsWith("200002")){
								Intent intent = new Intent(getActivity(),AirQualityActivity.class);
								getActivity().startActivity(intent);
							} else {
								
								// On a pad the video pane is driven through the selection
								// listener, and nothing happens if none was set; on a phone
								// PhoneVideoActivity is started in shared-device mode.
								if (NVAppManager.getInstance().isPad()) {
									if(deciveSelectListener!=null){
										deciveSelectListener.onDeviceSelectChange(node, false);
									}
								} else {
									
									Intent intent = new Intent(
											getActivity(),
											PhoneVideoActivity.class);
									intent.putExtra(PhoneVideoActivity.MODE_KEY, PhoneVideoActivity.MODE_SHARE_DEVICE);
									getActivity().startActivity(intent);
								}
								Log.d("DEBUG"," On click  " + position + " " + id
										+ " " + parent.toString() + " "
										+ view.toString());
							}
						}
					}
				}
			});
			
			myviewListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Returning false for position 0 leaves that long press unconsumed; device
					// rows consume it even when the node lookup returns null.
					boolean z = true;
					if(position == 0){
						z = false;
					}else {
						NVDeviceNode node = deviceNodeManager.get(position - 1);
						if (node != null ) {
							showRemoveDialog(position - 1);
						}
					}
					return z;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PullToRefreshListView.OnRefreshListener listener = new PullToRefreshListView.OnRefreshListener() {

		public void onRefresh() {
			// Only a logged-in session asks the manager to reload the shared list.
			if(NVAppManager.getInstance().isLoginMode(getActivity())) {
				deviceNodeManager.refreshSharedList();
			}
		}
	};

	private NVDeviceNodeManager.onRequestListener requestListener = new NVDeviceNodeManager.onRequestListener() {
		
		@Override
		public void onRequestStartUIRefrsh() {
		    showView();
		}
		
		@Override
		public void onSuccessUIRefresh(boolean isLocal) {
			// The callback can arrive after the fragment is detached, so nothing is touched
			// without an attached activity.
			if(getActivity()!= null && isAdded()){
			  adapter.notifyDataSetChanged(deviceNodeManager.getNodeList());
			  PadVideoActivity.setPadDefaultNode(deviceNodeManager.getDefaultNode(),deciveSelectListener , getActivity());
			  // With rows present the loading text and dialog are hidden; otherwise the no-data
			  // text is shown again.
			  if(adapter.getCount() > 0){
				  dissmissView();
			  }else{
				  showView();
			  }
			  // Local results update only the list; cloud results also stamp the refresh time,
			  // announce newly shared devices, sync push registration and save the cloud device
			  // ids.
			  if (!isLocal) {
				myviewListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
				String newDeviceNameString = NVDeviceNodeManager.getNewDevicesNames(1,deviceNodeManager.getCloudDeviceNodeList(1));
				if(!StringUtils.isNullOrEmpty(newDeviceNameString)){
					if(showNewDeviceDialog){
						showNewShareDeviceDialog(newDeviceNameString);
					}
					NVPushManager.runRepearRegisterPushTask(3, deviceNodeManager.getNodeList(), false, getActivity());
				}else{
					NVPushManager.bindDeviceToJpush(deviceNodeManager.getNodeList(), getActivity(), false);
				}
				// Re-enables the new-device dialog for later cloud refreshes after the intent
				// extra has had its one effect.
				showNewDeviceDialog = true;
				NVDeviceNodeManager.saveDeviceIdList(deviceNodeManager.getCloudDeviceNodeList(1), 1);
			  }
			}
		}
		
		@Override
		public void onErrorUIRefresh(NVAPIException e) {
		   // Same detachment guard as onSuccessUIRefresh; the warning dialog needs a live
		   // activity.
		   if(getActivity() == null || !isAdded()){
				return;
		   }
		   new WarningDialog(getActivity(), e).show();   
		   if(pd != null){
				pd.dismiss();
		     }
		   loadingRelativeLayout.dissmissProgressBar();
		   myviewListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
		}
		@Override
		public void onDeleteScuessUIRefresh() {
			if(pd != null){
				pd.dismiss();
		     }
			// Reloads the list so the deleted device disappears; the manager's list is not edited
			// here.
			myviewListView.clickRefresh();
			NVDeviceNodeManager.showDeleteDeviceSuccessDialog(getActivity());
		}
	};
	
	
	public void showRemoveDialog(final int postion) {
		// postion is already the node index, the row position minus one passed by the long-click
		// handler.
		final NVDeviceNode cameraNode = deviceNodeManager.get(postion);
		new AlertDialog.Builder(getActivity())
		.setMessage(getActivity().getString(R.string.remove_camera_str) + cameraNode.deviceName)
		.setTitle(getActivity().getString(R.string.delete_str))
		.setPositiveButton(R.string.delete_str, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// Makes the next showView call show the progress dialog, later dismissed by
				// dissmissView, onDeleteScuessUIRefresh or onErrorUIRefresh.
				needShow = true; 
				deviceNodeManager.startDelCloudDevice(cameraNode,postion,false);
			}
		}).setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).show();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
		case 5:
			if (resultCode == Activity.RESULT_OK && getActivity() != null ) {
			}
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
			 if(isVisibleToUser){
				 if(myviewListView != null){
					 myviewListView.clickRefresh(); 
				 }
				 
			 }
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list each time the fragment returns to the foreground, once the view exists.
		if(myviewListView != null){
			myviewListView.clickRefresh(); 
		 }
	}
	@Override
	public void onPause() {
		// Stops the manager's refresh and closes the pull indicator so it does not keep spinning
		// while the fragment is in the background; onStop repeats both steps.
		if(deviceNodeManager != null){
			deviceNodeManager.stopRefresh();
		 }
		if(myviewListView != null){
			myviewListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
		 }
		super.onPause();
	}
	@Override
	public void onStop() {
		 if(myviewListView != null){
			myviewListView.onRefreshComplete(getString(R.string.pulltorefresh_last_update) + formatter.format(new Date()));
		 }
		 if(deviceNodeManager != null){
			deviceNodeManager.stopRefresh();
		 }
		super.onStop();
	}
}
