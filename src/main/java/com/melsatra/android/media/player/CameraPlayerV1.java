/*
 * Plays a camera's live or recorded media and drives talk, mute and recording. bind and init or
 * initBell store the callback, device, keys, task and a 24-hour time window, reporting each step
 * through statusUpdate. The controller's play starts a thread that asks the factory for a camera
 * controller. That thread tries a doorbell ring connection first when bell data was given,
 * otherwise it connects media. The typeAndLevel map holds the channels and quality levels sent on
 * connect, and VoIP and quality changes send it again through changeChannel.
 */
package com.melsatra.android.media.player;

import static com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType.AUDIO;
import static com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType.VIDEO;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.belvenix.enums.TASK_TYPE;
import com.melsatra.android.media.NVMediaConverter;
import com.melsatra.android.media.NVMediaRecordResult;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.clientj.camera.NVCameraControlFactory;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceEvent;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CameraPlayerV1 extends BaseCameraPlayer implements CameraPlayerInterf {

    String TAG = "CameraPlayerV1";

    /**
     * Created once by the constructor, so getPlayerController returns the same instance every
     * time.
     */
    PlayerControlInterf playerControlInterf;

    public CameraPlayerV1(Context context) {
        super(context);
        // Both audio and video start at level 0. The keys of this map decide which channels
        // connectMedia and changeChannel request.
        typeAndLevel.put(AUDIO, 0);
        typeAndLevel.put(VIDEO, 0);
        initPlayerControlInterf();
    }

    @Override
    public void bind(VideoFrameCallbackInterf callbackInterf, Handler handler) {
        // A null argument keeps the stored callback or handler, so bind can update just one of
        // them.
        if (callbackInterf != null) {
            this.callbackInterf = callbackInterf;
        }
        if (handler != null) {
            this.handler = handler;
        }

        statusUpdate(STATUS_BINDED);
    }

    /**
     * Set only by initBell, and init leaves it unchanged. While it is non-null, startPlayer tries
     * the ring connection first.
     */
    NVDeviceEvent.ParamDoorBell bell;
    @Override
    public void initBell(NVDeviceNode deviceNode, NVKeyManager keyManager, int taskType, Long startTimeMills, Object bell) {
        // A null bell passes through and leaves doorbell mode off; any other type throws
        // ClassCastException.
        this.bell = (NVDeviceEvent.ParamDoorBell)bell;
        this.deviceNode = deviceNode;
        this.keyManager = keyManager;

        PLAYER_NAME = deviceNode.serialNumber;
        iTaskType = taskType;
        iStartTimeMills = startTimeMills;
        // The window is 24 hours: 24*3600*1000 = 86,400,000 ms after the start. A null
        // startTimeMills throws NullPointerException when it is unboxed here.
        iStopTimeMills = startTimeMills + 24 * 3600 * 1000;

        statusUpdate(STATUS_INITED);
    }

    @Override
    public void init(NVDeviceNode deviceNode, NVKeyManager keyManager, int taskType, Long startTimeMills) {
        this.deviceNode = deviceNode;
        this.keyManager = keyManager;
        PLAYER_NAME = deviceNode.serialNumber;

        iTaskType = taskType;
        iStartTimeMills = startTimeMills;
        iStopTimeMills = startTimeMills + 24 * 3600 * 1000;
        statusUpdate(STATUS_INITED);
    }

    @Override
    public boolean isActive() {
        // Active if either handler has started; both may be null before any connection exists.
        return (videoHandler != null && videoHandler.inited ) || (audioHandler != null && audioHandler.getInit());
    }

    @Override
    public PlayerControlInterf getPlayerController() {
        return playerControlInterf;
    }

    /**
     * Needs init first, because it reads deviceNode, the task type and the time window. It returns
     * false when the factory gives no controller.
     */
    private boolean startPlayer() {
        Log.e(TAG, "startPlayer()");
        // Each call builds a new callback and controller, replacing the earlier ones.
        videoControllCallback = new NVCameraControlCallback(VIDEO_AUDIO_CALLBACK);
        videoController = NVCameraControlFactory.getCameraController(videoControllCallback, deviceNode);

        if(videoController == null) return false;
        if (bell != null){
            // The ring connection uses the bell's ticket, address and port. If it fails, the code
            // falls back to a normal media connection with the same channels and window.
            if (videoController.connectRing(iTaskType, typeAndLevel,
                    iStartTimeMills, iStopTimeMills, bell.ticket, bell.addr, bell.port)){
                // The ring-call flag is set only when the ring connection succeeded.
                videoController.setRingCall(true);
                return true;
            }
            return videoController.connectMedia(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
        }
        return videoController.connectMedia(iTaskType, typeAndLevel, iStartTimeMills, iStopTimeMills);
    }

    /**
     * Does nothing when no controller exists yet; the controller reference is kept after the
     * connection closes.
     */
    private void stopPlayer() {
        Log.e(TAG, "stopPlayer()");
        if (videoController != null) {
            videoController.closeConnection();
        }
    }

    /**
     * Filled by setRecordPath and read by startRecording and stopRecording, so the paths must be
     * set before recording begins.
     */
    private String record_targetPath;
    private String record_videoSrcPath;
    private String record_audioSrcPath;

    private void initPlayerControlInterf() {
        playerControlInterf = new PlayerControlInterf() {

            @Override
            public void play() {
                // Connecting runs on a new thread so play returns at once, and the status updates
                // come from that thread.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        statusUpdate(STATUS_CONNECT_START);

                        if (startPlayer()) {
                            statusUpdate(STATUS_CONNECT_SUCC);

                            // Audio success is reported together with connection success, with no
                            // separate audio check.
                            statusUpdate(STATUS_AUDIO_CONNECT_SUCESS);
                        } else {
                            statusUpdate(STATUS_CONNECT_FAIL);
                        }
                    }
                });
                thread.start();
            }

            @Override
            public void pause() {

            }

            @Override
            public void stop() {
                stopPlayer();

                statusUpdate(STATUS_STOPED);
            }

            @Override
            public void mute() {
                // The mute status is reported even when no audio handler exists.
                if(audioHandler != null) audioHandler.setMute(true);
                statusUpdate(STATUS_MUTE);
            }

            @Override
            public void unmute() {
                if(audioHandler != null) audioHandler.setMute(false);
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
                // Recording starts only if mediaRecord exists, but the start status is reported
                // either way.
                if (mediaRecord != null){
                   mediaRecord.startRecording(record_videoSrcPath, record_audioSrcPath);
                }
                statusUpdate(STATUS_RECORDING_START);
            }

            @Override
            public void stopRecording() {
                // The end status goes out first. Stopping the recorder, closing the connection and
                // converting then run on a background thread.
                statusUpdate(STATUS_RECORDING_END);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NVMediaRecordResult recordResult = null;
                        if (mediaRecord != null) {
                            recordResult = mediaRecord.stopRecording();
                        }
                        // Closing the connection here means that stopping a recording also ends
                        // playback.
                        stopPlayer();
                        statusUpdate(STATUS_RECORDING_COMPRESS_START);

                        if (recordResult != null){
                            Log.i(TAG, String.format("RecordResult: Video:[%d, %d, %d], Audio:[%d, %d, %d]",
                                    recordResult.videoStartPTS, recordResult.videoStopPTS, recordResult.videoFrames,
                                    recordResult.audioStartPTS, recordResult.audioStopPTS, recordResult.audioFrames));

                            // Builds the target file from the audio and video source files, using
                            // the result's PTS range and frame counts and the current
                            // videoFramerate.
                            NVMediaConverter.nvt2mp4(new NetviewCodec(),
                                    recordResult, videoFramerate, record_audioSrcPath, record_videoSrcPath,
                                    record_targetPath);
                        }
                        // Reported even when no result came back and conversion was skipped.
                        statusUpdate(STATUS_RECORDING_COMPRESS_END);
                    }
                });
                thread.start();
            }

            @Override
            public void startTalking() {
                if (audioHandler != null) {
                    if (videoController != null) {
                        // With echo cancellation on, audio flows both ways; otherwise it flows
                        // only from the client to the device.
                        if (auioEchoCancellation) {
                            videoController.setAudioDirection(NVCameraAudioDirection.TWOWAY);
                        } else {
                            videoController.setAudioDirection(NVCameraAudioDirection.CLIENT2DEVICE);
                        }
                    }

                    // Audio-track playback is off while talking and turned back on in stopTalking.
                    audioHandler.useAudioTackPlay(false);
                    audioHandler.startTalking(audioHandlerCallback);
                }
                statusUpdate(STATUS_TALKING_START);
            }

            @Override
            public void stopTalking() {
                if (audioHandler != null) {
                    // Sets the audio direction back to device-to-client only.
                    videoController.setAudioDirection(NVCameraAudioDirection.DEVICE2CLIENT);

                    audioHandler.stopTalking();
                    audioHandler.useAudioTackPlay(true);
                }
                statusUpdate(STATUS_TALKING_END);
            }
        };
    }

    @Override
    public void changeVoIPMode(boolean on) {
        // Applies only to live tasks that have a controller; otherwise VoIPOn keeps its old value.
        if (videoController == null || iTaskType != TASK_TYPE.TASK_TYPE_LIVING.ordinal()) return;
        if (on) {
            // Turning VoIP on requests only the audio channel at its current level, or 0 if it has
            // none. typeAndLevel is not changed, so turning it off requests both channels again.
            Integer audioLevel = typeAndLevel.get(AUDIO);
            if (audioLevel == null)
                audioLevel = 0;
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> ret = new HashMap<NVCameraChannelInfo.NVMediaChannelMediaType, Integer>();
            ret.put(AUDIO, audioLevel);
            videoController.changeChannel(ret, iStartTimeMills, iStopTimeMills);
        } else
            videoController.changeChannel(typeAndLevel, iStartTimeMills, iStopTimeMills);
        VoIPOn = on;
    }

    private boolean VoIPOn = false;

    @Override
    public boolean isVoIPOn() {
        return VoIPOn;
    }

    @Override
    public void setMediaQualityLevel(int level) {
        Log.i(TAG, "update media quality level:" + level);
        // An unchanged level returns early; for example, level 0 right after construction does
        // nothing.
        if (level == mediaQualityLevel) return ;
        // The level is stored even without a controller, but typeAndLevel changes only when a
        // controller exists.
        mediaQualityLevel = level;
        if (videoController != null) {
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> ret = new HashMap<NVCameraChannelInfo.NVMediaChannelMediaType, Integer>();
            // Every existing channel gets the new level: {AUDIO:0, VIDEO:0} with level 2 becomes
            // {AUDIO:2, VIDEO:2}.
            Set<NVCameraChannelInfo.NVMediaChannelMediaType> keys = typeAndLevel.keySet();
            for(NVCameraChannelInfo.NVMediaChannelMediaType mediaType:keys)
                ret.put(mediaType, level);
            typeAndLevel = ret;
            // The callback's video-codec init flag is raised before the channel switch is
            // requested.
            videoControllCallback.setVideoCodecInit(true);
            videoController.changeChannel(typeAndLevel, iStartTimeMills, iStopTimeMills);
        }
    }

    private int mediaQualityLevel = 0;

    @Override
     public int getMediaQualityLevel() {
        return mediaQualityLevel;
    }

    /**
     * Maps each media channel type to its quality level. setMediaQualityLevel replaces the whole
     * map.
     */
    private Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> typeAndLevel = new HashMap<NVCameraChannelInfo.NVMediaChannelMediaType, Integer>();
    @Override
    public void close() {
        // Only closes the connection and sends no status, unlike the controller's stop.
        stopPlayer();
    }

    @Override
    public NVCameraControllerInterf getCameraController() {
        return videoController;
    }

}
