/*
 * Plays incoming AAC audio and handles two-way talk through a voice service built from
 * device-specific parameters. init sets up the codec decoder and encoder, and it starts the
 * service with the microphone muted; startTalking and stopTalking only toggle that mute. Recorded
 * chunks from the service pass through a Splitter into 2048-byte blocks, each of which is encoded
 * and handed to the callback from the last startTalking. Incoming frames go either to an
 * AudioTrack built on the first frame or, after useAudioTackPlay(false), into the service's
 * playback, with the decoded PCM also written to a file stream opened in the constructor.
 */
package com.melsatra.android.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Environment;
import android.util.Log;

import com.belvenix.echocancelling.DeviceSupport;
import com.belvenix.echocancelling.OpenSLSpeexVoiceService;
import com.belvenix.echocancelling.VoiceService;
import com.belvenix.echocancelling.VoiceServiceCallback;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NVAudioHandlerV2 implements NVAudioHandlerInterface {

    private static final String TAG = NVAudioHandlerV2.class.getSimpleName();
    /**
     * Bytes per block handed to the encoder; this is also the Splitter piece length.
     */
    private static final int AAC_BUFFER_SIZE = 2048;
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 音频编码格式

    private NetviewCodec codec; 		// AAC编解码器
    private int audioSampleRate; 		// 采样率
    private int audioChannelType;		// 声道数
    private VoiceService service;
    private Splitter aacSplitter;

    /**
     * Defaults to true, so incoming frames use the AudioTrack path until useAudioTackPlay(false)
     * is called.
     */
    private boolean useAudioTack = true;
    public volatile boolean inited = false;		// 初始化标识
    private volatile boolean isMute = false;
    /**
     * ------------------------播放音频部分----------------
     */

    private BufferedOutputStream recordFos = null;
    private volatile boolean isTrackInited = false;
    private AudioTrack track = null;
    private Context mContext;
    private NVAudioHandlerCallback callback;

    public NVAudioHandlerV2(Context context) {
        this.mContext = context;
        // The stream is opened only here and closed in close. If the file cannot be opened, the
        // stream stays null and decoded audio is not saved.
        String pathName = Environment.getExternalStorageDirectory().getPath() + "/netview/tempRecord.wav";
        try {
            recordFos = new BufferedOutputStream(new FileOutputStream(pathName));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(NetviewCodec codec, int audioSampleRate, int audioChannels) {
        // A second init without a close in between is ignored, and the first codec and settings
        // are kept.
        if (!inited) {
            this.audioSampleRate = audioSampleRate;
            this.audioChannelType = audioChannels;
            this.codec = codec;
            this.codec.aacDecInit();
            this.codec.aacEncInit(audioSampleRate, audioChannels);
            DeviceSupport.Params params = DeviceSupport.getSupportParams(mContext);
            Log.i(TAG, "Params: " + params.delay + ", ratio: " + params.playbackRatio);
            // Frame size, delay, filter length and playback ratio all come from the device lookup
            // above.
            service = new OpenSLSpeexVoiceService(params.frameSize, params.delay, params.filterLength, params.playbackRatio);
            // The microphone starts muted; startTalking and stopTalking only flip this setting.
            service.setMicMute(true);
            service.setCallback(new VoiceServiceCallback() {
                @Override
                public void onChunkRec(byte[] voiceChunk) {
                    // Each recorded chunk goes straight to the splitter and encoder on the thread
                    // the service calls back on.
                    toAACSend(voiceChunk);
                }

                @Override
                public void onServiceRelease() {

                }
            });
            service.init();

            // Built just before inited is set, so a re-init after close starts with an empty pool.
            aacSplitter = new Splitter(AAC_BUFFER_SIZE);
            inited = true;
        }
    }

    @Override
    public void close() {
        // Only the first close after an init does anything. It releases the track, the service and
        // both halves of the codec, and it closes the dump stream.
        if (inited) {
            inited = false;
            closeTrack();
            service.release();
            service = null;
            codec.aacDecFinish();
            codec.aacEncFinish();
            codec = null;
            if (recordFos != null) {
                try {
                    recordFos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void closeTrack() {
        try {
            //当track初始化的时候才进入关闭方法
            if (track != null && isTrackInited) {
                isTrackInited = false;
                track.stop();
                track.release();
                track = null;
            }
        } catch (Exception e) {
            track = null;
            isTrackInited = false;
            e.printStackTrace();
        }
    }

    /**
     * Nothing to do here; the decoder and encoder are finished in close.
     */
    public void finish() {
    }

    @Override
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    public boolean getInit() {
        return inited;
    }

    @Override
    public void useAudioTackPlay(boolean isUse) {
        useAudioTack = isUse;
    }

    /**
     * The first frame after init only supplies the decoded rate and channel count for building the
     * track and is not played. Later frames are written to the track unless muted.
     */
    private void audioTrackPlay(byte buffer[]) {
        if (inited) {
            try {
                int audioLen = buffer.length;
                if (audioLen > 0) {
                    if (isTrackInited) {
                        //-----------音频解码模块----------
                        NetviewCodec.AACDecodeResult audioFrame = new NetviewCodec.AACDecodeResult();
                        codec.aacDecOneFrame(buffer, audioFrame);
                        //----------播放解码后的音频-------
                        if (audioFrame.data.length > 0 && !isMute)
                            track.write(audioFrame.data, 0, audioFrame.data.length);
                    } else {
                        //-----------音频 解码模块----------
                        int channelConfig;
                        NetviewCodec.AACDecodeResult audioFrame = new NetviewCodec.AACDecodeResult();
                        int res = codec.aacDecOneFrame(buffer, audioFrame);

                        Log.d("aacdecodeinfo", "res:" + res + " samplerate:" + audioFrame.samplerate
                                + " channel:" + audioFrame.channel);

                        if (audioFrame.channel == 2)
                            channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                        else channelConfig = AudioFormat.CHANNEL_OUT_MONO;

                        int minBufferSize = AudioTrack.getMinBufferSize(audioFrame.samplerate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

                        track = new AudioTrack(AudioManager.STREAM_MUSIC, audioFrame.samplerate, channelConfig,
                                AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
                                AudioTrack.MODE_STREAM);
                        isTrackInited = true;
                        track.play();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void speexPlay(byte[] buffer) {
        // Null or empty frames are ignored, and so are calls made before init.
        if (inited && (buffer != null) && (buffer.length != 0)) {
            try {
                //-----------音频解码模块----------
                NetviewCodec.AACDecodeResult audioFrame = new NetviewCodec.AACDecodeResult();
                codec.aacDecOneFrame(buffer, audioFrame);
                //----------播放解码后的音频-------
                if (audioFrame.data.length > 0 && !isMute) {
                    // Muting skips both the service playback and the file write, but the frame is
                    // still decoded.
                    service.setPlayData(audioFrame.data, audioFrame.data.length);
                    if (recordFos != null) {
                        recordFos.write(audioFrame.data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioDataSunk(byte[] audioData) {
        if (useAudioTack) {
            audioTrackPlay(audioData);
        } else {
            speexPlay(audioData);
        }
    }

    public void startTalking(final NVAudioHandlerCallback callback) {
        if (inited) {
            // The callback is kept after stopTalking. Until the first startTalking it is null, and
            // encoded blocks are dropped.
            this.callback = callback;
            service.setMicMute(false);
        }
    }

    public void stopTalking() {
        if (inited) {
            service.setMicMute(true);
        }
    }

    /**
     * The splitter returns null while less than one block is pooled, so small chunks produce no
     * output until enough bytes have arrived.
     */
    private void toAACSend(byte[] data) {
        byte[][] pieces = aacSplitter.split(data);
        if (pieces != null) {
            byte[] aac;
            for (int i = 0; i < pieces.length; i++) {
                aac = codec.aacEncOneFrame(pieces[i]);   // 获取AAC编码后的数据
                if (aac != null && aac.length > 0 && callback != null) {
                    callback.onAudioRecorded(aac);
                }
            }
        }
    }

    /**
     * Regroups a stream of byte chunks into fixed-length pieces, keeping fewer than pieceLen
     * leftover bytes in buffer between calls. It has no synchronization.
     */
    class Splitter {
        private int pieceLen;
        private byte[] buffer;
        private int left = 0;

        public Splitter(int size) {
            setPieceLen(size);
            buffer = new byte[size];
        }

        public int getPieceLen() {
            return pieceLen;
        }

        public void setPieceLen(int size) {
            this.pieceLen = size;
        }

        public byte[][] split(final byte[] data) {
            byte[][] pieces = null;
            // If the total is below one piece, the chunk is only appended and null is returned. A
            // total of exactly one piece takes the else branch.
            if ((left + data.length) < pieceLen) {
                System.arraycopy(data, 0, buffer, left, data.length);
                left += data.length;
            } else {
                // Example with pieceLen 2048, left 1000 and a 3000-byte chunk: the total of 4000
                // gives one piece, made of the 1000 pooled bytes plus data[0..1048). The remaining
                // 1952 bytes, data[1048..3000), become the new pool.
                int group = (left + data.length) / pieceLen;
                pieces = new byte[group][pieceLen];
                int tmp = pieceLen - left;
                System.arraycopy(buffer, 0, pieces[0], 0, left);
                System.arraycopy(data, 0, pieces[0], left, tmp);
                for (int i = 1; i < group; i++) {
                    // Piece i starts at pieceLen*i - left in data, because the first piece took
                    // pieceLen - left bytes from it.
                    System.arraycopy(data, (pieceLen * i - left), pieces[i], 0, pieceLen);
                }
                // The new remainder is always a tail of data, and it is shorter than data because
                // at least tmp bytes went into the first piece.
                left = (left + data.length) % pieceLen;
                System.arraycopy(data, data.length - left, buffer, 0, left);
            }
            return pieces;
        }
    }
}
