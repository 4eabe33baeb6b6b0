/*
 * Records live camera frames to two raw files, H.264 video and ADTS AAC audio, while tracking
 * frame counts and first and last timestamps. Call startRecording, then put for every incoming
 * frame, then stopRecording, which closes the files and returns the totals. start, put and stop
 * synchronize on the instance, so frames cannot be written while files are being opened or closed.
 */
package com.melsatra.android.media;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NVMediaRecord {

    private NVMediaRecordResult recordResult = new NVMediaRecordResult();
    private volatile boolean isRecording = false;
    private OutputStream h264Out;		// 裸 H.264 (Annex-B)
    private OutputStream aacOut;		// ADTS AAC

    public synchronized void startRecording(String h264Path, String aacPath) {
        // Each recording gets a fresh result, so a result returned earlier is not changed by the
        // next session.
        recordResult = new NVMediaRecordResult();
        try {
            h264Out = new BufferedOutputStream(new FileOutputStream(h264Path));
            aacOut = new BufferedOutputStream(new FileOutputStream(aacPath));
            isRecording = true;
        } catch (IOException e) {
            e.printStackTrace();
            // If the second file fails to open, the first is closed and recording stays off.
            closeFiles();
        }
    }

    /**
     * 每一帧都会传进来, 只在录制时写入文件
     */
    public synchronized void put(NVCameraMediaFrame frame) {
        if (!isRecording)
            return;
        // 视频从关键帧开始录
        if (frame.isVideoFrame() && recordResult.videoFrames == 0 && !frame.isKeyFrame())
            return;
        try {
            (frame.isVideoFrame() ? h264Out : aacOut).write(frame.getMediaData());
            countFrame(frame);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first counted frame of each kind sets the start timestamp, and every frame moves the
     * stop timestamp. For example, video frames at 1000, 1040 and 1080 give start 1000, stop 1080
     * and count 3.
     */
    public void countFrame(NVCameraMediaFrame frame) {
        if (frame.isVideoFrame()) {
            if (recordResult.videoFrames++ == 0)
                recordResult.videoStartPTS = frame.getPTS();
            recordResult.videoStopPTS = frame.getPTS();
        } else if (frame.isAudioFrame()) {
            if (recordResult.audioFrames++ == 0)
                recordResult.audioStartPTS = frame.getPTS();
            recordResult.audioStopPTS = frame.getPTS();
        }
    }

    public synchronized NVMediaRecordResult stopRecording() {
        isRecording = false;
        closeFiles();
        return recordResult;
    }

    /**
     * Returns the live object, which put keeps updating while recording is on.
     */
    public NVMediaRecordResult getRecordResult() {
        return recordResult;
    }

    private void closeFiles() {
        for (OutputStream out : new OutputStream[]{h264Out, aacOut}) {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared so a second close, from stop or a failed start, does not touch streams that are
        // already closed.
        h264Out = null;
        aacOut = null;
    }
}
