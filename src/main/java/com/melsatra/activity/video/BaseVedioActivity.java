/*
 * Hosts a live camera view and wires its control buttons (flip, light, audio, capture, record,
 * talk, lock, alarm, share, message) to the player fragment and to other screens. initVideoView
 * must run after the layout is set: it loads the current device node and doorbell from
 * NVAppManager, binds the CamPlayFragment and the button widgets, and then lays out the live
 * state. Button visibility comes from setStateView and setShieldingFunction, based on ownership
 * and firmware type. The player reports its state through onCamControllLister, and each callback
 * enables or disables buttons. refreshAllButton then pushes that state both to the attached
 * VideoControlFragment and to the activity's own layout copies, so both button sets stay in step
 * across orientation changes.
 */
package com.melsatra.activity.video;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbelio.R;
import com.belvenix.business.NVBusinessUtil;
import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.CaptureShareActivity;
import com.melsatra.MessageListActivity;
import com.melsatra.MoveListActivity;
import com.melsatra.RecordShareActivity;
import com.melsatra.ReplayTimeActivity;
import com.melsatra.RevokeActivity;
import com.melsatra.SettingActivity;
import com.melsatra.android.common.NVBusinessUtilA;
import com.melsatra.android.common.NVFileType;
import com.melsatra.android.media.player.fragment.BaseCamFragmentActivity;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.android.media.player.fragment.OnUICamUpdateListener;
import com.melsatra.app.DeviceType;
import com.melsatra.app.NetViewApp;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.fragment.VideoControlFragment;
import com.melsatra.manager.NVAppManager;
import com.melsatra.misc.RequestVideoListDialog;
import com.melsatra.view.MessageViewLayout;
import com.melsatra.view.RecordTimeCheckBox;

public class BaseVedioActivity extends BaseCamFragmentActivity {
    public static final String  MODE_KEY    = "key_mode";
    public static final int     MODE_MY_DEVICE   = 0x0c;
    public static final int     MODE_SHARE_DEVICE = 0x0d;
    public static final int     MODE_RING_DEVICE = 0x0e;

    /**
     * Chosen by the MODE_KEY intent extra in initVideoView, defaulting to MODE_MY_DEVICE; that
     * mode alone makes isMyDevice return true.
     */
    public int                            mode = MODE_MY_DEVICE;
    private TextView                      sd;
    private CheckBox                      is_wireless;
    public TextView                       wif_rate;
    private Spinner                       ratio_spinner;
    private TextView                      device_name;
    private ImageView                     ocam_signal_id;

    /**
     * manage button view common
     */
    private CheckBox      flipCB;
    private CheckBox      lightCB;
    private CheckBox      babymusicCB;
    private CheckBox      aduioCB;
    private CheckBox      captureCB;
    private CheckBox      shareCB;
    private RecordTimeCheckBox       recordCB;
    private CheckBox      talkCB;
    private CheckBox      alarmCB;
    private CheckBox      lockCB;
    private CheckBox      messageCB;
    private VideoControlFragment currVideoControlFragment;

    /**
     * Spinner dialog shown and hidden only through prorgessDialog, which posts to the UI thread so
     * background work may call it.
     */
    private ProgressDialog pd;
    /**
     * Last configuration seen in onConfigurationChanged; stays null until the first change, so
     * readers fall back to the resources' current configuration.
     */
    private Configuration  newConfig;
    
    Object                bell;
    NVDeviceNode          cameraNode;
    CamPlayFragment       video;
    /**
     * Static, so the flag is shared by every instance: set true by onPlaying and onRateUpadte,
     * false by onPlayerReady and onStop.
     */
    static boolean        isPlaying  = false;
    private boolean       isMydevice;
    /**
     * Firmware version number derived in setShieldingFunction; onPlaying enables flip, light and
     * lock only when it is above zero.
     */
    int                   romVer;
    
    RequestVideoListDialog dialog;
    MessageViewLayout      mMessageViewLayout;

    /**
     * Static accessor, so other code can ask whether a stream is running without holding this
     * activity.
     */
    public static boolean isPlaying() {
        return isPlaying;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the video screen appear over the lock screen and wake the display.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Built once here and reused by every capture; the user may cancel it by back or by
        // touching outside.
        pd = new ProgressDialog(BaseVedioActivity.this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(true);
    }

    public void finishVideo(){
    	video.releaseVideo();
    }
    
    public int getMode() {
        return mode;
    }

    /**
     * Order matters here: cameraNode and mode must be read before isMyDevice is called. If no node
     * is current, an empty NVDeviceNode is used so later field reads do not meet a null node. The
     * buttons must be bound by findControlButtonView(null) before setLiveView touches them.
     */
    public void initVideoView() {
        cameraNode = NVAppManager.getInstance().getCurrentDeviceNode();
        bell = NVAppManager.getInstance().getCurrentDoorBell();
        mode = getIntent().getIntExtra(MODE_KEY, MODE_MY_DEVICE);
        isMydevice = isMyDevice();
        video = (CamPlayFragment) getSupportFragmentManager().findFragmentById(R.id.camra_player);
        if(null == cameraNode){
        	cameraNode = new NVDeviceNode();
        }
        // The listener passed here is how the player reports connect, play, record, talk and stop
        // states back to this activity.
        video.init(bell, cameraNode, onCamControllLister);
        super.setCurrCamPlayFragment(video);
        video.setContrlDegreeSize(-10);
        device_name = (TextView) findViewById(R.id.device_name);
        ratio_spinner = (Spinner) findViewById(R.id.ratio_spinner);
        // The spinner returned by the fragment replaces the one found in the layout, so later
        // visibility changes act on that returned view.
        ratio_spinner = video.initQualitySelectView(ratio_spinner, R.color.black);
        wif_rate = (TextView) findViewById(R.id.wif_rate);
        mMessageViewLayout = (MessageViewLayout) findViewById(R.id.message_ll);
        mMessageViewLayout.showAndReuestNum(cameraNode);
        sd = (TextView) findViewById(R.id.sd);
        is_wireless = (CheckBox) findViewById(R.id.is_wireless);
        ocam_signal_id = (ImageView) findViewById(R.id.ocam_signal_id);
        /**
         * init button views
         */
        findControlButtonView(null);
        setLiveView();
    }

    /**
     * Determine if your own Camera device
     */
	public boolean isMyDevice(){
		boolean isMy = false;
		if (cameraNode != null && cameraNode.ownerID != 0
				&& cameraNode.ownerName.toLowerCase().equals(NetViewApp.getUserName().toLowerCase())) {
			isMy = true;
		}
		if(mode == MODE_MY_DEVICE) isMy = true;
		return isMy;
	}
	
    /**
     * Set camera timezone
     */
	public void setTimeZone(int timeZone) {
		video.changeTimeZone(timeZone, null);
	}
	
    /**
     * Set the camera clock
     */
	public void syncTime(long time, boolean autosync){
		video.syncTime(autosync, time, null);
	}
	
	/**
	 *  Gets the list of controls
	 * @param videoControlFragment
	 */
	public void findControlButtonView(VideoControlFragment videoControlFragment){
		if (null != videoControlFragment) {
			currVideoControlFragment = videoControlFragment;
			flipCB = videoControlFragment.getFlipCB();
			lightCB = videoControlFragment.getLightCB();
			babymusicCB = videoControlFragment.getBabyCB();
			aduioCB = videoControlFragment.getAduioCB();
			captureCB = videoControlFragment.getCaptureCB();
			recordCB = videoControlFragment.getRecordCB();
			talkCB = videoControlFragment.getTalkCB();
			lockCB = videoControlFragment.getLockCB();
		} else {
			flipCB = (CheckBox) findViewById(R.id.flip_cb);
			lightCB = (CheckBox) findViewById(R.id.light_cb);
			babymusicCB = (CheckBox) findViewById(R.id.baby_cb);
			aduioCB = (CheckBox) findViewById(R.id.aduio_cb);
			captureCB = (CheckBox) findViewById(R.id.capture_cb);
			recordCB = (RecordTimeCheckBox) findViewById(R.id.record_cb);
			talkCB = (CheckBox) findViewById(R.id.talk_cb);
			lockCB = (CheckBox) findViewById(R.id.lock_cb);
		}
		alarmCB = (CheckBox) findViewById(R.id.alarm_cb);
		shareCB = (CheckBox) findViewById(R.id.share_cb);
		messageCB = (CheckBox) findViewById(R.id.message_cb);
		/**
		 * init button view listener
		 */
		messageCB.setOnClickListener(listener);
		flipCB.setOnClickListener(listener);
		lightCB.setOnClickListener(listener);
		babymusicCB.setOnClickListener(listener);
		aduioCB.setOnClickListener(listener);
		captureCB.setOnClickListener(listener);
		recordCB.setOnClickListener(listener);
		talkCB.setOnClickListener(listener);
		alarmCB.setOnClickListener(listener);
		shareCB.setOnClickListener(listener);
		lockCB.setOnClickListener(listener);
	}

	public void setVedioSize(int h, int w) {
		video.setVideoScreenSize(h, w);
	}

	public void setVideoControlFragment(VideoControlFragment fragment) {
		currVideoControlFragment = fragment;
	}
	
	/**
	 * Because fragment vertical screen and landscape screen are different layout,
	 * so it needs to be dynamic synchronization status
	 */
	public void updateVerticalButtonView() {
		if (currVideoControlFragment != null && currVideoControlFragment.getLightCB() != null) {
			if (currVideoControlFragment.getLightCB().getId() == lightCB.getId()) {
				CheckBox flipCB = (CheckBox) findViewById(R.id.flip_cb);
				CheckBox lightCB = (CheckBox) findViewById(R.id.light_cb);
				CheckBox babymusicCB = (CheckBox) findViewById(R.id.baby_cb);
				CheckBox aduioCB = (CheckBox) findViewById(R.id.aduio_cb);
				CheckBox captureCB = (CheckBox) findViewById(R.id.capture_cb);
				RecordTimeCheckBox recordCB = (RecordTimeCheckBox) findViewById(R.id.record_cb);
				CheckBox talkCB = (CheckBox) findViewById(R.id.talk_cb);
				CheckBox lockCB = (CheckBox) findViewById(R.id.lock_cb);
				lockCB.setVisibility(this.lockCB.getVisibility());
				flipCB.setVisibility(this.flipCB.getVisibility());
				lightCB.setVisibility(this.lightCB.getVisibility());
				babymusicCB.setVisibility(this.babymusicCB.getVisibility());
				aduioCB.setVisibility(this.aduioCB.getVisibility());
				captureCB.setVisibility(this.captureCB.getVisibility());
				recordCB.setVisibility(this.recordCB.getVisibility());
				lockCB.setChecked(this.lockCB.isChecked());
				flipCB.setChecked(this.flipCB.isChecked());
				lightCB.setChecked(this.lightCB.isChecked());
				babymusicCB.setChecked(this.babymusicCB.isChecked());
				aduioCB.setChecked(this.aduioCB.isChecked());
				captureCB.setChecked(this.captureCB.isChecked());
				recordCB.setChecked(this.recordCB.isChecked());
				talkCB.setChecked(this.talkCB.isChecked());
				lockCB.setEnabled(this.lockCB.isEnabled());
				flipCB.setEnabled(this.flipCB.isEnabled());
				lightCB.setEnabled(this.lightCB.isEnabled());
				babymusicCB.setEnabled(this.babymusicCB.isEnabled());
				aduioCB.setEnabled(this.aduioCB.isEnabled());
				captureCB.setEnabled(this.captureCB.isEnabled());
				recordCB.setEnabled(this.recordCB.isEnabled());
				talkCB.setEnabled(this.talkCB.isEnabled());
				// An animation cannot be shared by reading it back, so the running one is
				// restarted on the layout copy, or cleared when the source has none.
				if (this.talkCB.getAnimation() != null) {
                    talkCB.clearAnimation();
				    talkCB.startAnimation(this.talkCB.getAnimation());
				} else {
					talkCB.clearAnimation();
				}
				if (this.recordCB.getAnimation() != null) {
                    recordCB.clearAnimation();
					recordCB.startAnimation(this.recordCB.getAnimation());
				} else {
					recordCB.clearAnimation();
				}
				// Carries the elapsed second, hour and ms counters over so the layout's record
				// timer continues instead of restarting at zero.
				if (this.recordCB.isRuning()) {
					recordCB.updateAndStart(this.recordCB.getSecond(),
							this.recordCB.getHour(), this.recordCB.getMs());
				} else {
					recordCB.stopRecord();
				}
			}
		}
	}
	
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Kept so onVideoViewTouch can check orientation without asking the resources each time.
		this.newConfig = newConfig;
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets romVer from the firmware string, then hides or shows controls. The owner or non-owner
	 * choice is applied first, and the firmware-type checks that follow override it. Those checks
	 * run only when serialNumber is non-null. The baby-music box ends hidden on every path.
	 */
	public void setShieldingFunction(NVDeviceNode node, boolean isMyDevice) {
		romVer = NVBusinessUtil.getCameraRomVerNum(node.currentFirmware);
	    is_wireless.setVisibility(View.VISIBLE);
	    if (null != ratio_spinner) {
			ratio_spinner.setVisibility(View.VISIBLE);
	    }
	    babymusicCB.setVisibility(View.GONE);
	    // For an owned device, light, audio and talk are shown and the boxes take their checked
	    // state from the node; for others, every control is hidden and pan arrows are turned off.
	    if (isMyDevice) {
	        flipCB.setVisibility(View.GONE);
	        lightCB.setVisibility(View.VISIBLE);
	        babymusicCB.setVisibility(View.GONE);
	        aduioCB.setVisibility(View.VISIBLE);
	        talkCB.setVisibility(View.VISIBLE);
	        if (cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL || cameraNode.reachable == NVDeviceNode.NodeReachable.UNKNOWN) {
	                alarmCB.setVisibility(View.GONE);
	                shareCB.setVisibility(View.GONE);
	        } else {
	                alarmCB.setVisibility(View.GONE);
	                 shareCB.setVisibility(View.GONE);
	        }
	        initState(node);
	    }  else {
	        flipCB.setVisibility(View.GONE);
	        lightCB.setVisibility(View.GONE);
	        babymusicCB.setVisibility(View.GONE);
	        aduioCB.setVisibility(View.GONE);
	        talkCB.setVisibility(View.GONE);
	        alarmCB.setVisibility(View.GONE);
	        shareCB.setVisibility(View.GONE);
	        lockCB.setVisibility(View.GONE);
	        video.setShowGestureArrow(false);
	    }
	    if (node.serialNumber != null) {
	        if (DeviceType.isNightWatch(node.currentFirmware)) {
				babymusicCB.setVisibility(View.GONE);
	            lightCB.setVisibility(View.VISIBLE);
	        }
	        // Example: an owned Camera II ends with flip, light, baby, wireless and the quality
	        // spinner hidden, and the player's own quality spinner switched off as well.
	        if (DeviceType.isCameraIII(node.currentFirmware)) {
				babymusicCB.setVisibility(View.GONE);
	            lightCB.setVisibility(View.GONE);
			} else if (DeviceType.isCameraII(node.currentFirmware)) {
				flipCB.setVisibility(View.GONE);
				is_wireless.setVisibility(View.GONE);
				lightCB.setVisibility(View.GONE);
				babymusicCB.setVisibility(View.GONE);
				if (null != ratio_spinner) {
				    ratio_spinner.setVisibility(View.GONE);
				}
				video.showVideoQualitySpinner(false);
			}
			babymusicCB.setVisibility(View.GONE);
			if (DeviceType.isAwoxCam(node.currentFirmware)) {
				lightCB.setVisibility(View.VISIBLE);
				video.setShowGestureArrow(true);
				if (findViewById(R.id.triangle_right_id) != null) {
				    findViewById(R.id.triangle_right_id).setVisibility(View.VISIBLE);
				}
			}
			if (DeviceType.isCameraPT(node.currentFirmware)) {
				lightCB.setVisibility(View.GONE);
				video.setShowGestureArrow(true);
			}
			// Doorbells get echo cancellation and keep audio and talk visible. Every other type
			// has lock and wireless hidden and echo cancellation turned off.
			if (DeviceType.isDoorBell(node.currentFirmware)) {
				lightCB.setVisibility(View.GONE);
				video.setEchoCancellation(true);
				lockCB.setVisibility(View.GONE);
	            aduioCB.setVisibility(View.VISIBLE);
				is_wireless.setVisibility(View.GONE);
	            talkCB.setVisibility(View.VISIBLE);
			} else {
				lockCB.setVisibility(View.GONE);
				is_wireless.setVisibility(View.GONE);
				video.setEchoCancellation(false);
			}
			// When a doorbell object is present, the quality spinner is hidden regardless of
			// device type.
			if (bell != null) {
				if (null != ratio_spinner) {
					ratio_spinner.setVisibility(View.GONE);
				}
			}
	    }
	}

	/**
	 * Lock is always shown as checked, whatever the node holds.
	 */
	private void initState(NVDeviceNode node) {
	    flipCB.setChecked(node.flip);
	    lightCB.setChecked(node.light);
	    aduioCB.setChecked(node.audio);
	    lockCB.setChecked(true);
	}

	public void setLiveOrReplayChanageView(boolean isLive) {
		if (isLive) {
		    setLiveView();
		} else {
		    setReplayView();
		}
	}

	/**
	 * Re-checks ownership each time instead of using isMydevice, so a change to mode or cameraNode
	 * is picked up.
	 */
	private void setLiveView() {
		if (isMyDevice()) {
			setStateView(cameraNode, true);
		} else {
			setStateView(cameraNode, false);
		}
	}

	/**
	 * Disables the live-only controls and hides flip, light, talk and the quality spinner.
	 * Capture, record and lock keep their current state, so playback can still be captured.
	 */
	private void setReplayView() {
		flipCB.setEnabled(false);
		lightCB.setEnabled(false);
		babymusicCB.setEnabled(false);
		aduioCB.setEnabled(false);
		talkCB.setEnabled(false);
		alarmCB.setEnabled(false);
		shareCB.setEnabled(false);
		flipCB.setVisibility(View.GONE);
		lightCB.setVisibility(View.GONE);
		talkCB.setVisibility(View.GONE);
		if (null != ratio_spinner) {
		    ratio_spinner.setVisibility(View.GONE);
		}
	}

	/**
	 * Audio and talk start disabled; the player callbacks onPlaying and onAudioConnectScuess
	 * enable them once the stream or audio link is up. The device name falls back to the serial
	 * number when it is null.
	 */
	public void setStateView(NVDeviceNode node, boolean isMyDevice) {
		lockCB.setEnabled(true);
		flipCB.setEnabled(true);
		lightCB.setEnabled(true);
		babymusicCB.setEnabled(true);
		aduioCB.setEnabled(false);
		talkCB.setEnabled(false);
		alarmCB.setEnabled(true);
		shareCB.setEnabled(true);
		device_name
				.setText(node.deviceName != null ? node.deviceName
						: node.serialNumber);
		ratio_spinner = video.initQualitySelectView(ratio_spinner, R.color.black);
		wif_rate.setText("");
		if (!node.sdcard) {
			sd.setVisibility(View.GONE);
		} else if (node.sdcard) {
			sd.setVisibility(View.VISIBLE);
		} else {
			sd.setVisibility(View.GONE);
		}
		if (node.wifiSSID == null) {
			is_wireless.setChecked(false);
		} else {
			is_wireless.setChecked(true);
		}

		// The dot reflects reachability: blue for LOCAL, otherwise red when offline and green when
		// online.
		if (node.reachable.name().equals(NVDeviceNode.NodeReachable.LOCAL.name())) {
			ocam_signal_id.setBackgroundResource(R.drawable.blue_dot);
		} else {
			if (!node.online) {
				ocam_signal_id.setBackgroundResource(R.drawable.red_dot);
			}
			if (!node.online) {
				ocam_signal_id.setBackgroundResource(R.drawable.red_dot);
			} else {
				ocam_signal_id.setBackgroundResource(R.drawable.green_dot);
			}
		}
		// Always ends in setShieldingFunction, so visibility is set again after every state
		// refresh.
		setShieldingFunction(node, isMyDevice);
	}

	/**
	 * Runs the capture off the UI thread. Each UI step is posted in order: show the spinner,
	 * release the video and open the share screen with the saved path, then dismiss the spinner.
	 * Because both go through runOnUiThread, the dismiss is posted after the navigation.
	 */
	public void savaImageAndShow(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                prorgessDialog(true);
                video.saveCaptureImage();
                final String imagePath = video.getCurrCapturePath();
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        video.releaseVideo();
                        CaptureShareActivity.gotoCaptureShareActivity(BaseVedioActivity.this, imagePath);
                    }
                });
                prorgessDialog(false);
            }
        }).start();
	}
	
    /**
     * Checks isShowing first, so repeated show or hide requests do nothing extra.
     */
    private void prorgessDialog(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    if (!pd.isShowing()) {
                        pd.show();
                    }
                } else {
                    if (pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });
    }	

    /**
     * The player is released before the share screen opens.
     */
    public void saveVideoAndShow(String videoPath, String name ) {
    	video.releaseVideo();
        RecordShareActivity.gotoRecodShareActivity(this, videoPath, name);
    }

	/**
	 * Releases the current stream and starts live play again.
	 */
	public void resetLive() {
		video.releaseVideo();
		video.livePlay(false);
	}

	public void gotoReplayActivity() {
		video.releaseVideo();
		Intent intent = new Intent(BaseVedioActivity.this,
				ReplayTimeActivity.class);
		// Uses the ordinal of TASK_TYPE_REPLAY as the request code.
		startActivityForResult(intent, TASK_TYPE.TASK_TYPE_REPLAY.ordinal());
	}

	public void gotoSettingActivity() {
		// Stores the node and ownership flag so the settings screen reads the same device. Talk
		// and recording are stopped, and the player is handed to the app object instead of being
		// released, so it can stay alive in the background.
		NVAppManager.getInstance().setCurrentDeviceNode(cameraNode, isMydevice);
		video.stopTalk();
		video.stopVideoRecord();
		NetViewApp.nvApp.setBackgroundVideo(video);
		Intent intent = new Intent(this, SettingActivity.class);
		// Request code 1.
		startActivityForResult(intent, 1);
	}

	OnUICamUpdateListener onCamControllLister = new OnUICamUpdateListener() {

        // Ready and connecting set the same buttons; only ready also clears isPlaying. Capture,
        // record, talk and audio stay disabled until onPlaying.
        @Override
        public void onPlayerReady() {
            captureCB.setEnabled(false);
            recordCB.setEnabled(false);
            talkCB.setEnabled(false);
            flipCB.setEnabled(true);
            lightCB.setEnabled(true);
            lockCB.setEnabled(true);
            babymusicCB.setEnabled(true);
            aduioCB.setEnabled(false);
            refreshAllButton();
            isPlaying = false;
        }

        @Override
        public void onPlayerConnecting() {
            captureCB.setEnabled(false);
            recordCB.setEnabled(false);
            talkCB.setEnabled(false);
            flipCB.setEnabled(true);
            lightCB.setEnabled(true);
            lockCB.setEnabled(true);
            babymusicCB.setEnabled(true);
            aduioCB.setEnabled(false);
            refreshAllButton();
        }

        @Override
        public void onPlaying(int state, int iTaskType) {
				// State 504 restores the talk box's icon and text, and 505 restores the record
				// box; other states skip straight to enabling buttons.
				switch (state) {
					case 504:
	                    talkCB.clearAnimation();
	                    setCheckBoxPictureAndText(talkCB, R.drawable.icon_talk, R.string.owncam_talk);
	                    break;
					case 505:
						recordCB.clearAnimation();
						setCheckBoxPictureAndText(recordCB, R.drawable.icon_record, R.string.owncam_record);
						break;
				}
				captureCB.setEnabled(true);
				recordCB.setEnabled(true);
				// Example: romVer 0, or a task type equal to the replay ordinal, disables flip,
				// light, talk and lock. romVer 3 with a live task enables flip, light and lock,
				// and leaves talk as it was.
				if (romVer > 0 && iTaskType != TASK_TYPE.TASK_TYPE_REPLAY.ordinal()) {
					flipCB.setEnabled(true);
					lightCB.setEnabled(true);
					lockCB.setEnabled(true);
				} else {
					flipCB.setEnabled(false);
					lightCB.setEnabled(false);
					talkCB.setEnabled(false);
					lockCB.setEnabled(false);
				}
	            babymusicCB.setEnabled(true);
	            aduioCB.setEnabled(true);
	            isPlaying = true;
	            // Each onPlaying call also pushes the phone clock to the camera, with auto-sync
	            // taken from app settings.
	            syncTime(System.currentTimeMillis(), NetViewApp.nvApp.isSyncPhoneTime());
	            refreshAllButton();
        }

        @Override
        public void onRecording() {
            captureCB.setEnabled(true);
            recordCB.setEnabled(true);
            talkCB.setEnabled(true);
            flipCB.setEnabled(false);
            lightCB.setEnabled(false);
            lockCB.setEnabled(true);
            babymusicCB.setEnabled(false);
            aduioCB.setEnabled(false);
            Animation recordAnim = AnimationUtils.loadAnimation(BaseVedioActivity.this, R.anim.record_button_anim);
            recordCB.startAnimation(recordAnim);
            setCheckBoxPictureAndText(recordCB, R.drawable.icon_recording, R.string.recording_str);
            recordCB.startRecording();
            refreshAllButton();
        }

        @Override
        public void onTalking() {
            captureCB.setEnabled(true);
            recordCB.setEnabled(true);
            talkCB.setEnabled(true);
            flipCB.setEnabled(false);
            lightCB.setEnabled(false);
            lockCB.setEnabled(true);
            babymusicCB.setEnabled(false);
            aduioCB.setEnabled(false);
            Animation talkAnim = AnimationUtils.loadAnimation(BaseVedioActivity.this, R.anim.talk_button_anim);
            talkCB.startAnimation(talkAnim);
            VideoControlFragment.startCheckBoxAmin(BaseVedioActivity.this, talkCB, R.anim.frame_talk, R.string.talking_str);
            refreshAllButton();
        }

        @Override
        public void onStop(int state) {
            talkCB.clearAnimation();
            VideoControlFragment.cleanCheckBoxAmin(BaseVedioActivity.this, talkCB, R.drawable.icon_talk, R.string.owncam_talk);
            setCheckBoxPictureAndText(talkCB, R.drawable.icon_talk, R.string.owncam_talk);
            recordCB.stopRecord();
            recordCB.clearAnimation();
            setCheckBoxPictureAndText(recordCB, R.drawable.icon_record, R.string.owncam_record);
            wif_rate.setText("");
            refreshAllButton();
            isPlaying = false;
        }
        

        // Disables capture, talk and record and also makes them non-clickable.
        public void cleanCheckBoxStatus() {
            captureCB.setEnabled(false);
            talkCB.setEnabled(false);
            recordCB.setEnabled(false);
            captureCB.setClickable(false);
            talkCB.setClickable(false);
            recordCB.setClickable(false);
        };

        // Places the drawable above the text, which is how these boxes show their icon.
        public void setCheckBoxPictureAndText(CheckBox checkBox,
                int pictureSourceId, int textSourceId) {
            Drawable drawable = getResources().getDrawable(pictureSourceId);
            checkBox.setCompoundDrawablesWithIntrinsicBounds(null, drawable,null, null);
            checkBox.setText(textSourceId);
        }

        @Override
        public void onVideoRecordComplete(String filePath, String vedioName) {
            recordCB.setText(R.string.owncam_record);
            talkCB.setText(R.string.owncam_talk);
            String header = NVFileType.getFileHeader(filePath);
            if(header != null){
                saveVideoAndShow(filePath,vedioName);
            }else{
                NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.record_error, BaseVedioActivity.this).show();;
            }
        }

        @Override
        public void onPluginInfoUpdte(NVCameraPluginInfo currPluginInfo) {
            updateAduioAndFlipState(currPluginInfo);
        }

        @Override
        public void onRateUpadte(String rate) {
            // A rate update also counts as playing, so isPlaying turns true even without
            // onPlaying.
            wif_rate.setText("" + rate);
            isPlaying = true;

        }

        @Override
        public void onVideoViewTouch(View v, MotionEvent event) {
            // Masks out the pointer index so multi-touch down events compare equal to the plain
            // action codes.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (currVideoControlFragment != null) {
                    Configuration newConfig = BaseVedioActivity.this.newConfig;
                    if (newConfig == null) {
                        newConfig = getResources().getConfiguration();
                    }
                    // Only in landscape, where the fragment's controls overlay the video, does a
                    // touch start the fragment's hide task, with a 3000 argument.
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        currVideoControlFragment.startHiddenTask(BaseVedioActivity.this, 3000);
                    }
                }
                break;
            }
            }
        }

        @Override
        public void onClientLoginTranServiceError(LOGIN_FAILURE_REASON reason) {
            // Only ALREADY_LOGIN is handled; other reasons are ignored. Talk and the quality
            // spinner are hidden and the user is told the device is already in a call.
            if (LOGIN_FAILURE_REASON.ALREADY_LOGIN.name().equals(reason.name())) {
                talkCB.setVisibility(View.GONE);
                ratio_spinner.setVisibility(View.GONE);
                refreshAllButton();
                NVBusinessUtilA.getInfoAlertDialogWithMessage(R.string.already_call, BaseVedioActivity.this).show();
            }
        }

        @Override
        public void onFPSUpdate(int fps){
        }

		@Override
		public void onAudioConnectScuess() {
			talkCB.setEnabled(true);
		}
    };
    
    
	/**
	 * Applies one plugin setting, chosen by the runtime class of param. Audio, flip and light set
	 * the checked state. Lock sets whether the lock box is enabled rather than checked. Null info
	 * does nothing, not even a refresh.
	 */
	private void updateAduioAndFlipState(NVCameraPluginInfo currPluginInfo) {
		if(null != currPluginInfo){
            if (currPluginInfo.param != null) {
                if (currPluginInfo.param instanceof NVCameraPluginParamAudio) {
                    NVCameraPluginParamAudio param = (NVCameraPluginParamAudio) currPluginInfo.param;
                    aduioCB.setChecked(param.audioOn);
                } else if (currPluginInfo.param instanceof NVCameraPluginParamFlip) {
                    NVCameraPluginParamFlip param = (NVCameraPluginParamFlip) currPluginInfo.param;
                    flipCB.setChecked(param.flipOn);
                } else if (currPluginInfo.param instanceof NVCameraPluginParamLight) {
                    NVCameraPluginParamLight param = (NVCameraPluginParamLight) currPluginInfo.param;
                    lightCB.setChecked(param.lightOn);
                }  else if (currPluginInfo.param instanceof NVCameraPluginParamLock) {
                    NVCameraPluginParamLock param = (NVCameraPluginParamLock) currPluginInfo.param;
                    lockCB.setEnabled(param.lockOn);
                }  
                
            }
        refreshAllButton();
		}
	}

    /**
     * Pushes state to the fragment's buttons first, then copies the fields onto the activity
     * layout's buttons, so both sets match after any change.
     */
    private void refreshAllButton() {
		if (ratio_spinner.getVisibility() == View.VISIBLE) {
		}
		updateHorizeButtonView();
		updateVerticalButtonView();
	}

	private void updateHorizeButtonView() {
		if (currVideoControlFragment != null) {
			// The fragment receives romVer too, so it can apply the same firmware gating as
			// onPlaying.
			currVideoControlFragment.updateFragmentButtonView(this, romVer,	captureCB, talkCB, recordCB, flipCB, lightCB,
					babymusicCB, aduioCB, lockCB);
		}
	}
	
	/**
	 * Only the positive button sends a lock command, and it always passes true; cancel just closes
	 * the dialog.
	 */
	public void showLockDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.str_lock)
				.setMessage(R.string.if_open)
				.setPositiveButton(R.string.util_err_alert_button_ok_str,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								video.lockPress(true);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.cancel_str,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Stops talk and recording and releases the stream before checking reachability. So even when
	 * the move list cannot open for a LOCAL or UNKNOWN device, the stream has already ended.
	 */
	public void goToMoveListActivity() {
		video.stopTalk();
		video.stopVideoRecord();
		video.releaseVideo();
		if (cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL
				|| cameraNode.reachable == NVDeviceNode.NodeReachable.UNKNOWN) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(
					getString(R.string.setting_storage_unavailable), this);
		} else {
			Intent intent = new Intent(this, MoveListActivity.class);
			startActivity(intent);
		}
	}
    /**
     * Shared by both button sets: each case accepts the layout id and its "1" variant. isCheck is
     * the box's state after the click toggled it. Every click ends with refreshAllButton.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			boolean isCheck = false;
			if (v instanceof CheckBox) {
				isCheck = ((CheckBox) v).isChecked();
			}
			switch (v.getId()) {
			case R.id.flip_cb:
			case R.id.flip_cb1:
				video.flipPress(isCheck);
				break;
			case R.id.light_cb:
			case R.id.light_cb1:
				video.lightPress(isCheck);
				break;
			case R.id.aduio_cb:
			case R.id.aduio_cb1:
				video.aduioPress(isCheck);
				break;
			case R.id.capture_cb:
			case R.id.capture_cb1:
				savaImageAndShow();
				break;
			case R.id.record_cb:
			case R.id.record_cb1:
				// Record and talk work as toggles, asking the player for its current state instead
				// of trusting the box's checked flag.
				if (!video.isRecording()) {
					video.startVideoRecord();
				} else {
					video.stopVideoRecord();
				}
				break;
			case R.id.alarm_cb:
				goToMoveListActivity();
				break;
			case R.id.share_cb:
				gotoShareDeviceActivity();
				break;
			case R.id.baby_cb:
			case R.id.baby_cb1:
				video.showBabyMusic();
				break;
			case R.id.talk_cb:
			case R.id.talk_cb1:
				if (!video.isTalking()) {
                        video.startTalk();
				} else {
					video.stopTalk();
				}
				break;
			case R.id.lock_cb:
			case R.id.lock_cb1:
				showLockDialog();
				break;
			case R.id.message_cb:
				mMessageViewLayout.dissmissText();
				// Clears the unread indicator before opening the message list, with the argument
				// 3.
				MessageListActivity.start(BaseVedioActivity.this, 3);
				break;
			}
			refreshAllButton();
		}
    };
	
	/**
	 * Same teardown and reachability rule as goToMoveListActivity, but on success it opens
	 * RevokeActivity.
	 */
	public void gotoShareDeviceActivity() {
		video.stopTalk();
		video.stopVideoRecord();
		video.releaseVideo();
		if (cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL
				|| cameraNode.reachable == NVDeviceNode.NodeReachable.UNKNOWN) {
			NVBusinessUtilA.getErrorAlertDialogWithMessage(
					getString(R.string.setting_storage_unavailable), this);
		} else {
			Intent intent = new Intent(this, RevokeActivity.class);
			startActivity(intent);
		}
	}
}
