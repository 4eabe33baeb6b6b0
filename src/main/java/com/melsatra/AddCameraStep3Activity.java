/*
 * Shows a looked-up camera's serial, name, firmware and online state, and lets the user rename it
 * and submit it for registration. On creation it reads the device id, serial, name and optional
 * firmware from the intent, then starts nvTimerRequestManager's request cycle, which onDestroy
 * stops. Each result is handed to registManager and refreshes the firmware text, status dot and
 * submit button, which is enabled only while the device reports online. Back rebuilds the step-2
 * intent from the same extras, so the previous screen is refilled.
 */
package com.melsatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.echocancelling.Standardization;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.request.NVRestAPIGetDeviceOpenInfoRequest;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.manager.DeviceRegistManager;
import com.melsatra.manager.NVTimerRequestManager;

import java.util.ArrayList;
import java.util.List;

public class AddCameraStep3Activity extends NVBaseActivity implements View.OnClickListener{
	AddCameraStep3Activity mainActivity=null;
	private AsyncTask<Void, Void, Boolean> addCameraTask;
	private TextView camera_name_tv;
	private TextView camera_id_tv;
	private ImageView camera_status_im;
	private TextView camera_status_tv;
	private TextView navbar_done_button_tv;
	private Button submitBtn;
	/**
	 * Intent extra key for the firmware version passed between the two add-camera screens.
	 */
	public static final String KEY_FOR_ROMVERSIONS="key_for_romVersons";
	private final String TAG="AddCamerastep4Activity";
	private TextView bottomText;
	/**
	 * When true, onResume shows the click notice once and resets it to false.
	 */
	private boolean willNotice=false;
	/**
	 * Holds at most one version, the one from the intent, so back navigation can return it to step
	 * 2.
	 */
	private List<String> romVersions=null;
	private View loadView;
	/**
	 * Hides the loading view when its message arrives; delayHideLoadView posts that message 2000
	 * ms later.
	 */
	private Handler delayHide=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadView.setVisibility(View.INVISIBLE);
		}
	};
	private Intent step2;
	private String serialNumber;
	private ProgressDialog pd;
	private String cameraName;
	private String deviceId;
	private ProgressBar progressBar1;
	private TextView load_tv;
	private TextView firmwareText;
	private TextView romVersion;
	/**
	 * Fetches the device's open info. onPreExecute shows the spinner, and both onComplete and
	 * onError hide it again.
	 */
	NVTimerRequestManager<NVRestAPIGetDeviceOpenInfoResponse> nvTimerRequestManager=new NVTimerRequestManager<NVRestAPIGetDeviceOpenInfoResponse>() {
		@Override
		public void onPreExecute() {
			progressBar1.setVisibility(View.VISIBLE);
			load_tv.setVisibility(View.VISIBLE);
			
		}
		@Override
		public NVRestAPIGetDeviceOpenInfoResponse onRequest() throws NVAPIException {
			String ID=deviceId;
			// The deviceId string is parsed as a long. Id 0 returns null without a request, and
			// onComplete then skips every UI update after hiding the spinner.
			Long id=Long.parseLong(ID);
			NVRestAPIGetDeviceOpenInfoResponse res=null;
			if(id==0)return res;
			NVRestAPIGetDeviceOpenInfoRequest request=new NVRestAPIGetDeviceOpenInfoRequest(id);
			res=NVRestFactory.getRestClient().getDeviceOpenInfo(request);
			return res;
		}
		@Override
		public void onComplete(NVRestAPIGetDeviceOpenInfoResponse res) {
			registManager.setDeviceInfo(res);
			progressBar1.setVisibility(View.INVISIBLE);
			load_tv.setVisibility(View.INVISIBLE);
			
				
			if(res!=null){
				romVersion.setText(getString(R.string.addCamstep4_firmware_version_pre)+" "+res.currentFirmware);
				
				  // Firmware counts as latest only when the current and newest version strings are
				  // equal.
				  if(res.currentFirmware.equals(res.newestFirmware)){
					  firmwareText.setText(R.string.addCamstep3_firmware_latest);
				  }else {
					  firmwareText.setText(R.string.addCamstep3_firmware_not_latest);
				  }
			
				
				
				// Online enables submit with a green dot and the submit notice. Offline disables
				// submit with a red dot and the wait notice.
				if(res.online){
					setSubmitBtnStatus(true);
					camera_status_im.setImageResource(R.drawable.green_dot);
					camera_status_tv.setText(R.string.camera_status_online);
					bottomText.setText(R.string.addcamstep3_submit_notice);
				}else {
					setSubmitBtnStatus(false);
					camera_status_im.setImageResource(R.drawable.red_dot);
					camera_status_tv.setText(R.string.camera_status_offline);
					bottomText.setText(R.string.addcamstep4_wait_notice);
				}
			}
		}
		@Override
		public void onError(NVAPIException e) {
			progressBar1.setVisibility(View.INVISIBLE);
			load_tv.setVisibility(View.INVISIBLE);
		}
	};
	/**
	 * Registration helper. It receives the navbar submit view in init and each lookup result in
	 * onComplete.
	 */
	DeviceRegistManager registManager=new DeviceRegistManager(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_camera_step2_layout);
		mainActivity=this;
		NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
		init();
		nvTimerRequestManager.startCycleRequest();
		// Only serials starting with 0711 call Standardization.getStandardization. This check must
		// follow init, which is what sets serialNumber.
		if(serialNumber!=null&&serialNumber.startsWith("0711")){
			Standardization.getStandardization(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the screen from sleeping while this screen is in front and waiting on the camera.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if(willNotice){
			willNotice=false;
			NVBusinessUtilA.getNoticeAlertDialogWithMessage(R.string.addcamstep4_notice_click,mainActivity).show();
		}
	}
	@Override
	public void onBackPressed() {
		NetViewApp.getInstanc().closeAllBackGroundActivity();
		super.onBackPressed();
	}
	@Override
	protected void onPause() {
		Log.d("step4","onPause");
		super.onPause();
	}
	
	private void init() {
		
	
		serialNumber=getIntent().getStringExtra("serialNumber");
		cameraName=getIntent().getStringExtra("cameraName");
		deviceId=getIntent().getStringExtra("deviceId");
		String romVers=getIntent().getStringExtra(KEY_FOR_ROMVERSIONS);
		// The extra is optional; without it romVersions stays null and back navigation leaves it
		// out.
		if(romVers!=null){
			romVersions=new ArrayList<String>();
			romVersions.add(romVers);
		}
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_addcamera_str);
		
		TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
		navbar_done_button_tv =(TextView) findViewById(R.id.navbar_next_button_tv);
		navbar_done_button_tv.setText(R.string.navbar_button_submit_str);
		submitBtn=(Button)findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(this);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		load_tv=(TextView)findViewById(R.id.load_tv);
		
		navbar_back_button_tv.setOnClickListener(this);
		navbar_done_button_tv.setOnClickListener(this);
		registManager.setTextView(navbar_done_button_tv);
		findViewById(R.id.edit_tv).setOnClickListener(this);
		firmwareText=(TextView)findViewById(R.id.addcamstep4_firmware_status);
		camera_status_im=(ImageView)findViewById(R.id.camera_status_im);
		camera_status_tv=(TextView)findViewById(R.id.camera_status_tv);
		camera_name_tv=(TextView)findViewById(R.id.camera_name_tv);
		camera_id_tv=(TextView)findViewById(R.id.camera_id_tv);
		camera_status_tv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		camera_id_tv.setText(getResources().getString(R.string.addCameraHelp_cameraid_pre_str)+" "+serialNumber);
		camera_name_tv.setText(""+cameraName);
		bottomText=(TextView)findViewById(R.id.addcamstep4_submit_wait_notice_tv);
		loadView=findViewById(R.id.addcamstep4_loading_ll);
		romVersion=(TextView)findViewById(R.id.addcamstep4_firmware_version_tv);
		// Firmware shows as unknown until the first lookup result arrives.
		romVersion.setText(getString(R.string.addCamstep4_firmware_version_pre)+" "+getString(R.string.addCamstep4_firmware_version_unknown));
	}
	private void delayHideLoadView(){
		// Shows the loading view, and delayHide hides it again 2 seconds later.
		loadView.setVisibility(View.VISIBLE);
		delayHide.sendEmptyMessageDelayed(0, 2000);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.edit_tv:
				changeCameraName();
				break;
			case R.id.navbar_next_button_tv:
			case R.id.submit_btn:
				// Both submit buttons register the serial with the name currently displayed, which
				// changeCameraName may have edited.
				String newCameraName=camera_name_tv.getText().toString();
				registManager.asyncRegistVueBellToUser(serialNumber, newCameraName);
				break;
			case R.id.navbar_back_button_tv:
				// Back passes the cameraName from the intent; a rename changes only
				// camera_name_tv, not this field.
				step2 = new Intent(mainActivity, AddCameraStep2Activity.class);
				step2.putExtra("deviceId", deviceId);
				step2.putExtra("cameraName", cameraName);			
				step2.putExtra("serialNumber", serialNumber);
				if(romVersions!=null){
					step2.putExtra(KEY_FOR_ROMVERSIONS,romVersions.get(0));
				}
				startActivity(step2);
				// Slides left-to-right, the reverse of the forward transition in
				// goToAddCameraStep2Activity.
				overridePendingTransition(R.anim.in_left2right, R.anim.out_left2right);
				finish();
				break;
			case R.id.help_rl:
				CamHelpActivity.start(mainActivity,CamHelpActivity.MODE_ADD_CAMERA_HELP2);
				break;
			default:break;
		}
	}
	public void changeCameraName(){
		final EditText cameditText=new EditText(mainActivity);
		cameditText.setSingleLine(true);
		new AlertDialog.Builder(mainActivity)
			.setMessage(R.string.changeCamName_title_str)
			.setView(cameditText)
			.setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					String newCameraName=cameditText.getText().toString();
					int validateCameraNamecode=NVBusinessUtil.validateCameraName(newCameraName);
					// Any non-zero validation code shows an error and keeps the old name; code 0
					// updates the label.
					if(validateCameraNamecode!=0){
						String message=NVBusinessUtilA.getMessageByUtilCode(validateCameraNamecode,mainActivity);
						NVBusinessUtilA.getErrorAlertDialogWithMessage(message, mainActivity);
					}else {
						camera_name_tv.setText(""+newCameraName);
					}
				}
			})
			.setNegativeButton(R.string.cancel_str, null)
			.show();
	}
	/**
	 * Opens AddCameraStep3Activity with these extras, adding the firmware only when it is
	 * non-null. It then slides right-to-left and finishes the caller, so the caller leaves the
	 * back stack.
	 */
	public static void goToAddCameraStep2Activity(Activity activity,String deviceId,String cameraName,String serialNumber,String romVersions){
		Intent step3 = new Intent(activity,AddCameraStep3Activity.class);
		step3.putExtra("deviceId", deviceId);
		step3.putExtra("cameraName", cameraName);			
		step3.putExtra("serialNumber", serialNumber);
		if(romVersions!=null){
			step3.putExtra(KEY_FOR_ROMVERSIONS, romVersions);
		}
		activity.startActivity(step3);
		activity.overridePendingTransition(R.anim.in_right2left,R.anim.out_right2left);
		activity.finish();
	}
	public void setSubmitBtnStatus(Boolean isActive){
		// The enabled state and the background colour are always set together, so the look matches
		// clickability.
		submitBtn.setEnabled(isActive);
		if (isActive) {
			submitBtn.setBackgroundResource(R.color.btn_active);
		} else {
			submitBtn.setBackgroundResource(R.color.btn_inactive);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the request cycle so no more lookups run against this destroyed screen's views.
		nvTimerRequestManager.stopCycleRequest();
	}
}
