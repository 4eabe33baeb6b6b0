package com.melsatra.android.media.audiomixer;

import com.melsatra.android.media.NetviewCodec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 把 16bit 单声道 PCM 文件编码成 ADTS AAC 文件
 */
public class AudioEncoder {

    /**
     * Also used by NVAudioMixer to turn seconds into a byte offset.
     */
    public static final int SAMPLE_RATE = 8000;		// 摄像机音频的采样率
    /**
     * 1024 samples of 16-bit mono, the amount one AAC frame holds.
     */
    private static final int PCM_BYTES_PER_AAC_FRAME = 2048;

    private String rawPcmPath;

    private AudioEncoder(String rawPcmPath) {
        this.rawPcmPath = rawPcmPath;
    }

    public static AudioEncoder createAccEncoder(String rawPcmPath) {
        return new AudioEncoder(rawPcmPath);
    }

    /**
     * Feeds the PCM file to the codec one full AAC frame of input at a time and writes each
     * encoded result in order. aacEncFinish runs even if file I/O fails.
     */
    public void encodeToFile(String outPath) {
        NetviewCodec codec = new NetviewCodec();
        codec.aacEncInit(SAMPLE_RATE, 1);
        try {
            InputStream in = new BufferedInputStream(new FileInputStream(rawPcmPath));
            OutputStream out = new BufferedOutputStream(new FileOutputStream(outPath));
            byte[] pcm = new byte[PCM_BYTES_PER_AAC_FRAME];
            while (true) {
                int len = 0, n;
                // Keeps reading until the chunk is full or the file ends, since one read can
                // return fewer bytes than asked.
                while (len < pcm.length && (n = in.read(pcm, len, pcm.length - len)) > 0)
                    len += n;
                if (len == 0)
                    break;
                // Pads a short last chunk with silence. A 5000-byte file gives chunks of 2048,
                // 2048, and 904 plus 1144 zero bytes.
                Arrays.fill(pcm, len, pcm.length, (byte) 0);
                byte[] aac = codec.aacEncOneFrame(pcm);
                // A null result from the codec writes nothing for that chunk.
                if (aac != null)
                    out.write(aac);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        codec.aacEncFinish();
    }
}
