/*
 * Runs a bound Android service that holds one current camera player and drives it through a
 * message handler. A client binds, gets a ServiceBinder, and uses it to create or set the player.
 * It then posts MSG_* codes to the handler returned by getServiceHandler, and each code calls the
 * matching play, stop, talk or record method on that player's controller. The player field is
 * shared between the binder calls and the handler.
 */
package com.melsatra.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.melsatra.android.media.player.BaseCameraPlayer;
import com.melsatra.android.media.player.CameraPlayerInterf;
import com.melsatra.android.media.player.CameraPlayerV1;
import com.melsatra.android.media.player.CameraPlayerV2;
import com.melsatra.application.NVAppConfig;

public class BackService extends Service {
    public static final String ServiceName = NVAppConfig.PACKAGE_NAME + ".BackService";
    private static final String TAG = "BackService";
    private ServiceBinder serviceBinder = new ServiceBinder();
    /* message types for handler */
    public static final int MSG_START_PLAYER = 2;
    public static final int MSG_END_PLAYER = 3;
    public static final int MSG_START_TALK = 4;
    public static final int MSG_END_TALK = 5;
    public static final int MSG_START_RECORD = 6;
    public static final int MSG_END_RECORD = 7;
    
    /**
     * Null until onCreate runs, so getServiceHandler returns null if it is called before the
     * service is created.
     */
    private Handler handler = null;
    private CameraPlayerInterf currentBaseCameraPlayer = null;

    @Override
    public void onCreate() {
        // The no-argument Handler binds to the thread that calls onCreate, which is the main
        // thread for a service. Every message therefore runs there, one at a time, alongside other
        // main-thread work.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                Log.d(TAG, "bs handler message:" + msg.what);
                // Each case does nothing while no player is set. A code outside
                // MSG_START_PLAYER..MSG_END_RECORD matches no case and only reaches the super
                // call.
                switch(msg.what) {
                case MSG_START_PLAYER:
                    if (currentBaseCameraPlayer != null) {
                        currentBaseCameraPlayer.getPlayerController().play();
                    }
                    break;
                case MSG_END_PLAYER:
                    System.out.println("end player");
                    if (currentBaseCameraPlayer != null) {
                        currentBaseCameraPlayer.getPlayerController().stop();
                    }
                    break;
                case MSG_START_TALK:
                    if (currentBaseCameraPlayer != null) {
                        currentBaseCameraPlayer.getPlayerController().startTalking();
                    }
                    break;
                case MSG_END_TALK:
                    if (currentBaseCameraPlayer != null) {
                        currentBaseCameraPlayer.getPlayerController().stopTalking();
                    }
                    break;
                case MSG_START_RECORD:
                    if (currentBaseCameraPlayer != null) {
                        currentBaseCameraPlayer.getPlayerController().startRecording();
                    }
                    break;
                case MSG_END_RECORD:
                    if (currentBaseCameraPlayer != null) {
                        currentBaseCameraPlayer.getPlayerController().stopRecording();
                    }
                    break;
                }
                super.handleMessage(msg);
            }
        };
        super.onCreate();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Always returns the same binder instance. Because it is an inner class, its methods read
        // and write this service's fields directly within the same process.
        return serviceBinder;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    public class ServiceBinder extends Binder implements BackServiceControlInterf {
        @Override
        public CameraPlayerInterf getCurrentCameraPlayer() {
            return currentBaseCameraPlayer;
        }

        @Override
        public void setCurrentCameraPlayer(CameraPlayerInterf baseCameraPlayer) {
            currentBaseCameraPlayer = baseCameraPlayer;
        }

        @Override
        public CameraPlayerInterf newCameraPlayer(int playerVersion) {
            // V2 builds CameraPlayerV2, and any other value, including unknown ones, falls back to
            // CameraPlayerV1. The new player replaces the current one, so later handler messages
            // act on it.
            if (BaseCameraPlayer.V2 == playerVersion)
                currentBaseCameraPlayer = new CameraPlayerV2(BackService.this);
            else
                currentBaseCameraPlayer = new CameraPlayerV1(BackService.this);
            return currentBaseCameraPlayer;
        }

		@Override
		public Handler getServiceHandler() {
			return handler;
		}
    }
}
