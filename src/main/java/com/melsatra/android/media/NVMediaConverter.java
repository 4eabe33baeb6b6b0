/*
 * Merges a recorded video file and an AAC audio file into one output by building an ffmpeg
 * argument list and running it through the codec. A track is used only if its file exists, reports
 * bytes available, and the record result counts frames for it. The frame rate comes from the
 * recorded frame count and the PTS span. When both tracks are used, the later-starting one is
 * shifted with -itsoffset by the difference in start times. If there is no usable video, nothing
 * runs.
 */
package com.melsatra.android.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class NVMediaConverter {
    // 将.NVT 转成 .mp4
    public static void nvt2mp4(NetviewCodec codec, NVMediaRecordResult recordResult, int videoFrameRate, String audioSrcPath, String videoSrcPath, String outputPath) {
        // Start and stop PTS values are treated as milliseconds, and both streams are copied
        // without re-encoding.
        boolean hasAudioData = false;
        boolean hasVideoData = false;
        String[] args = null;
        String strFrameRate = String.valueOf(videoFrameRate);

        File audioFile = new File(audioSrcPath);
        // 音频文件存在并且大小要 > 0
        if (audioFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(audioFile);
                // available() greater than 0 serves as the non-empty check, and a failure to open
                // the file leaves the flag false.
                if (fis != null && fis.available() > 0) {
                    hasAudioData = true;
                }
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 视频文件存在并且大小要 > 0
        File videoFile = new File(videoSrcPath);
        if (videoFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(videoFile);
                if (fis != null) {
                    if (fis.available() > 0) {
                        hasVideoData = true;
                    }
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 视频桢数要 > 0
        if (recordResult.videoFrames <= 0) {
            hasVideoData = false;
        }

        // 音频桢数要 > 0
        if (recordResult.audioFrames <= 0) {
            hasAudioData = false;
        }

        // 按录制的帧数和时长计算帧率，超出范围时使用默认值
        int frameRateInt = (int) (recordResult.videoFrames / ((recordResult.videoStopPTS - recordResult.videoStartPTS) / 1000.0));
        if (frameRateInt < 10 || frameRateInt > 60)
            frameRateInt = 22;

        strFrameRate = String.valueOf(frameRateInt);
        //------------有音频轨---------------
        if (hasAudioData && hasVideoData) {
            if (recordResult.videoStartPTS > recordResult.audioStartPTS)//视频晚于音频开始
            {
                // Example: video starting 2345 ms after audio gives deltaS 2 and deltaMs 345, so
                // vDelta is 00:00:02.345. The cap at 9 s keeps the single seconds digit valid, so
                // 12500 ms becomes 00:00:09.500.
                int allDeltaMs = (int) (recordResult.videoStartPTS - recordResult.audioStartPTS);
                int deltaS = allDeltaMs / 1000;
                if (deltaS > 9) deltaS = 9;

                int deltaMs = allDeltaMs % 1000;

                String strS = String.valueOf(deltaS);
                String strMs = String.format("%03d", deltaMs);
                String vDelta = "00:00:0" + strS + "." + strMs;
                // -r before the first input sets the video input rate, and -itsoffset applies to
                // the input right after it, here delaying the video. aac_adtstoasc converts the
                // ADTS AAC stream for MP4-style containers.
                args = new String[]{"ffmpeg",
                        "-r", strFrameRate,
                        "-itsoffset", vDelta,
                        "-i", videoSrcPath,
                        "-i", audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        outputPath};
            } else if (recordResult.audioStartPTS > recordResult.videoStartPTS) {
                // This is the mirror case: audio starts later, so the same kind of offset goes
                // before the audio input instead.
                int allDeltaMs = (int) (recordResult.audioStartPTS - recordResult.videoStartPTS);
                int deltaS = allDeltaMs / 1000;
                if (deltaS > 9) deltaS = 9;

                int deltaMs = allDeltaMs % 1000;

                String strS = String.valueOf(deltaS);
                String strMs = String.format("%03d", deltaMs);
                String aDelta = "00:00:0" + strS + "." + strMs;
                args = new String[]{"ffmpeg",
                        "-r", strFrameRate,
                        "-i", videoSrcPath,
                        "-itsoffset", aDelta,
                        "-i", audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        outputPath};
            } else {
                // Equal start times need no offset.
                args = new String[]{"ffmpeg",
                        "-r", strFrameRate,
                        "-i", videoSrcPath,
                        "-i", audioSrcPath,
                        "-absf", "aac_adtstoasc",
                        "-vcodec", "copy",
                        "-acodec", "copy",
                        "-sameq", outputPath};
            }
        } else if (hasVideoData) {//无音频数据
            // Video only. When only audio is present, args stays null and no conversion runs.
            args = new String[]{"ffmpeg",
                    "-r", strFrameRate,
                    "-i", videoSrcPath,
                    "-vcodec", "copy",
                    "-sameq", outputPath};
        }

        if (args != null)
            codec.runFFMPEG(args);
    }
}
