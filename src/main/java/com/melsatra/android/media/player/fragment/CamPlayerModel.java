/*
 * Holds the playback state of one camera and turns user actions into device commands. Recording
 * and talking requests are debounced to one per second and sent as messages to a caller-supplied
 * Handler. Flip, light, audio, lock, volume, pan-tilt, time, time-zone and lullaby changes are
 * wrapped in an NVCameraPluginInfo and routed by devieceContrl, either to the bound player's
 * controller or to a short-message sender on a background thread. The isRecording and isTalking
 * flags are driven by updateCamState and gate stopRecording and stopTalk. It also builds
 * timestamped file paths for recordings and captures and posts a notification while playing in the
 * background.
 */
package com.melsatra.android.media.player.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melsatra.android.media.player.CameraPlayerInterf;
import com.melsatra.android.service.BackService;
import com.melsatra.application.NVAppConfig;
import com.melsatra.client.sdkandroid2.R;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVCameraShortMessageCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraShortMessageSenderInterf;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamAudio;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamFlip;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLock;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLullaby;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamPTZ;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamSyncTime;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamTimeZone;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamVolume;
import com.melsatra.clientj.webapi.NVRestFactory;
import com.melsatra.clientj.webapi.exception.NVAPIException;
import com.melsatra.common.webapi.api.pojo.response.NVRestAPIGetDeviceOpenInfoResponse;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.manager.NVDeviceRegistManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

public class CamPlayerModel {
    /**
     * State codes 500 to 506 held in camState; updateCamState keeps the recording and talking
     * flags in step with them.
     */
    public static final int                    STATE_UNKNOWN       = 500;
    public static final int                    STATE_READY         = 501;
    public static final int                    STATE_CONNECTING    = 502;
    public static final int                    STATE_PLAYING       = 503;
    public static final int                    STATE_TALKING       = 504;
    public static final int                    STATE_RECORDING     = 505;
    public static final int                    STATE_STOPED     = 506;
    
    /**
     * Selectors for changePlaySetting; any other value makes it send nothing.
     */
    public static final int CHANGE_FLIP = 11;
    public static final int CHANGE_LIGHT = 12;
    public static final int CHANGE_ADUIO = 13;
    public static final int CHANGE_LOCK = 14;

    CamPlayFragment player;
    private Activity                           activity;
    NVDeviceNode                               cameraNode;
    private boolean isRecording = false;                                              
    private boolean isTalking = false;
    /**
     * Starts as STATE_UNKNOWN and is changed only through updateCamState.
     */
    private int                                camState            = STATE_UNKNOWN;
    private String                              videoPath;
    private String                              h264Path;
    private String aacPath;
    private CameraPlayerInterf                 baseCameraPlayer;
    /**
     * Times in milliseconds of the last accepted talk and record taps, used to ignore taps less
     * than 1000 ms apart.
     */
    private long                               lastTalkClick       = 0;
    private long                               lastRecordClick     = 0;
    private NotificationManager                notificationManager;
    /**
     * Shared by initNotification and notificationCancel so that the cancel removes the same
     * notification.
     */
    private final int NOTIFY_ID = 111;
    private String imagename;
    /**
     * Step subtracted from pan or tilt moves larger than 10 in cameraDegreeContrlWrite; 5 by
     * default.
     */
    private	int degree=5;

    
    public CamPlayerModel(Activity activity,NVDeviceNode cameraNode, CamPlayFragment player) {
        this.activity = activity;
        this.cameraNode = cameraNode;
        this.player = player;
    }
    
    public void setControlDegreeSize(int degree){
    	this.degree = degree;
    }
    
    public void changeDeviceNode(NVDeviceNode cameraNode) {
    	this.cameraNode = cameraNode;
    }
    
    public void bindPlayer(CameraPlayerInterf baseCameraPlayer) {
        this.baseCameraPlayer = baseCameraPlayer;
    }
    
    public int getCamState() {
        return camState;
    }

    /**
     * Applies the one-argument update first, then clears flags the new state no longer covers:
     * returning to PLAYING from TALKING clears isTalking, and returning from RECORDING clears both
     * isRecording and isTalking. Other transitions keep the flags as that update left them.
     */
    public void updateCamState(int newState, int oldState) {
        updateCamState(newState);
        if (newState == STATE_PLAYING) {
            if (oldState == STATE_TALKING) isTalking = false;
            else if (oldState == STATE_RECORDING) {
                isRecording = false;
                isTalking = false;
            } 
        }
            
    }
    
    /**
     * TALKING and RECORDING each set only their own flag, so both can be true at once; UNKNOWN and
     * STOPED clear both; READY, CONNECTING and PLAYING leave the flags unchanged. camState is
     * overwritten in every case, including values outside 500 to 506.
     */
    public void updateCamState(int newState) {
        switch (newState) {
            case STATE_TALKING:
                isTalking = true;
                break;
            case STATE_UNKNOWN:
                isRecording = false;
                isTalking = false;
                break;
            case STATE_RECORDING:
                isRecording = true;
                break;
            case STATE_STOPED:
                isRecording = false;
                isTalking = false;
                break;
        }
        camState = newState;
    }

    public void startRecording(Handler serviceHandler) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: a tap at 5000 ms after one at 4500 ms is dropped, while one at 5500 ms is
        // accepted and becomes the new reference, even if recording is already running.
        if (now - lastRecordClick >= 1000) {
            lastRecordClick = now;
            if (camState != STATE_RECORDING) {
                // Fresh paths are prepared before they are handed to the controller; if the cache
                // path is empty, the previous paths are kept.
                prepareRecordPath();
                if (baseCameraPlayer != null) {
                	baseCameraPlayer.getPlayerController().setRecordPath(videoPath,h264Path,aacPath);
                    // The start message goes out only when a player is bound, because the paths
                    // are set on that player's controller.
                    if (serviceHandler != null) serviceHandler.obtainMessage(BackService.MSG_START_RECORD)
                    .sendToTarget();
                    
                }
            }
        }
    }

    public void stopRecording(Handler serviceHandler) {
        // Only sends the end message; isRecording is not cleared here but through updateCamState.
        if (isRecording) {
            if (serviceHandler != null) serviceHandler.obtainMessage(BackService.MSG_END_RECORD)
                    .sendToTarget();
        }
    }
    
    public void stopTalk(Handler serviceHandler){
    	if (isTalking){
    		if (serviceHandler != null) serviceHandler.obtainMessage(BackService.MSG_END_TALK).sendToTarget();
    	}
    }

    /**
     * Builds a SYNCTIME command from the time in milliseconds and the auto-sync choice; callBack
     * is used only if the command goes out as a short message.
     */
    public void syncTime(boolean autosync,long mills, NVCameraShortMessageCallbackInterf callBack){
    	NVCameraPluginInfo info = new NVCameraPluginInfo();
    	NVCameraPluginParamSyncTime p = new NVCameraPluginParamSyncTime(mills,autosync);
    	info.type = NVCameraPluginInfo.NVCameraPluginType.SYNCTIME;
    	info.param = p;
    	devieceContrl(info,callBack);
    }

    public void changeTimeZone(int timeZone, NVCameraShortMessageCallbackInterf callBack) {
		NVCameraPluginInfo info = new NVCameraPluginInfo();
		NVCameraPluginParamTimeZone p = new NVCameraPluginParamTimeZone(timeZone);
		info.type = NVCameraPluginInfo.NVCameraPluginType.TIMEZONE;
		info.param = p;
		devieceContrl(info, callBack);
    }
    
    public void startTalk(Handler serviceHandler) {
    	
    	// Audio is switched on before the debounce check, so it is sent on every tap, including
    	// taps that are otherwise ignored.
    	changePlaySetting(CHANGE_ADUIO, true);
    	
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastTalkClick >= 1000) {
            lastTalkClick = now;
            // Works as a toggle: when already talking, the same tap sends the end-talk message
            // instead.
            if (camState != STATE_TALKING) {
                if (serviceHandler != null) serviceHandler.obtainMessage(BackService.MSG_START_TALK).sendToTarget();
            } else {
                if (serviceHandler != null) serviceHandler.obtainMessage(BackService.MSG_END_TALK).sendToTarget();
            }
        }

    }
    
    public void registLocalDevice() {
        // Registers only a device reached on the local network, and only when stored user
        // credentials exist.
        if (cameraNode.reachable == NVDeviceNode.NodeReachable.LOCAL 
                && NVRestFactory.getKeyManager() != null
                && NVRestFactory.getKeyManager().loadUserCredential() != null) {
            registDeciceManager.asyncReqistLocalDeviceToUser(
            	    cameraNode.serialNumber);
        }
    }
    
    public void notificationCancel(){
    	if (notificationManager != null){
    		notificationManager.cancel(NOTIFY_ID);
    		notificationManager = null;
    	}
    }
    
    public void initNotification(){
    	// The notification reopens this activity's own class with SINGLE_TOP, so an existing top
    	// instance is reused instead of a new one being stacked, and FLAG_AUTO_CANCEL removes it
    	// when tapped.
    	Notification no = new Notification(R.drawable.play_button_active, activity.getString(R.string.owncam_isplaying_background), System.currentTimeMillis());
    	Intent i = new Intent(activity, activity.getClass());
    	i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	notificationManager = (NotificationManager)activity.getSystemService(activity.NOTIFICATION_SERVICE);
    	no.setLatestEventInfo(activity, cameraNode.deviceName, activity.getString(R.string.own_click_enter), PendingIntent.getActivity(activity, 0, i, 0));
    	no.flags = Notification.FLAG_AUTO_CANCEL;
    	notificationManager.notify(NOTIFY_ID, no);
    }
    
    public void prepareRecordPath(){
        String dir = NVAppConfig.APP_CACHE_PATH;
        Log.d("tempdir", dir);
        // A missing directory is created first; an empty cache path leaves all three paths
        // untouched.
        if( dir!= null && !dir.equals("")){
        	File dirfile = new File(dir);
        	if ( ! dirfile.exists()){
        		dirfile.mkdirs();
        	}
            // Each name takes its own timestamp, so the .mp4, .264 and .aac names can differ by a
            // millisecond.
            String videoName = new Date().getTime() + ".mp4";
            videoPath =dir + "/" +  videoName;
            String h264Name = new Date().getTime() + ".264";
            h264Path  =dir + "/" +  h264Name;
            String aacName =  new Date().getTime() + ".aac";
            aacPath = dir + "/" + aacName;
         }
    }
    
    public String getvideoPath(){
    	return videoPath;
    }
    
    public String getVideoName(){
    	// Fixed name, independent of videoPath.
    	return "Netvue.mp4";
    }
    
    public void loadLastImage(ImageView lastImage) {
        if (lastImage != null) {
            String cameraId =cameraNode.serialNumber;
            String fileName = null;
            Drawable draw = null;
            if (cameraId != null) {
                // Reads the saved snapshot named by the serial number plus _ori.png from the app's
                // private files directory.
                fileName = activity.getFilesDir().getAbsolutePath() + "/" + cameraId + "_ori.png";
                File file = new File(fileName);
                if (file.exists()) {
                    Bitmap bitOri = BitmapFactory.decodeFile(fileName);
                    draw = new BitmapDrawable(bitOri);
                }
            }
            
            if (draw != null) {
                lastImage.setImageDrawable(draw);
                lastImage.setVisibility(View.VISIBLE);
            } else {
                // Without a snapshot the view is filled with black, and its visibility is not
                // changed in this branch.
                lastImage.setImageResource(R.color.black);
            }
        }
    }
    
    public void showBabyMuscicListView(){
    	// One info object is shared by every tap in the dialog; each selection overwrites its type
    	// and param before sending it without a callback.
    	final NVCameraPluginInfo info = new NVCameraPluginInfo();
    	new AlertDialog.Builder(activity)
        .setTitle("Music")
        .setItems(new String[] { "Song1", "Song2", "Song3"},
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	NVCameraPluginParamLullaby p = null;
                // List index 0, 1 and 2 maps to SONG1, SONG2 and SONG3.
                switch (which) {
                    case 0:
                    	p = new NVCameraPluginParamLullaby(NVCameraPluginParamLullaby.NVCameraPluginLullabyName.SONG1);
                        break;
                    case 1:
                    	p = new NVCameraPluginParamLullaby(NVCameraPluginParamLullaby.NVCameraPluginLullabyName.SONG2);
                        break;
                    case 2:
                    	p = new NVCameraPluginParamLullaby(NVCameraPluginParamLullaby.NVCameraPluginLullabyName.SONG3);
                        break;
                }
                info.type = NVCameraPluginInfo.NVCameraPluginType.LULLABY;
                info.param = p;
                devieceContrl(info, null);
            }
        })
        .setNegativeButton(activity.getString(R.string.cancel_str),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                    int which) {
                dialog.dismiss();
            }
        }).show();
    	
    }
    
    public String getCurrCapturePath(){
    	// Uses the name stored by the last saveCaptureImage call, so that call has to come first.
    	return NVAppConfig.APP_CACHE_PATH + "/" + imagename;
    }
    
    /**
     * Writes the bitmap as a PNG at quality 100 into the cache directory under a timestamp name
     * and returns only the file name, not the full path. A null bitmap or an empty cache path
     * returns null; a write error is only printed, and the name is still returned.
     */
    public String saveCaptureImage(Bitmap captureBitmap){
    	String  s = null;
    	if(captureBitmap != null){
            String dir = NVAppConfig.APP_CACHE_PATH;
            Log.d("tempdir", dir);
            if( dir!= null && !dir.equals("")){
            	File dirfile = new File(dir);
            	if ( ! dirfile.exists()){
            		dirfile.mkdirs();
            	}
                imagename = new Date().getTime() + ".png";
                String imagepath =dir + "/" +  imagename;
                FileOutputStream out;
    			try {
    				out = new FileOutputStream(imagepath);
    				captureBitmap.compress(Bitmap.CompressFormat.PNG,100, out);
    				out.close();
    				
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                s = imagename;
             }
    		
    	}
    	return s;
    }
    
    public void cameraDegreeContrlWrite(boolean left, int leftDegree, boolean up, int upDegree) {
        // Nothing is sent without a bound player; unlike the other commands, this one has no
        // short-message fallback.
        if (baseCameraPlayer != null) {
        	if (player != null && player.isShowDegreeView()) {
        		player.showDegreeView(left, leftDegree, up, upDegree);
        	}
        	NVCameraPluginInfo info = new NVCameraPluginInfo();
        	NVCameraPluginParamPTZ p = new NVCameraPluginParamPTZ();
        	info.type = NVCameraPluginInfo.NVCameraPluginType.PTZ;
        	p.left = left;
        	// moves larger than 10 are reduced by the configured step size
        	if(leftDegree>10){
        		// With degree 5, a leftDegree of 20 is sent as 15, while 10 is sent unchanged
        		// because the test is strictly greater than 10.
        		p.leftDegree = leftDegree-degree;
        	} else{
        		p.leftDegree = leftDegree;
        	}
        	p.up = up;
        	if(upDegree>10){
        		p.upDegree = upDegree-degree;
        	}else{
        		p.upDegree = upDegree;
        	}
        	info.param = p;
        	devieceContrl(info, null);
        }
    }
    
    public void setDeviceVolume(int volume) {
    	NVCameraPluginInfo info = new NVCameraPluginInfo();
    	NVCameraPluginParamVolume p = new NVCameraPluginParamVolume(volume);
    	info.type = NVCameraPluginInfo.NVCameraPluginType.VOLUME;
    	info.param = p;
    	devieceContrl(info, null);
    }
    
    /**
     * Wraps the on or off flag in the plugin parameter that matches the selector and sends it with
     * no callback.
     */
    public void changePlaySetting(int change, boolean isOpen) {
    	NVCameraPluginInfo info = new NVCameraPluginInfo();
        switch (change) {
            case CamPlayerModel.CHANGE_FLIP: {
            	NVCameraPluginParamFlip p = new NVCameraPluginParamFlip(isOpen);
            	info.type = NVCameraPluginInfo.NVCameraPluginType.FLIP;
            	info.param = p;
            	devieceContrl(info, null);
            	break;
            }    
            
            case CamPlayerModel.CHANGE_LIGHT: {
            	NVCameraPluginParamLight p = new NVCameraPluginParamLight(isOpen);
            	info.type = NVCameraPluginInfo.NVCameraPluginType.LIGHT;
            	info.param = p;
            	devieceContrl(info, null);
            	break;
            }            
            
            case CamPlayerModel.CHANGE_ADUIO:{
            	NVCameraPluginParamAudio p = new NVCameraPluginParamAudio(isOpen);
            	info.type = NVCameraPluginInfo.NVCameraPluginType.AUDIO;
            	info.param = p;
            	devieceContrl(info, null);
            	break;
            }
            
            case CamPlayerModel.CHANGE_LOCK:{
            	NVCameraPluginParamLock p = new NVCameraPluginParamLock(isOpen);
            	info.type = NVCameraPluginInfo.NVCameraPluginType.LOCK;
            	info.param = p;
            	devieceContrl(info, null);
            	break;
            }
        }
        
    }
    
    /**
     * Prefers the bound player's live controller; without a player or controller it falls back to
     * a short message. The callback is passed on only in the short-message path.
     */
    private void devieceContrl(NVCameraPluginInfo info, NVCameraShortMessageCallbackInterf callBack){
    	if (baseCameraPlayer == null) {
            shortMessageSend(info,callBack);
        } else {
        	NVCameraControllerInterf controller = baseCameraPlayer.getCameraController();
        	if (controller != null) controller.writePluginInfo(info);
        	else shortMessageSend(info,callBack);
        	
        }	
    }
    
    private void shortMessageSend(final NVCameraPluginInfo info, final NVCameraShortMessageCallbackInterf callBack){
    	// Starts a new thread for each command. cameraNode is read when the thread runs, so a
    	// changeDeviceNode call in between changes the target. If no sender is available, the
    	// command is dropped without notice.
    	new Thread(new Runnable(){
    		@Override
    		public void run(){
    			NVCameraShortMessageSenderInterf sender = NVCameraControlFactory
    					.getShortMessageSender(cameraNode);
    			if (sender != null) {
    				sender.sendSetPluginInfo(cameraNode, info, callBack);
    			}
    		}
    	}).start();
	
    }
    
    public boolean getRecordStatus(){
    	return isRecording;
    }
    
    public boolean getTalkingStatus(){
    	return isTalking;
    }
    
    /**
     * Every callback is empty, so registration results and errors are ignored.
     */
    NVDeviceRegistManager registDeciceManager = new NVDeviceRegistManager() {
        @Override
        public void onUIStartRquets() {}

        @Override
        public void onUIRegistDeviceToUserScuess() {}

        @Override
        public void onUIGetDeviceInfoScuess(
                NVRestAPIGetDeviceOpenInfoResponse resInfo, String deviceId) {}


        @Override
        public void onUIRqeustError(NVAPIException e) {}
    };
}
