/*
 * Plays one camera device's media through two separate controllers, one for video and one for
 * audio, which play() creates and stopPlayer() closes and clears. Callers bind a frame callback,
 * call init or initBell to set the device, key manager, task type and a one-day time window, then
 * drive playback, recording, muting and talking through the PlayerControlInterf from
 * getPlayerController(). play() connects directly when the device is reachable locally or through
 * UPnP; otherwise it uses relay tickets, taken from a doorbell event given to initBell or else
 * requested from the app server. Connection work runs on background threads and reports progress
 * only through statusUpdate codes, and audio is attempted only after video has connected.
 */
package com.melsatra.android.media.player;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE;
import com.belvenix.net.ticket.TicketInfo;
import com.melsatra.android.media.NVMediaConverter;
import com.melsatra.android.media.NVMediaRecordResult;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.android.media.player.fragment.CamPlayFragment;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent.ParamDoorBell;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent.ParamDoorBellV2;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CameraPlayerV2 extends BaseCameraPlayer implements CameraPlayerInterf{
    
    String TAG = "CameraPlayerV2";

    PlayerControlInterf playerControlInterf;
    
    /**
     * Last mode applied by changeVoIPMode; it stays unchanged when that call returns early.
     */
    private boolean VoIPOn = false;
    
    /**
     * Quality level last passed to setMediaQualityLevel, starting at 0; used to ignore repeat
     * requests.
     */
    private int mediaQualityLevel = 0;
    /**
     * Maps channel type to quality level and is handed to the video controller on connect and on
     * changeChannel; setMediaQualityLevel replaces the whole map, so readers must not keep an old
     * reference.
     */
    private Map<NVMediaChannelMediaType, Integer> typeAndLevelForVideo = new HashMap<NVMediaChannelMediaType, Integer>();
    /**
     * Audio counterpart, filled in the constructor with AUDIO at level 0 and never replaced
     * afterwards.
     */
    private Map<NVMediaChannelMediaType, Integer> typeAndLevelForAduio;
    
    /**
     * Set by setRecordPath and read by startRecording and by the conversion in stopRecording, so
     * they must be set before recording begins.
     */
    private String record_targetPath;
    private String record_videoSrcPath;
    private String record_audioSrcPath;

    /**
     * Doorbell event data from initBell; when non-null, connectTranPlay takes relay tickets from
     * it instead of asking the app server.
     */
    ParamDoorBellV2 bell;
    
    public CameraPlayerV2(Context context) {
        super(context);
        
        typeAndLevelForVideo.put(NVMediaChannelMediaType.VIDEO, 0);
        typeAndLevelForAduio = new HashMap<NVCameraChannelInfo.NVMediaChannelMediaType, Integer>();
        typeAndLevelForAduio.put(NVMediaChannelMediaType.AUDIO, 0);
        
        initPlayerControlInterf();
    }
    
    @Override
    public void bind(VideoFrameCallbackInterf callbackInterf, Handler handler){
        // A null argument keeps the previously bound callback or handler rather than clearing it,
        // and STATUS_BINDED is reported either way.
        if(callbackInterf != null){
            this.callbackInterf = callbackInterf;
        }
        if(handler != null){
            this.handler = handler;
        }
        statusUpdate(STATUS_BINDED);
    }
    
    @Override
    public void initBell(NVDeviceNode deviceNode, NVKeyManager keyManager,
            int taskType, Long timeMills,Object obj) {
        // The cast throws if obj is some other type; a null obj leaves bell null, which sends
        // connectTranPlay to the app server for tickets.
        bell = (ParamDoorBellV2) obj;
        
        this.deviceNode = deviceNode;
        this.keyManager = keyManager;
        PLAYER_NAME = deviceNode.serialNumber;
        iTaskType = taskType;
        iStartTimeMills = timeMills;
        // The stop time is one day after the start: 1000*60*60*24 = 86,400,000 ms, so a start of
        // 5,000 gives a stop of 86,405,000. A null timeMills throws here when it is unboxed.
        iStopTimeMills = iStartTimeMills + 1000 * 60 * 60 * 24;
        statusUpdate(STATUS_INITED);
    }
    
    @Override
    public void init(NVDeviceNode deviceNode, NVKeyManager keyManager,
            int taskType, Long timeMills) {
        this.deviceNode = deviceNode;
        this.keyManager = keyManager;
        PLAYER_NAME = deviceNode.serialNumber;
        iTaskType = taskType;
        iStartTimeMills = timeMills;
        iStopTimeMills = iStartTimeMills + 1000 * 60 * 60 * 24;
        statusUpdate(STATUS_INITED);
    }
    
    @Override
    public boolean isActive() {
        // Counts as active as soon as either the video handler or the audio handler reports itself
        // initialized.
        return (videoHandler != null && videoHandler.inited) || (audioHandler != null && audioHandler.getInit());
    }
    
    @Override
    public PlayerControlInterf getPlayerController() {
        return playerControlInterf;
    }
    
    /**
     * Closes and drops both controllers; afterwards getCameraController returns null and
     * changeVoIPMode does nothing until play() builds new ones.
     */
    private void stopPlayer(){
        Log.e(TAG, "stopPlayer()");
        if(videoController != null){
            videoController.closeConnection();
        }
        videoController = null;
        if(audioController != null){
            audioController.closeConnection();
        }
        audioController = null;
    }
    
    private void connectLocalPlay(){
        // Runs on its own thread because connectMedia blocks; videoController must already have
        // been set by play().
        new Thread(new Runnable() {
            @Override
            public void run() {
                statusUpdate(STATUS_CONNECT_START);
                if(videoController.connectMedia(iTaskType, typeAndLevelForVideo, iStartTimeMills, iStopTimeMills)){
                    // Audio is started only after video has connected, and STATUS_CONNECT_SUCC is
                    // reported without waiting for the audio result.
                    connectLocalAudio();
                    statusUpdate(STATUS_CONNECT_SUCC);
                }else{
                    statusUpdate(STATUS_CONNECT_FAIL);
                }
            }
        }).start();
    }
    
    private void connectLocalAudio(){
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Half-second delay before the audio connect; an interrupt is only printed and
                    // the connect still proceeds.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only success is reported; a failed audio connect sends no status.
                if(audioController != null && audioController.connectMedia(iTaskType, typeAndLevelForAduio, iStartTimeMills, iStopTimeMills))
                    statusUpdate(STATUS_AUDIO_CONNECT_SUCESS);
            }
        }).start();
    }
    
    private void connectTranAudio(final TicketInfo info){
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Always uses the live task type regardless of iTaskType, together with the
                // ticket, address and port of the audio TicketInfo.
                if(audioController != null && audioController.connectMediaV2(TASK_TYPE.TASK_TYPE_LIVING.ordinal(), typeAndLevelForAduio, iStartTimeMills, iStopTimeMills, info.getTicket(), info.getAddr(), info.getPort()))
                    statusUpdate(STATUS_AUDIO_CONNECT_SUCESS);
            }
        }).start();
    }
    private void connectTranPlay() {
    	
		new Thread(new Runnable() {
			public void run() {
				 // Both start empty; a type that never appears in the ticket list leaves that
				 // object's getTicket() null.
				 TicketInfo infoVideo = new TicketInfo();
				 TicketInfo infoAudio = new TicketInfo();
				if(bell == null){
					// Without doorbell data, a single request asks the app server for tickets in
					// AUDIO_VIDEO mode; a null reply fails the connection.
					CT2A_ALLOC_TRANSFER_V2_ACKPKT  ackPKT = videoController.getTickectFromAPPServer(CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE.AUDIO_VIDEO , iTaskType);
					if (ackPKT == null) {
						statusUpdate(STATUS_CONNECT_FAIL);
						return;
					}
					if ((!ackPKT.list.isEmpty())) {
						// Entries are sorted by comparing their type with TRANS_MODE ordinals; a
						// later entry of the same type overwrites an earlier one, and other types
						// are ignored.
						for (TicketInfo info : ackPKT.list) {
							if (info.getType() == TRANS_MODE.VIDEO.ordinal()) {
								infoVideo.setTicket(info.getTicket());infoVideo.setType(TRANS_MODE.VIDEO.ordinal());infoVideo.setAddr(info.getAddr());infoVideo.setPort(info.getPort());
							} else if (info.getType() == TRANS_MODE.AUDIO.ordinal()) {
								infoAudio.setTicket(info.getTicket());infoAudio.setType(TRANS_MODE.AUDIO.ordinal());infoAudio.setAddr(info.getAddr());infoAudio.setPort(info.getPort());
							}
						}
					}
				}else{
					if(bell.list == null) return;
					// Same sorting as the server branch, using the ticket, address and port
					// carried in the doorbell event.
					for(ParamDoorBell b:bell.list){
						if (b.type == TRANS_MODE.VIDEO.ordinal()) {
							infoVideo.setTicket(b.ticket);infoVideo.setType(TRANS_MODE.VIDEO.ordinal());infoVideo.setAddr(b.addr);infoVideo.setPort(b.port);
						} else if (b.type == TRANS_MODE.AUDIO.ordinal()) {
							infoAudio.setTicket(b.ticket);infoAudio.setType(TRANS_MODE.AUDIO.ordinal());infoAudio.setAddr(b.addr);infoAudio.setPort(b.port);
						}
					}
				}
				// Only the video ticket is required here; a missing audio ticket is not checked.
				if(infoVideo.getTicket() == null){
					statusUpdate(STATUS_CONNECT_FAIL);
					return;
				}
				// A second thread does the blocking video connect and returns silently if stop()
				// has already cleared videoController.
				new Thread(new Runnable() {
					public void run() {
						if(videoController == null) return;
						statusUpdate(STATUS_CONNECT_START);
						Log.w("playerTickect", infoVideo.getTicket() == null ? "null" : infoVideo.getTicket());
						if(videoController.connectMediaV2(TASK_TYPE.TASK_TYPE_LIVING.ordinal(), typeAndLevelForVideo, iStartTimeMills, iStopTimeMills, infoVideo.getTicket(), infoVideo.getAddr(), infoVideo.getPort())){
							// Audio joins only when CamPlayFragment's static audioOpen flag is set
							// at the moment video succeeds.
							if(CamPlayFragment.audioOpen){ //audioBTN Open 
								connectTranAudio( infoAudio);
							}
							statusUpdate(STATUS_CONNECT_SUCC);
						} else
							statusUpdate(STATUS_CONNECT_FAIL);
					}
				}).start();
			}
		}).start();
	}
    
    private void initPlayerControlInterf(){
        playerControlInterf = new PlayerControlInterf() {
            
            @Override
            public void play() {
                
                // Each play() creates a new callback and controller for video and another pair for
                // audio, each callback built with its own tag.
                videoControllCallback = new NVCameraControlCallback(VIDEO_CALLBACK);
                videoController = NVCameraControlFactory.getCameraController(videoControllCallback, deviceNode);
                
                audioControllCallback =  new NVCameraControlCallback(AUDIO_CALLBACK);
                audioController = NVCameraControlFactory.getCameraController(audioControllCallback, deviceNode);
                
                // Direct connection when UPnP is enabled or the node is reachable as LOCAL or
                // BOTH_CLOUD_LOCAL, compared by ordinal; any other reachability value takes the
                // relay path.
                if (deviceNode.upnpEnabled ||
                        deviceNode.reachable.ordinal() == NVDeviceNode.NodeReachable.LOCAL.ordinal() ||
                        deviceNode.reachable.ordinal() == NVDeviceNode.NodeReachable.BOTH_CLOUD_LOCAL.ordinal()) {
                    connectLocalPlay();
                } else {
                    connectTranPlay();
                }
            }
            
            @Override
            public void pause() {
                
            }
            
            @Override
            public void stop() {
                stopPlayer();
                
                // Reported after both controllers have been closed.
                statusUpdate(STATUS_STOPED);
            }
            
            @Override
            public void mute() {
                // Mute acts on the playback handler only; the status is reported even when no
                // audio handler exists.
                if(audioHandler != null ){
                    audioHandler.setMute(true);
                }
                statusUpdate(STATUS_MUTE);
            }
            
            @Override
            public void unmute() {
                if(audioHandler != null ){
                    audioHandler.setMute(false);
                }
                statusUpdate(STATUS_UNMUTE);
            }
            
            @Override
            public void setRecordPath(String targetPath, String h264SrcPath, String aacSrcPath) {
                record_targetPath = targetPath;
                record_videoSrcPath = h264SrcPath;
                record_audioSrcPath = aacSrcPath;
            }
            
            @Override
            public void startRecording() {
                // With no mediaRecord nothing is written, yet STATUS_RECORDING_START is still
                // reported.
                if(mediaRecord != null){
                    mediaRecord.startRecording(record_videoSrcPath, record_audioSrcPath);
                }
                
                statusUpdate(STATUS_RECORDING_START);
            }
            
            @Override
            public void stopRecording() {
                // Reported on the caller's thread before the background work starts.
                statusUpdate(STATUS_RECORDING_END);
                
                Thread thread = new Thread((new Runnable() {
                    @Override
                    public void run() {
                        NVMediaRecordResult recordResult = null;
                        if(mediaRecord != null){
                            recordResult = mediaRecord.stopRecording();
                            // Cleared so a later startRecording writes nothing until mediaRecord
                            // is set again.
                            mediaRecord = null;
                        }
                        stopPlayer();
                        statusUpdate(STATUS_RECORDING_COMPRESS_START);
                        
                        if(recordResult != null){
                            Log.i(TAG, String.format("RecordResult: Video:[%d, %d, %d], Audio:[%d, %d, %d]", 
                                            recordResult.videoStartPTS, 
                                            recordResult.videoStopPTS, 
                                            recordResult.videoFrames, 
                                            recordResult.audioStartPTS, 
                                            recordResult.audioStopPTS, 
                                            recordResult.audioFrames));
                            
                            // Builds the target file from the recorded audio and video sources at
                            // videoFramerate, using the PTS values and frame counts in
                            // recordResult; STATUS_RECORDING_COMPRESS_END follows whether or not a
                            // result existed.
                            NVMediaConverter.nvt2mp4(new NetviewCodec(), recordResult, videoFramerate, record_audioSrcPath, record_videoSrcPath, record_targetPath);
                        }
                        statusUpdate(STATUS_RECORDING_COMPRESS_END);
                    }
                }));
                thread.start();
            }
            
            @Override
            public void startTalking() {
                if(audioHandler != null){
                    if(audioController != null){
                        // With echo cancellation the device keeps sending audio (TWOWAY);
                        // otherwise audio flows only from client to device.
                        if(auioEchoCancellation){
                            audioController.setAudioDirection(NVCameraAudioDirection.TWOWAY);
                        }else{
                            audioController.setAudioDirection(NVCameraAudioDirection.CLIENT2DEVICE);
                        }
                    }
                    // Local track playback is switched off while talking.
                    audioHandler.useAudioTackPlay(false);
                    audioHandler.startTalking(audioHandlerCallback);
                }
                statusUpdate(STATUS_TALKING_START);
            }
            
            @Override
            public void stopTalking() {
                if(audioHandler != null){
                    if(audioController != null){
                        // Restores device-to-client audio; local playback is switched back on only
                        // when an audio controller exists, while talking stops in either case.
                        audioController.setAudioDirection(NVCameraAudioDirection.DEVICE2CLIENT);
                        audioHandler.useAudioTackPlay(true);
                    }
                    audioHandler.stopTalking();
                    
                }
                statusUpdate(STATUS_TALKING_END);
            }
        };
    }
    
    @Override
    public void changeVoIPMode(boolean on){
        if(audioController == null){
            return;
        }
        if(iTaskType != TASK_TYPE.TASK_TYPE_LIVING.ordinal()){ // live only
            return; 
        }
        if(on){
            // On: sends a new map holding only AUDIO at its stored level, or 0 if none is stored.
            // Off: sends the stored audio map itself.
            Integer level = typeAndLevelForAduio.get(NVMediaChannelMediaType.AUDIO);
            if(level == null){
                level = 0;
            }
            Map<NVMediaChannelMediaType, Integer> ret = new HashMap<NVMediaChannelMediaType, Integer>();
            ret.put(NVMediaChannelMediaType.AUDIO, level);
            
            audioController.changeChannel(ret, iStartTimeMills, iStopTimeMills);
        } else {
            audioController.changeChannel(typeAndLevelForAduio, iStartTimeMills, iStopTimeMills);
        }
        // Recorded only when both guards above have passed.
        VoIPOn = on;
    }
    
    @Override
    public boolean isVoIPOn(){
        return VoIPOn;
    }

    @Override
    public void setMediaQualityLevel(int level) {
        Log.i(TAG, "update media quality level:" + level);
        // Repeat levels are ignored; the new level is stored even without a video controller, but
        // the map is then left unchanged.
        if(level != mediaQualityLevel){
            mediaQualityLevel = level;
            if(videoController != null){
                Map<NVMediaChannelMediaType, Integer> ret = new HashMap<NVMediaChannelMediaType, Integer>();
                // Every existing key gets the new level, so {VIDEO:0} with level 2 becomes
                // {VIDEO:2}; the map is rebuilt rather than edited in place.
                Iterator<NVMediaChannelMediaType> i = typeAndLevelForVideo.keySet().iterator();
                while(i.hasNext()){
                    ret.put(i.next(), level);
                }
                typeAndLevelForVideo = ret;
                videoControllCallback.setVideoCodecInit(true);
                videoController.changeChannel(typeAndLevelForVideo, iStartTimeMills, iStopTimeMills);
            }
        }
        
    }
    
    @Override
    public int getMediaQualityLevel() {
        return mediaQualityLevel;
    }
    
    @Override
    public void close() {
        // Closes the controllers without reporting any status, unlike stop().
        stopPlayer();
    }
    
    @Override
    public NVCameraControllerInterf getCameraController() {
        
        // Returns the video controller, or null before play() and after stop(), close() or a
        // finished stopRecording().
        return videoController;
    }
}
