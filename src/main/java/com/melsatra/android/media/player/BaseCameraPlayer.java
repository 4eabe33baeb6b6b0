/*
 * Plays a camera stream. Controller callbacks deliver channel descriptions and media frames, which
 * go to video and audio decoder handlers either directly or through bounded queues, each drained
 * by its own worker thread. When channels are selected, the old video path is torn down and new
 * codecs and handlers are built. Connection, error, counter and decode events become status codes
 * posted to an Android Handler. Decoded bitmaps go to a frame callback, and the decode rate
 * becomes a quality level. Locally recorded audio is wrapped as frames and written back through
 * the audio controller, or through the video controller when there is no audio controller.
 */
package com.melsatra.android.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.belvenix.echocancelling.Standardization;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.android.media.NVAudioHandlerCallback;
import com.melsatra.android.media.NVAudioHandlerInterface;
import com.melsatra.android.media.NVAudioHandlerV1;
import com.melsatra.android.media.NVAudioHandlerV2;
import com.melsatra.android.media.NVMediaFrameBlockCache;
import com.melsatra.android.media.NVMediaRecord;
import com.melsatra.android.media.NVVideoHandler;
import com.melsatra.android.media.NVVideoHandlerCallback;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamAudio;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public class BaseCameraPlayer {

	/**
	 * Static flag shared by every player, read each time initAudioHandler runs: true builds
	 * NVAudioHandlerV2 with the context, false builds NVAudioHandlerV1.
	 */
	public static boolean auioEchoCancellation = false; 
	private static final String TAG = "CameraPlayer";
	/**
	 * Status codes are posted as the Message what value by statusUpdate; some also carry an object
	 * or two int arguments, for example STATUS_DIMENSION_GOT with width and height.
	 */
	public static final int STATUS_UNKNOWN 		   = 0;
	public static final int STATUS_NEW 			   = 1;
	public static final int STATUS_INITED 		   = 2;
	public static final int STATUS_CONNECT_START   = 3;
	public static final int STATUS_CONNECT_FAIL    = 4;
	public static final int STATUS_CONNECT_SUCC    = 5;
	public static final int STATUS_VIDEO_DECODED   = 6;
	public static final int STATUS_MUTE            = 7;
	public static final int STATUS_UNMUTE          = 8;
	public static final int STATUS_CONNECT_BROKEN  = 9;
	public static final int STATUS_STOPED          = 10;
	public static final int STATUS_TALKING_START   = 11;
	public static final int STATUS_TALKING_END     = 12;
	public static final int STATUS_RECORDING_START = 13;
	public static final int STATUS_RECORDING_END   = 14;
	public static final int STATUS_RECORDING_COMPRESS_START   = 15;
	public static final int STATUS_RECORDING_COMPRESS_END   = 16;
	public static final int STATUS_FPS_CHANGE      = 17;
	public static final int STATUS_SENSOR_UPDATE      = 18;
	public static final int STATUS_BINDED		   = 19;
	public static final int STATUS_TCP_CONNECTION   = 20;
	public static final int STATUS_UDP_CONNECTION   = 21;
	public static final int STATUS_TRANSFER_CONNECTION   = 22;
	public static final int STATUS_DIMENSION_GOT   = 23;
	public static final int STATUS_SDCARD_STATE   = 24;
	public static final int STATUS_REPLAY_STARTTIME_FIX   = 25;
	public static final int STATUS_UPDATE_REPLAYTIME   = 26;
	public static final int STATUS_CONUT_STREAMING_DATA   = 27;
	public static final int STATUS_UPDATE_3GPLAYTIME   = 28;
	public static final int STATUS_TALKBACK_FLASH   = 29;
	public static final int STATUS_RECONNECT_TO_PLAY   = 30;
	public static final int STATUS_UPDATE_FLOW_RATE   = 31;
	public static final int STATUS_LOGIN_TRAN_SERVER_ERROR   = 33;
	public static final int STATUS_AUDIO_CONNECT_SUCESS   = 35;
	public static final int V1 = 1;
	public static final int V2 = 2;
 	public static String PLAYER_NAME = "";
 	/**
 	 * These values set callBackType, which decides what a NVCameraControlCallback handles: video
 	 * only, audio only, or both.
 	 */
 	public static int VIDEO_CALLBACK = 2;
 	public static int AUDIO_CALLBACK = 3;
 	public static int VIDEO_AUDIO_CALLBACK = 4;
 	/**
 	 * Guards mediaRecord.put, which runs on whatever thread delivers frames.
 	 */
 	Object lock = new Object();
 	protected int videoFramerate;
    protected Long iStopTimeMills;
    protected Long iStartTimeMills;
    protected int iTaskType;
    protected NVCameraControllerInterf videoController;
    protected NVCameraControllerInterf audioController;
    protected NVKeyManager keyManager;
    protected Handler handler = null;
    protected VideoFrameCallbackInterf callbackInterf;
    protected NVCameraControlCallback videoControllCallback;
    protected NVCameraControlCallback audioControllCallback;
    protected NVDeviceNode deviceNode;
    protected NVVideoHandler videoHandler;
    protected NVMediaRecord mediaRecord;
    protected NVAudioHandlerInterface audioHandler;
    /**
     * These fields form the FPS window. lastFrameRead and lastFPSCountTime mark where the current
     * window starts, and lastLevel is the last level posted, so STATUS_FPS_CHANGE fires only when
     * the level changes.
     */
    private int lastLevel = 0;
    private int framesRead = 0;
    private int lastFrameRead = 0;
    private long startCountTime = 0;
    private long lastFPSCountTime = 0;
    /**
     * Written by both the audio and the video paths; onAudioRecorded stamps outgoing audio with
     * it, cast to int.
     */
    private long lastFramePTS = 0;
	/**
	 * Set once the first thumbnail is saved and never cleared in this class, so each player saves
	 * at most one thumbnail.
	 */
	private boolean saved = false;
	private int mediaQualityLevel = 0;
	/**
	 * When true, frames go through NVMediaLinkedBlockingQueueCache and worker threads, and those
	 * workers, not the stop methods, finish the handlers.
	 */
	private boolean useCache = true;
	
	/**
	 * Each instance filters every event by callBackType, so a video-only and an audio-only
	 * callback can share one player without double work.
	 */
	public class NVCameraControlCallback implements NVCameraControlCallbackInterf{

		/**
		 * One-shot switches: setVideoCodecInit(false) skips rebuilding for just the next
		 * onChannelSelected, because both flags are reset to true at its end.
		 */
		public boolean needVideoCodecInit = true;
		public boolean needAudioCodecInit = true;
		int callBackType;
		public NVCameraControlCallback(int cb) {
			callBackType = cb;
		}
		public void setVideoCodecInit(boolean b){
			needVideoCodecInit = b;
		}
		public void setAudioCodeInit(boolean b){
			needAudioCodecInit = b;
		}
		@Override
		public void onChannelSelected(List<NVCameraChannelInfo> channels) {
			Log.i(TAG, "onChannelSelected()");
			NVCameraChannelParamVideo vp = null;
			NVCameraChannelParamAudio ap = null;
			
			if(null != channels){
				for(NVCameraChannelInfo ci:channels){
					if(ci.mediaType == NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO)
						vp = (NVCameraChannelParamVideo)(ci.param);
					else if(ci.mediaType == NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO)
						ap = (NVCameraChannelParamAudio)(ci.param);
				}
			}
			// The old video path is torn down with exitCloseCache true, which blocks until the old
			// worker thread has released its semaphore, so it cannot race the handler and cache
			// built below.
			if(((callBackType == VIDEO_CALLBACK) ||(callBackType == VIDEO_AUDIO_CALLBACK) ) && (needVideoCodecInit)){
				stopVideoHandeler(true);
			}
			if(mediaRecord == null){
				mediaRecord = new NVMediaRecord();
			}
			if(callBackType == VIDEO_CALLBACK ){
				if(needVideoCodecInit == true){
					videoCodec = new NetviewCodec();
					if(null != vp)
						initVideoHandler(vp, videoCodec);
					if(null != videoController)
						videoController.setCounter(2, NVStreamCounterInterf.NVStreamCounterResultFormat.PERIOD_RATE, true, false, false);
				}
			}else
			if(callBackType == AUDIO_CALLBACK ){
				if(needAudioCodecInit == true){
					audioCodec = new NetviewCodec();
					// An existing audio handler is kept, so a second channel selection does not
					// start a second audio pipeline.
					if(null != ap && audioHandler == null)
						initAudioHandler(ap, audioCodec);
				}
			}else
			if(callBackType == VIDEO_AUDIO_CALLBACK  && (needVideoCodecInit == true)){
				videoCodec = new NetviewCodec();
				audioCodec = new NetviewCodec();
				if(null != vp)
					initVideoHandler(vp, videoCodec);
				if(null != ap && audioHandler == null)
					initAudioHandler(ap, audioCodec);
				if(null != videoController)
					videoController.setCounter(2, NVStreamCounterInterf.NVStreamCounterResultFormat.PERIOD_RATE, true, false, false);
			}
			needVideoCodecInit = true;
			needAudioCodecInit = true;
		}

		@Override
		public void onConnectionEstablished(NVCameraConnectionType connType) {
			Log.w(TAG, "onConnected():" + connType.name());
			// Audio-only callbacks post no connection status, so the UI sees each connection once,
			// from the video side.
			if((callBackType == VIDEO_CALLBACK ) || (callBackType == VIDEO_AUDIO_CALLBACK)){
				statusUpdate(STATUS_CONNECT_SUCC);
				switch(connType){
				case TCP_LAN: statusUpdate(STATUS_TCP_CONNECTION); break;
				case UDP_PUNCH: statusUpdate(STATUS_UDP_CONNECTION); break;
				case TCP_TRAN: statusUpdate(STATUS_TRANSFER_CONNECTION); break;
				default: break;
				}
			}
		}

		@Override
		public void onConnectionLost() {
			Log.w(TAG, "onConnectionLost()");
			// exitCloseCache is false here, so the worker is interrupted but not waited for; the
			// audio-only branch posts no STATUS_CONNECT_BROKEN.
			if(callBackType == VIDEO_CALLBACK ){
				stopVideoHandeler(false);
				statusUpdate(STATUS_CONNECT_BROKEN);
			}
			else{
				if(callBackType == AUDIO_CALLBACK)
					stopAudioHandeler(false);
				else if  (callBackType == VIDEO_AUDIO_CALLBACK){
					stopVideoHandeler(false);
					stopAudioHandeler(false);
					statusUpdate(STATUS_CONNECT_BROKEN);
				}
			}
		}

		@Override
		public void onMediaAvaliable(NVCameraMediaFrame mediaFrame) {
			
			
			// With a cache present, the frame is queued and decoded on the worker thread.
			// Otherwise it is decoded right away on the delivering thread.
			if(mediaFrame.isVideoFrame()){
				if(useCache && videoCache != null)
					videoCache.publish(mediaFrame);
				else
					handleVideoFrame(videoHandler, mediaFrame);
			}
			else if(mediaFrame.isAudioFrame()){
				if(useCache && audioCache != null)
					audioCache.publish(mediaFrame);
				else
					handleAudioFrame(audioHandler, mediaFrame);
			}	
			// Every frame, video or audio, is also handed to the recorder, whichever path decoded
			// it.
			synchronized(lock){
				if(mediaRecord != null)
					mediaRecord.put(mediaFrame);
			}
		}


		@Override
		public void onRingCallComplete(String contact) {
			
		}

		@Override
		public void onErrorHappend() {
			Log.e(TAG, "onErrorHanpped()");
			if(callBackType == VIDEO_CALLBACK || (callBackType == VIDEO_AUDIO_CALLBACK)){
				statusUpdate(STATUS_CONNECT_BROKEN);
			}
		}

		@Override
		public void onPluginInfoAvaliable(NVCameraPluginInfo pluginInfo) {
			if((callBackType == VIDEO_CALLBACK ) || (callBackType == VIDEO_AUDIO_CALLBACK))
				statusUpdate(STATUS_SENSOR_UPDATE, pluginInfo);
		}

		@Override
		public void onClientLoginError(LOGIN_FAILURE_REASON reason) {

			if((callBackType == VIDEO_CALLBACK ) || (callBackType == VIDEO_AUDIO_CALLBACK))
				statusUpdate(STATUS_LOGIN_TRAN_SERVER_ERROR, reason);
		
		}

		@Override
		public void onCounterAvaliable(String counter) {
			if((callBackType == VIDEO_CALLBACK ) || (callBackType == VIDEO_AUDIO_CALLBACK))
				statusUpdate(STATUS_UPDATE_FLOW_RATE, counter);
		}

		@Override
		public void onErrorFromClientHappend(int error_code) {
			
		}

	}


	NetviewCodec videoCodec,audioCodec;
	private NVMediaFrameBlockCache videoCache,audioCache;
	private Thread videoCacheProcessor,audioCacheProcessor;
	private Semaphore videoCacheSemp,audioCacheSemp;
    private Context mContext;

	
    /**
     * Bridges decoder output to videoFrameDecoded, which forwards the bitmap to callbackInterf.
     */
    NVVideoHandlerCallback videoHandlerCallback = new NVVideoHandlerCallback() {

		@Override
		public void onVideoDecoded(Bitmap videoBits) {
			videoFrameDecoded(videoBits);
		}
	};
	NVAudioHandlerCallback audioHandlerCallback = new NVAudioHandlerCallback() {

		@Override
		public void onAudioRecorded(byte[] data) {
			
				// Captured audio is sent upstream with the PTS of the last frame received,
				// preferring the audio controller.
				if(audioController != null){
					NVCameraMediaFrame m = new NVCameraMediaFrame(false, false, (int)lastFramePTS, data);
					audioController.writeMediaFrame(m);
				}else
				if(videoController != null){
					NVCameraMediaFrame m = new NVCameraMediaFrame(false, false, (int)lastFramePTS, data);
					videoController.writeMediaFrame(m);
				}
			}
	};
	

    /**
     * basic class for all camera player, it handles base player status update and video frame cb
     */
    public BaseCameraPlayer(Context context) {
        super();
        mContext = context;
        statusUpdate(STATUS_NEW);
    }
	
	/**
	 * close() runs at once. finish() runs here only without a cache; with a cache, the exiting
	 * worker thread finishes the handler and nulls it. Nulling audioCache also makes the worker's
	 * loop test fail even if the interrupt is missed.
	 */
	private void stopAudioHandeler(boolean exitCloseCache){
		if(audioHandler != null){
			audioHandler.close();
			if(useCache == false){
				audioHandler.finish();
				audioHandler = null;
			}
		}
		if(useCache && audioCacheProcessor != null ){
			try{
				audioCacheProcessor.interrupt();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			audioCache = null;
			try{
				audioCacheProcessor.interrupt();
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		try {
			// The worker holds this semaphore while it runs, so acquire blocks until the worker
			// has released it on exit. The semaphore is then released and dropped, making this a
			// wait for thread end.
			if(exitCloseCache && audioCacheSemp != null){
				   audioCacheSemp.acquire();
				   audioCacheSemp.release();
				   audioCacheSemp = null;
			   }
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		audioCacheProcessor = null;
	}
	
	private void stopVideoHandeler(boolean exitCloseCache){
		if(videoHandler != null){
			videoHandler.close();
			if(useCache == false){
				videoHandler.finish();
				videoHandler = null;
			}
		}
		if(useCache){
			if(videoCacheProcessor != null){
				try{
					videoCacheProcessor.interrupt();
				}catch(NullPointerException e){
					e.printStackTrace();
				}
				videoCache = null;
				try{
					videoCacheProcessor.interrupt();
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
			try {
				if(exitCloseCache && videoCacheSemp != null){
					videoCacheSemp.acquire();
					videoCacheSemp.release();
					videoCacheSemp = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			videoCacheProcessor = null;
		}
	}
	
	private void videoFrameDecoded(Bitmap videoBit){
		
		if(callbackInterf != null ){
			// Example: framesRead goes 0, 1, 2, 3, and at 3 (3 % 15 == 3) the thumbnail is saved.
			// A later count such as 18 also matches if an earlier step skipped past 3.
			if(!saved && (framesRead%15 == 3) ){
				saved = true;
				statusUpdate(STATUS_VIDEO_DECODED);
				callbackInterf.saveThumb(videoBit);
			}
			callbackInterf.videoFrameUpdate(videoBit);
		}
	}
	
	/**
	 * Does nothing while no handler is set, so status codes raised before one is assigned are
	 * lost.
	 */
	public void statusUpdate(int code){
		if(handler != null)
			handler.obtainMessage(code).sendToTarget();
	}
	
	private void statusUpdate(int code, Object obj){
		if(handler != null)
			handler.obtainMessage(code,obj).sendToTarget();
	}
	
	private void statusUpdate(int code, int arg0, int arg1){
		if(handler != null)
			handler.obtainMessage(code,arg0,arg1).sendToTarget();
	}
	
	
	


	private void initVideoHandler(NVCameraChannelParamVideo vp, NetviewCodec codec){
		videoHandler = new NVVideoHandler();

	
		videoHandler.init(codec, vp.width, vp.height, 		
				videoHandlerCallback);
		Log.i(TAG, String.format("Video: framerate: %d, width:%d, height:%d, bitrate:%d", 
				vp.framerate, vp.width, vp.height, vp.bitrate));
		videoFramerate = vp.framerate;
		framesRead = 0;
		lastLevel = 0;
		lastFrameRead = 0;
		lastFPSCountTime = System.currentTimeMillis();
		// A fresh semaphore, queue and thread are created on every init; the video queue drops
		// frames when backed up, the audio one does not.
		if(useCache){
			videoCacheSemp = new Semaphore(1);
			videoCache = new NVMediaLinkedBlockingQueueCache(true);
			videoCacheProcessor = new Thread(new Runnable() {
				public void run() {
					try{
						// The worker takes the permit before its loop, so stopVideoHandeler(true)
						// can wait on it.
						videoCacheSemp.acquire();
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					// The loop ends on an interrupt or when stopVideoHandeler nulls videoCache.
					// Exceptions from a single frame are printed and the loop keeps going.
					while(!Thread.interrupted() && videoCache != null){
						try{
						NVCameraMediaFrame v = videoCache.consume();
						if(v != null){
							handleVideoFrame(videoHandler, v);
						}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					// Finishing the handler here keeps decoding and teardown on the same thread.
					if(videoHandler != null){
						videoHandler.finish();
						videoHandler = null;
					}
					if(null != videoCacheSemp)
						videoCacheSemp.release();
				}
			});
			videoCacheProcessor.start();
		}
		statusUpdate(STATUS_DIMENSION_GOT,vp.width,vp.height);
	}
	private void initAudioHandler(NVCameraChannelParamAudio ap, NetviewCodec codec){
		
		if(auioEchoCancellation == true)
			audioHandler = new NVAudioHandlerV2(mContext);
		else
			audioHandler = new NVAudioHandlerV1();
		
	    // The static sample rate is set before init, so it matches this stream's rate.
	    Standardization.SAMPLE_RATE = ap.samplerate;
		audioHandler.init(codec,
				ap.samplerate , ap.channels);

		if(useCache){
			audioCacheSemp = new Semaphore(1);
			audioCache = new NVMediaLinkedBlockingQueueCache(false);
			audioCacheProcessor = new Thread(new Runnable() {
				public void run() {
					try{
						audioCacheSemp.acquire();
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					while(!Thread.interrupted() && audioCache != null){
						try{
						NVCameraMediaFrame v = audioCache.consume();
						if(v != null)
							handleAudioFrame(audioHandler, v);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if(audioHandler != null){
						audioHandler.finish();
						audioHandler = null;
					}
					audioCacheSemp.release();
				}
			});
			audioCacheProcessor.start();
		}
	}
	private void handleVideoFrame(NVVideoHandler handler, NVCameraMediaFrame v){
		if(null == handler)
			return;
		// onVideoDataSunk returns how many frames it produced, and framesRead adds them up over
		// the whole session.
		framesRead += handler.onVideoDataSunk(v.getMediaData() , v.isKeyFrame());

		// Set on the first frame only; it is the base for the total rate logged below.
		if(startCountTime <= 0)//first frame read
		{
			startCountTime = System.currentTimeMillis();
		}
		//calculate FPS
		long t = System.currentTimeMillis();
		// Evaluated only after more than 2000 ms and at least one new frame. Example: framerate
		// 15, 3000 ms elapsed, 30 frames decoded gives 15*3000/30 = 1500 by long division, then
		// /1000.0 = 1.5, which is level 2. The slower the decode, the higher the value, and at 2.5
		// or more the level is 1.
		if(t - lastFPSCountTime > 2000  && (framesRead - lastFrameRead > 0)){ 
			//update FPS
			double fps = videoFramerate * (t - lastFPSCountTime) / (framesRead - lastFrameRead) / 1000.0 ;
			int level;
			if(fps >= 2.5){
				level = 1;
			}
			else if(fps >= 1.5){
				level = 2;
			}
			else if(fps >= 0.5){
				level = 3;
			}
			else
				level = 3;
			// videoFramerate / fps is the frames decoded per second; in the example, 15 / 1.5 =
			// 10, which matches 30 frames in 3 seconds.
			Log.i(TAG, String.format("Frame decoded: %s fps: %.2f level:%d total: %.2f", framesRead, videoFramerate / fps,level,(double)(framesRead)*1000.0/ (double)((t - startCountTime))  ));
			if(lastLevel != level)
			{
				statusUpdate(STATUS_FPS_CHANGE, level );
				
			}
			lastLevel = level;
			lastFrameRead = framesRead;
			lastFPSCountTime = t;
			Log.w("PTS", "pts:"+ (v.getPTS() - lastFramePTS));
			// The PTS is stored only at window ends, and handleAudioFrame also writes it on every
			// audio frame, so the logged difference can span either stream.
			lastFramePTS = v.getPTS();
		}
			
	}
	private void handleAudioFrame(NVAudioHandlerInterface handler, NVCameraMediaFrame v){
		if(handler != null)
		{
			handler.onAudioDataSunk(v.getMediaData());
			lastFramePTS = v.getPTS();
		}
	}

	/**
	 * Bounded frame queue shared by one producer, the controller callback, and one consumer, a
	 * worker thread.
	 */
	class NVMediaLinkedBlockingQueueCache implements NVMediaFrameBlockCache{
		private final static int MAX_CAP = 100;
		/**
		 * put blocks the delivering thread once 100 frames are queued; dropping happens only on
		 * the consume side.
		 */
		BlockingQueue<NVCameraMediaFrame> frames = new LinkedBlockingQueue<NVCameraMediaFrame>(MAX_CAP);
		private boolean dropWhenFull = false;
		
		public NVMediaLinkedBlockingQueueCache(boolean allowDropFrame){
			dropWhenFull = allowDropFrame;
		}
		
		@Override
		public void publish(NVCameraMediaFrame nvMediaFrame) {


			try {
				frames.put(nvMediaFrame);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		
		@Override
		public NVCameraMediaFrame consume() {
			NVCameraMediaFrame r = null;
			try{
				// Once more than 65 frames are waiting (100 * 0.65), a dropping queue throws away
				// frames up to and including the next key frame. Decoding then resumes from a key
				// frame instead of falling further behind.
				if(dropWhenFull &&
					(frames.size() > (MAX_CAP*0.65))){
					
					// skip ahead to the next key frame when the queue is backing up
					while(true){
						r = frames.take();
						if(r.isKeyFrame())
							break;
					}
				}
				else{
					r = frames.take();
				}
				
			}
			catch(InterruptedException ex){
				// An interrupt while waiting returns null; both workers skip a null frame and then
				// leave their loop when they see the interrupt flag.
				ex.printStackTrace();
				r = null;
			}
			
			return r;
		}	
	}
}
