/*
 * Mixes device and client PCM audio, 16-bit mono at 8000 Hz, into one track. The track is written
 * to a temporary PCM file, encoded to AAC through AudioEncoder, and the temporary file is then
 * deleted.
 */
package com.melsatra.android.media.audiomixer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 混合设备端和客户端的 PCM (16bit 单声道), 再编码成 AAC
 */
public class NVAudioMixer {

    /**
     * @param offsetSec 客户端音频比设备音频晚开始的秒数
     * @return AAC 文件路径
     */
    public String mixPCMtoAAc(String devicePcmPath, String clientPcmPath, long offsetSec, String outAacPath) {
        String mixPcmPath = outAacPath + ".pcm";
        try {
            byte[] devicePcm = readFile(devicePcmPath);
            byte[] clientPcm = readFile(clientPcmPath);
            // Seconds become bytes at 8000 samples of 2 bytes each: 3 seconds gives 48000. A
            // negative value shifts the client audio earlier.
            int offset = (int) (offsetSec * AudioEncoder.SAMPLE_RATE * 2);
            // Long enough for the longer stream after shifting, rounded down to an even count so
            // every sample has both bytes.
            byte[] mix = new byte[Math.max(devicePcm.length, clientPcm.length + offset) & ~1];
            for (int i = 0; i < mix.length; i += 2) {
                // Adds the two samples and clamps to the 16-bit range. For example, 30000 plus
                // 10000 becomes 32767.
                int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample(devicePcm, i) + sample(clientPcm, i - offset)));
                mix[i] = (byte) s;
                mix[i + 1] = (byte) (s >> 8);
            }
            FileOutputStream out = new FileOutputStream(mixPcmPath);
            out.write(mix);
            out.close();
            AudioEncoder.createAccEncoder(mixPcmPath).encodeToFile(outAacPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The temporary file is removed whether or not mixing or encoding succeeded.
        new File(mixPcmPath).delete();
        // The path is returned even when an I/O error stopped the AAC file from being written.
        return outAacPath;
    }

    private static int sample(byte[] pcm, int i) {
        // Reads a little-endian signed sample. Positions before the start or past the end count as
        // silence.
        return (i < 0 || i + 1 >= pcm.length) ? 0 : (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
    }

    private static byte[] readFile(String path) throws IOException {
        RandomAccessFile f = new RandomAccessFile(path, "r");
        byte[] data = new byte[(int) f.length()];
        f.readFully(data);
        f.close();
        return data;
    }
}
