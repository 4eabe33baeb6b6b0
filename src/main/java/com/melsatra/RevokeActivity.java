/*
 * Lists the users the current device is shared with and lets the user add or delete sharings.
 * onCreate takes the device from NVAppManager and closes at once if none is set; onResume then
 * reloads the list from the REST API each time the screen returns. Three AsyncTasks make the
 * network calls. Each one shows a progress dialog first, runs its requests in the background,
 * dismisses the dialog, and then updates the single ShareDeviceUserAdapter. The adapter's
 * checkBoxed flag acts as edit mode, and both navbar buttons toggle and test it.
 */
package com.melsatra;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbelio.R;
import com.melsatra.adapter.ShareDeviceUserAdapter;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPICreateDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIDeleteDeviceSharingRequest;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceSharingsRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPICreateDeviceSharingResponse;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceSharingsResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.sharing.NVDeviceSharing;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.WarningDialog;

import java.util.Iterator;
import java.util.List;

public class RevokeActivity extends NVBaseActivity{
	private TextView confirmView;
	private TextView backView;
	private RevokeActivity mainActivity = null;
	/**
	 * Device whose sharings are shown; it is non-null once onCreate passes its check, and its
	 * deviceID keys the list and add requests.
	 */
	private NVDeviceNode cameraNode;
	private ListView cameraListView;
	/**
	 * Created lazily by initAdapter and kept for the life of the activity, so every task and click
	 * handler works on the same data.
	 */
	private ShareDeviceUserAdapter cameraNewAdapter;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mainActivity = this;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
    	if(cameraNode == null){
    		// Calling finish from onCreate goes straight to onDestroy, so neither the layout nor
    		// onResume's network load runs.
    		finish();
    		return;
    	}
        setContentView(R.layout.revoke_main_layout);
        setEvents();
	}
	
	public void setEvents(){
		confirmView = (TextView)this.findViewById(R.id.navbar_next_button_tv);
		confirmView.setText(R.string.navbar_button_back_str);
		backView = (TextView)this.findViewById(R.id.navbar_back_button_tv);
		backView.setText(R.string.navbar_button_edit_str);
		TextView navTitleView = (TextView)this.findViewById(R.id.navbar_label_tv);
		navTitleView.setText(R.string.share_list_str);
		Button button = (Button)this.findViewById(R.id.share_addshare_id);
		cameraListView = (ListView)this.findViewById(R.id.revoke_listview_id);
		confirmView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In edit mode this button deletes the checked sharings, otherwise it closes the screen
				if(cameraNewAdapter != null && cameraNewAdapter.checkBoxed  == true){
					// Only entries ticked in the adapter are sent; an empty selection does nothing
					// and stays in edit mode.
					List<NVDeviceSharing> delList = cameraNewAdapter.getDeleteList();
					if(!delList.isEmpty()) {
						DeleteShareTask dst = new DeleteShareTask(delList);
						dst.execute();
					}
				} else
					mainActivity.finish();
			}
		});
		
		backView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Does nothing until a list load has created the adapter. Leaving edit mode sets
				// the right button to done, and entering it sets the button to delete.
				if(cameraNewAdapter != null) {
					if(cameraNewAdapter.checkBoxed  == true){
						confirmView.setText(R.string.navbar_button_done_str);
						backView.setText(R.string.navbar_button_edit_str);
						cameraNewAdapter.checkBoxed = false;
						cameraNewAdapter.notifyDataSetChanged();
					} else {
						cameraNewAdapter.checkBoxed = true;
						cameraNewAdapter.notifyDataSetChanged();
						confirmView.setText(R.string.navbar_button_delete_str);
						backView.setText(R.string.navbar_button_done_str);
					}
				}
			}
		});
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TextView nmText = (TextView)mainActivity.findViewById(R.id.share_fname_id);
				String nm = nmText.getText().toString().trim(); 
				// Only code 0 goes on to the request; any other code is turned into a message by
				// getMessageByUtilCode.
				int validateUsernameCode = NVBusinessUtilA.validateUsername(nm);
				if(validateUsernameCode == 0)
				{
					// Makes sure the adapter exists, because the duplicate check reads its data
					// and AddShareTask later adds to it.
					initAdapter();
					Iterator<NVDeviceSharing> datas = cameraNewAdapter.getData().iterator();
					while(datas.hasNext()) {
						NVDeviceSharing s = datas.next();
						// A name already in the list shows an error from the result-message array
						// and sends no request; the comparison is exact and case-sensitive after
						// trimming.
						if(nm.equals(s.toUsername)) {
							NVBusinessUtilA.getErrorAlertDialogWithMessage(
									getResources().getStringArray(R.array.return_result_msg)[29], 
									mainActivity);
							return ;
						}
					}
					AddShareTask addShareTask = new AddShareTask(nm, cameraNode.deviceID);
					addShareTask.execute();
				} else {
					String errorMessage = NVBusinessUtilA.getMessageByUtilCode(validateUsernameCode, mainActivity);
					NVBusinessUtilA.getErrorAlertDialogWithMessage(errorMessage, mainActivity);
				}
			}
		});
		
		cameraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        	}
        });
	}
	
	/**
	 * Any exception while creating or starting the task is printed and otherwise ignored.
	 */
	public void displayRevokeList(){
    	try {
			GetShareListTask getShareTask = new GetShareListTask(cameraNode.deviceID);
			getShareTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initAdapter() {
		if (cameraNewAdapter == null ) {
			cameraNewAdapter = new ShareDeviceUserAdapter(this);
		}
		cameraListView.setAdapter(cameraNewAdapter);
	}
	
	@Override
	protected void onResume() {
		Log.d("MyLOG", "onResume " + this);
		// Runs before super.onResume, so the progress dialog and the request start on every
		// resume, including the first one after onCreate.
		displayRevokeList();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		Log.d("MyLOG", "onPause " + this);
		super.onPause();
	}
	
	/**
	 * Fetches the device's sharings with the v1 call and hands the list to the adapter.
	 */
	class GetShareListTask extends AsyncTask<String, Void, Boolean>{
		ProgressDialog pd;
		Long deviceID;
		NVRestAPIGetDeviceSharingsResponse resp;
		NVAPIException nVAPIException;
		
		public GetShareListTask(Long deviceID){
			this.deviceID = deviceID;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			NVRestAPIGetDeviceSharingsRequest request = new NVRestAPIGetDeviceSharingsRequest(
					deviceID,NVRestAPIGetDeviceSharingsRequest.NVGetDeviceSharingsCallVersion.v1);
			try {
				resp = NVRestFactory.getRestClient().getDeviceSharings(request);
			} catch (NVAPIException e) {
				e.printStackTrace();
				// Kept for onPostExecute, which runs on the UI thread and only logs the message.
				nVAPIException = e;
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			if(result){
				try {
					// A null response leaves the list as it was. Otherwise the adapter receives
					// the new list, and the list view is set to multiple choice with rows that do
					// not take focus.
					if (resp != null) {
					    initAdapter();
						cameraNewAdapter.notifyDataSetChanged(resp.sharings);
						cameraListView.setFocusable(true);
						cameraListView.setItemsCanFocus(false);
						cameraListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
					}
				} catch (Exception e) {
					
				}
			}else{
				if (nVAPIException != null) {
					Log.d("sharedlist",NVBusinessUtilA.getAPIReturnMessage(nVAPIException , mainActivity));
				}
			}
		}
	}
	
	
	/**
	 * Deletes each selected sharing by its sharingID, one request at a time.
	 */
	class DeleteShareTask extends AsyncTask<List<Object>, Void, Boolean>{
		ProgressDialog pd;
		List<NVDeviceSharing> delList;
		NVAPIException nVAPIException;
		
		public DeleteShareTask(List<NVDeviceSharing> list){
			delList = list;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(List<Object>... params) {
			try {
				// The first failing request ends the loop and returns false, so the remaining
				// entries are not sent and the adapter keeps all of them.
				for(NVDeviceSharing s : delList){
					NVRestAPIDeleteDeviceSharingRequest request = new NVRestAPIDeleteDeviceSharingRequest(s.sharingID);
					NVRestFactory.getRestClient().deleteDeviceSharing(request);
				}
			} catch (NVAPIException e) {
				nVAPIException = e;
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			if(result){
				Toast.makeText(mainActivity, getResources().getString(R.string.error_ok_str), Toast.LENGTH_LONG).show();
				// The local list changes only after every delete has succeeded, and removeData
				// drops exactly the entries that were sent.
				initAdapter();
				cameraNewAdapter.removeData(delList);
			}
			else if (nVAPIException != null) {
				// A false result without a stored exception shows nothing.
				new WarningDialog(mainActivity, nVAPIException).show();
			}
		}
	}
	
	/**
	 * Creates one sharing for userName on deviceID and appends it locally from the response,
	 * without reloading the whole list.
	 */
	class AddShareTask extends AsyncTask<List<String>, Void, Boolean>{
		ProgressDialog pd;
		String userName;
		Long deviceID;
		NVAPIException nVAPIException;
		NVRestAPICreateDeviceSharingResponse rsp;
		
		public AddShareTask(String name, Long deviceID){
			userName = name;
			this.deviceID = deviceID;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = NVBusinessUtilA.getProgressDialogWithMessage(null, mainActivity);
			pd.show();
		}
		
		@Override
		protected Boolean doInBackground(List<String>... params) {
			NVRestAPICreateDeviceSharingRequest request = new NVRestAPICreateDeviceSharingRequest(deviceID, userName , true);
			try {
				rsp = NVRestFactory.getRestClient().createDeviceSharing(request);
			} catch (NVAPIException e) {
				e.printStackTrace();
				nVAPIException = e;
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(pd != null && pd.isShowing()){
				pd.dismiss();
			}
			if(result){
			    NVDeviceSharing sharing =  new NVDeviceSharing();
			    sharing.sharingID = rsp.sharingID;
			    sharing.toUsername = userName;
			    sharing.enable = false;
			    // cameraNewAdapter is non-null here because the add click calls initAdapter before
			    // starting this task; the new row takes its sharingID from the response.
			    cameraNewAdapter.addData(sharing);
			}
			else if (nVAPIException != null) {
				new WarningDialog(mainActivity, nVAPIException).show();
			}
		}
	}
}
