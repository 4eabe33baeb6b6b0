package com.melsatra.android.media.player;

/**
 * Player commands. In CameraPlayerV2, play() and stopRecording() return at once and report their
 * outcome later through status updates. Recording requires setRecordPath first.
 */
public interface PlayerControlInterf {
    /**
     * call this function to start play;
     */
    void play();
    /**
     * call this function to pause play, this API is TODO...
     */
    void pause();
    /**
     * call this function to stop play.
     */
    void stop();
    /**
     * call this function to mute audio layer
     */
    void mute();
    /**
     * call this function to unmute audio layer
     */
    void unmute();
    /**
     * call this function to set the paths used for audio and video record.
     * @param targetPath the target file path you want to record
     * @param h264SrcPath which is the native file your MediaPlayer read frames in
     * @param aacSrcPath which is the native file your MediaPlayer read frames in
     */
    void setRecordPath(String targetPath, String h264SrcPath, String aacSrcPath);
    /**
     * start recording audio and video to file which is initialized in setRecordPath< String, String, String >;
     * You must call setRecordPath< String, String, String > before start recording;
     */
    void startRecording();
    
    /**
     * stop the ongoing recording process and stop the player;
     */
    void stopRecording();
    
    /**
     * start talking with this camera
     */
    void startTalking();
    
    /**
     * stop talking with this camera
     */
    void stopTalking();
    
    
    
}
