/*
 * Collects a camera serial number, typed or scanned from a QR code, and either looks the device up
 * on the server or sends the user into a wired or QR-code Wi-Fi setup flow. The add mode read from
 * the launching intent decides which views show and where each button leads. It is kept in a
 * public static field, so it outlives this instance. A lookup goes through registManager, whose
 * callbacks show a progress dialog, then either open AddCameraStep3Activity with the device id,
 * serial and firmware or show a warning. The static serialNumber is rewritten from the text box
 * before each lookup or hand-off.
 */
package com.melsatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelio.R;
import com.melsatra.activity.config.QRCodeWifiConfig1Activity;
import com.melsatra.activity.config.QRCodeWifiImage6Activity;
import com.melsatra.activity.config.QRCodeWifiList2Activity;
import com.melsatra.activity.config.WiredConfig1Activity;
import com.melsatra.activity.config.WiredConfig2Activity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.manager.NVAppManager;
import com.melsatra.manager.NVDeviceRegistManager;
import com.melsatra.misc.WarningDialog;

import java.util.ArrayList;
import java.util.List;

public class AddCameraStep2Activity extends NVBaseActivity implements View.OnClickListener{
	
	/**
	 * Intent extra key for the add mode; initMode treats a missing extra as mode 12.
	 */
	public static final String KEY_ADD_MODE="key add mode";
	/**
	 * Modes 13, 14, 15 and 19 send the Next button to the serial-number setup screen; any other
	 * value does a server lookup when logged in.
	 */
	public static  int mode=0;
	private EditText camera_id_et;
	private AddCameraStep2Activity mainActivity;
	private AsyncTask<Void,Void,Boolean> getDeviceIDTask;
	/**
	 * Action code passed to getDeviceInfo, which does not read its argument.
	 */
	private static final int ACTION_GOTO_NEXT=14;
	/**
	 * Serial last taken from the intent or the text box; a successful lookup also uses it as the
	 * camera name.
	 */
	public static String serialNumber;

	private ProgressDialog pd;
	private String cameraName;
	private String deviceId;
	private List<ImageView> iList;
	/**
	 * Firmware version from the last successful lookup; the text watcher sets it back to null on
	 * every edit of the serial box.
	 */
	private String romVersions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mainActivity=this;
		// Registered with the app so the closeAllBackGroundActivity calls on back and Next can
		// include this screen.
		NetViewApp.getInstanc().addBackGroundActivity(mainActivity);
		setContentView(R.layout.add_camera_step1_layout);		
		camera_id_et=(EditText)findViewById(R.id.camera_id_et);

		if(getIntent()!=null){
			deviceId=getIntent().getStringExtra("deviceId");
			cameraName=getIntent().getStringExtra("cameraName");
			serialNumber=getIntent().getStringExtra("serialNumber");
			// Step 3's back button passes the serial back here, and it is trimmed before being
			// shown.
			if(serialNumber!=null){
				camera_id_et.setText(serialNumber.trim());
			}
		}
		camera_id_et.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean deal=false;
				// Only the key-down of Enter starts a lookup; returning true consumes it, and
				// other keys keep their normal editing behaviour.
				if(keyCode==KeyEvent.KEYCODE_ENTER&& event.getAction()==KeyEvent.ACTION_DOWN){
					getDeviceInfo(ACTION_GOTO_NEXT);
					deal=true;
				}
				return deal;
			}
		});
		TextView help_btn=(TextView)findViewById(R.id.help_btn);
		help_btn.setOnClickListener(this);
		// The help text is wrapped in u tags so Html.fromHtml renders it underlined.
		help_btn.setText(Html.fromHtml("<u>"+getString(R.string.config_smartdevice_need_help)+"</u>"));
		((TextView) findViewById(R.id.navbar_label_tv)).setText(R.string.navbar_label_addcamera_str);					
		this.iList=new ArrayList<ImageView>();

		TextView navbar_back_button_tv = (TextView) findViewById(R.id.navbar_back_button_tv);
		TextView navbar_next_button_tv =(TextView) findViewById(R.id.navbar_next_button_tv);
		View scan_id = findViewById(R.id.scan_id);
		navbar_back_button_tv.setOnClickListener(this);
		navbar_next_button_tv.setOnClickListener(this);
		findViewById(R.id.next_btn).setOnClickListener(this);
		scan_id.setOnClickListener(this);
		findViewById(R.id.addcamstep3_musicplayback_rl).setOnClickListener(this);
		findViewById(R.id.addcamstep3_qrcode_rl).setOnClickListener(this);

		// A non-empty cameraId extra overrides the serial prefilled above, because it is set
		// later.
		String cameraId=getIntent().getStringExtra("cameraId");
		if(!TextUtils.isEmpty(cameraId)){
			camera_id_et.setText(cameraId);
		}
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		camera_id_et.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			public void afterTextChanged(Editable s) {
				romVersions=null;
			}
		});
		initMode();
	}
	private void initMode() {
		// The top Next button stays hidden in every mode; the bottom next_btn is used instead.
		findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
		if(getIntent()!=null){
			mode=getIntent().getIntExtra(KEY_ADD_MODE, 12);
			// Mode 12 shows the state panel, hides the wired row and puts step 2 into the notice.
			// Modes 13, 14 and 19 hide the panel, show the wired row and use step 1. Mode 15 hides
			// both. Any other value leaves the inflated layout unchanged.
			if(mode==12){
				findViewById(R.id.state_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.addcamstep3_musicplayback_rl).setVisibility(View.GONE);
				final TextView textview=(TextView)findViewById(R.id.step2_tv);
				textview.setText(getString(R.string.addCamstep3_notice_content,2));
			}else if(mode==13||
					mode==14||
					mode==19){
				
				findViewById(R.id.state_ll).setVisibility(View.GONE);
				findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
				findViewById(R.id.addcamstep3_musicplayback_rl).setVisibility(View.VISIBLE);
				final TextView textview=(TextView)findViewById(R.id.step2_tv);
				textview.setText(getString(R.string.addCamstep3_notice_content2,1));
			}else if(mode==15){

				findViewById(R.id.state_ll).setVisibility(View.GONE);
				findViewById(R.id.navbar_next_button_tv).setVisibility(View.INVISIBLE);
				findViewById(R.id.addcamstep3_musicplayback_rl).setVisibility(View.GONE);
				final TextView textview=(TextView)findViewById(R.id.step2_tv);
				textview.setText(getString(R.string.addCamstep3_notice_content2,1));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.navbar_back_button_tv:
				// Back closes every registered screen of the flow, not just this one.
				NetViewApp.getInstanc().closeAllBackGroundActivity();
				finish();
				break;
			case R.id.help_btn:
				CamHelpActivity.start(mainActivity,CamHelpActivity.MODE_ADD_CAMERA_HELP1);
				break;
			case R.id.scan_id:
				startScanCode(mainActivity);
				break;
			case R.id.addcamstep3_musicplayback_rl:
				wiredConfig();
				break;
			case R.id.addcamstep3_qrcode_rl:
				QRCodeWifiConfig();
				break;
			case R.id.next_btn:
				if(mode==13||
				   mode==15||
				   mode==14||
				   mode==19){
					nextToSetSerialNumber();
				}else if(NVAppManager.getInstance().isLoginMode(this)) {
					getDeviceInfo(ACTION_GOTO_NEXT);
				}else {
					NetViewApp.getInstanc().closeAllBackGroundActivity();
					finish();
				}
				break;
			default:break;
		}
	}

	private void nextToSetSerialNumber() {
		WiredConfig2Activity.gotWiredConfig2Activity(mainActivity,mode);
	}
	private void wiredConfig() {
		// Modes 13, 14 and 19 open wired config step 1. Other modes, including 12 and 15, save the
		// trimmed serial, flag QRCodeWifiImage6Activity to fetch device info, and open the Wi-Fi
		// list.
		if(mode==13||mode==14||mode==19){
			WiredConfig1Activity.gotWiredConfig1Activity(mainActivity,mode);
		}else {
			serialNumber = camera_id_et.getText().toString().trim();
			QRCodeWifiImage6Activity.needGetDeviceInfo=true;
			QRCodeWifiList2Activity.start(mainActivity,mode);
		}
	}
	private void QRCodeWifiConfig() {
		// This differs from wiredConfig only in that mode 15 also takes the QR config path.
		if(mode==13||mode==14||mode==15||mode==19){
			QRCodeWifiConfig1Activity.gotoQRCodeWifiConfig1Activity(mainActivity, mode);
		}else {
			serialNumber = camera_id_et.getText().toString().trim();
			QRCodeWifiImage6Activity.needGetDeviceInfo=true;
			QRCodeWifiList2Activity.start(mainActivity,mode);
		}
	}
	/**
	 * Makes i visible and hides every other view held in iList.
	 */
	private void setImageStatus(ImageView i) {
		i.setVisibility(View.VISIBLE);
		for(ImageView iv:iList){
			if(!i.equals(iv)){
				iv.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Lookup callbacks. Each completion path cancels the progress dialog inside a try, so an
	 * exception from cancel cannot stop the rest of the callback.
	 */
	NVDeviceRegistManager registManager=new NVDeviceRegistManager(){
		@Override
		public void onUIStartRquets() {
			pd=NVBusinessUtilA.getProgressDialogWithMessage(null,mainActivity);
			pd.setCancelable(true);
			pd.show();
		}
		@Override
		public void onUIGetDeviceInfoScuess(NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceID) {
			InputMethodManager manager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(camera_id_et.getApplicationWindowToken(), 0);
			deviceId=deviceID;
			cameraName=serialNumber;
			romVersions=resInfo.currentFirmware;
			AddCameraStep3Activity.goToAddCameraStep2Activity(mainActivity, deviceId, cameraName, serialNumber,romVersions);
			try {
				if(pd!=null&&pd.isShowing()){
					pd.cancel();
				}
			}catch (Exception e) {
			}
		}
		@Override
		public void onUIRegistDeviceToUserScuess() {
			try {
				if(pd!=null&&pd.isShowing()){
					pd.cancel();
				}
			}catch (Exception e) {
			}
		}
		@Override
		public void onUIRqeustError(NVAPIException e) {
			try {
				if(pd!=null&&pd.isShowing()){
					pd.cancel();
				}
			}catch (Exception exception) {
			}
			// The warning is built from the exception and shown after the dialog is closed.
			new WarningDialog(mainActivity,e).show();
		}

	};

	private void getDeviceInfo(int action) {
		serialNumber=camera_id_et.getText().toString().trim();
		// Code 0 means the trimmed serial passed validation. Any other code becomes a message in
		// an error dialog, and no request is sent.
		int code=NVBusinessUtilA.validateCameraID(serialNumber);
		if(code==0){
			registManager.asyncGetDeviceInfo(serialNumber);
		}else {
			String message=NVBusinessUtilA.getMessageByUtilCode(code,mainActivity);
			NVBusinessUtilA.getErrorAlertDialogWithMessage(message, mainActivity);
		}
	}
	public static void startScanCode(Activity activity){
		// The app's package name serves as the intent action. The request asks for QR codes only
		// and uses request code 12, which onActivityResult matches.
		Intent intent=new Intent(activity.getPackageName());
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("SCAN_FORMATS", "QR_CODE");
		activity.startActivityForResult(intent, 12);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 12 with RESULT_OK and a non-empty SCAN_RESULT replaces the text. That edit
		// also clears romVersions through the watcher. Other request codes are only logged.
		if(requestCode==12){
			if(resultCode==RESULT_OK){
				final String contents = data.getStringExtra("SCAN_RESULT");
				if(contents != null && contents.length()>0){
					camera_id_et.setText(contents);
				}
			}
		}else {
			Log.e("Add", "recv unexpected result code, request code="+requestCode);
		}
	}
	@Override
	public void onBackPressed() {
		// System back closes the whole flow, just as the navbar back button does.
		NetViewApp.getInstanc().closeAllBackGroundActivity();
		super.onBackPressed();
	}
}
