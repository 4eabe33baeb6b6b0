/*
 * Plays incoming AAC frames and records the microphone for two-way talk. onAudioDataSunk decodes
 * each frame with the shared codec. The first frame after init only sets up an AudioTrack from the
 * decoded rate and channel count; later frames are written to that track unless muted.
 * startTalking opens an AudioRecord and starts a worker thread that reads PCM, regroups it into
 * 2048-byte blocks, encodes each block and passes the result to the callback. Both paths do
 * nothing until init has run, and stopping the talk session ends the worker, which then releases
 * its own recorder.
 */
package com.melsatra.android.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

public class NVAudioHandlerV1 implements NVAudioHandlerInterface {

    private static final String TAG = NVAudioHandlerV1.class.getSimpleName();
    private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 音频编码格式
    private static final int RECORDER_CHANNELS = AudioFormat.CHANNEL_IN_MONO; // 输入频道数
    /**
     * Bytes of 16-bit PCM handed to the encoder per call, which is 1024 samples with the mono
     * input. Shorter reads are pooled until a full block is ready.
     */
    private static final int FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME = 2048;

    private NetviewCodec codec; 		// AAC编解码器
    private int audioSampleRate; 		// 采样率
    private int audioChannels;			// 音频输入的频道数

    private boolean useAudioTack = false;

    /**
     * These flags are volatile because the control methods set them while the talk worker thread
     * or the playback call reads them.
     */
    private volatile boolean inited = false;		// 初始化标识
    private volatile boolean isMute = false;

    private AudioRecord recorder = null; // 录音器
    private volatile boolean talk_isTalking = false; // 是否正在对讲
    private volatile boolean isSendingTalkAudio = false;
    private Thread audioWriteThread;

    /**
     * ------------------------播放音频部分----------------
     */
    private volatile boolean isTrackInited = false;
    /**
     * Created on the first frame after init and released in close; isTrackInited tells whether it
     * is ready to be written.
     */
    private AudioTrack track = null;


    /**
     * Needs init, and an empty buffer is ignored. Any exception from decoding or from the track is
     * printed and swallowed, so one bad frame does not stop later ones.
     */
    public void onAudioDataSunk(byte buffer[]) {
        if (inited) {
            try {
                int audioLen = buffer.length;
                if (audioLen > 0) {
                    if (isTrackInited) {
                        //-----------音频解码模块----------
                        NetviewCodec.AACDecodeResult audioFrame = new NetviewCodec.AACDecodeResult();
                        // Muting skips only the track write below; each frame is still decoded.
                        codec.aacDecOneFrame(buffer, audioFrame);
                        //----------播放解码后的音频-------
                        if (audioFrame.data.length > 0 && !isMute)
                            track.write(audioFrame.data, 0, audioFrame.data.length);
                    } else {
                        //-----------音频 解码模块----------
                        int channelConfig;
                        NetviewCodec.AACDecodeResult audioFrame = new NetviewCodec.AACDecodeResult();
                        // This first frame is decoded only to learn its sample rate and channel
                        // count; its samples are not written to the track.
                        int res = codec.aacDecOneFrame(buffer, audioFrame);

                        Log.d("aacdecodeinfo", "res:" + res + " samplerate:" + audioFrame.samplerate
                                + " channel:" + audioFrame.channel);

                        // A channel count of 2 selects stereo output, and any other value falls
                        // back to mono.
                        if (audioFrame.channel == 2) channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                        else channelConfig = AudioFormat.CHANNEL_OUT_MONO;

                        // The track buffer is the platform minimum for this rate, layout and
                        // 16-bit encoding.
                        int minBufferSize = AudioTrack.getMinBufferSize(audioFrame.samplerate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
                        if (recorder == null) recorder = initAudioRecord();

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

    @Override
    public void useAudioTackPlay(boolean isUse) {
        useAudioTack = isUse;
    }


    @Override
    public void init(NetviewCodec codec, int audioSampleRate, int audioChannels) {
        // close runs first, which stops any talk session and releases the track, so a repeated
        // init rebuilds the track from the next incoming frame.
        close();
        Log.d(TAG, "Audio, SampleRate:" + audioSampleRate + ",\tChannels:" + audioChannels);
        inited = true;
        this.codec = codec;
        // The decoder is re-initialized on every init; finish, not close, releases it.
        this.codec.aacDecInit();
        this.audioSampleRate = audioSampleRate;
        this.audioChannels = audioChannels;
        talk_isTalking = false;
        isSendingTalkAudio = false;
        isTrackInited = false;
    }

    @Override
    public void close() {
        inited = false;
        System.out.println("AudioHandler close.");
        // The talk session is stopped before the track is released; the worker thread then stops
        // and releases its recorder by itself.
        stopTalking();
        try {
            //当track初始化的时候才进入关闭方法
            if (track != null && isTrackInited) {
                isTrackInited = false;
                track.stop();
                track.release();
                track = null;
            }
        } catch (Exception e) {
            // On failure the reference is still dropped, so the next init and frame build a new
            // track.
            track = null;
            isTrackInited = false;
            e.printStackTrace();
        }
    }

    public void finish() {
        if (codec != null) {
            codec.aacDecFinish();
        }
    }

    @Override
    public void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    @Override
    public boolean getInit() {
        return inited;
    }

    /**
     * --------------------------------录制音频部分------------------
     */
    private AudioRecord initAudioRecord() {
        // Uses the sample rate from init with mono 16-bit input and the platform minimum buffer.
        // Invalid parameters make the AudioRecord constructor throw IllegalArgumentException,
        // which startTalking catches.
        int minBuffer = AudioRecord.getMinBufferSize(this.audioSampleRate, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING); // 采样buf大小
        Log.d(TAG, "AudioRecorder buffer size:" + minBuffer);
        //创建AudioRecord
        return new AudioRecord(MediaRecorder.AudioSource.MIC, this.audioSampleRate, RECORDER_CHANNELS,
                RECORDER_AUDIO_ENCODING, minBuffer);
    }

    /**
     * Does nothing unless inited and not already talking. Recording starts on the calling thread,
     * and encoding and callbacks run on the new worker thread.
     */
    public void startTalking(final NVAudioHandlerCallback callback) {
        if (inited && !talk_isTalking) {
            try {
                if (recorder == null) recorder = initAudioRecord();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return;
            }
            recorder.startRecording();
            // Captured so that, when a later session puts a new recorder in the field, this
            // worker's cleanup does not stop or clear that newer recorder.
            final AudioRecord sessionRecorder = recorder;
            isSendingTalkAudio = true;
            talk_isTalking = true;


            // 采样编码线程
            audioWriteThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    byte[] pcm = new byte[FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME];
                    int pcmRemainLength = 0;
                    byte[] pcmLeftFrame = new byte[FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME];
                    byte[] aac = null;
                    // Any earlier encoder state is finished before the encoder is initialized with
                    // the rate and channel count from init, so each session starts with a fresh
                    // encoder.
                    codec.aacEncFinish();
                    codec.aacEncInit(audioSampleRate, audioChannels);

                    int readBytes;

                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            // Reads happen only while this flag is set; the loop itself ends when
                            // stopTalking interrupts the thread.
                            if (isSendingTalkAudio) {

                                readBytes = sessionRecorder.read(pcm, 0, FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME);
                                //如果得到正确的音频数据
                                if (readBytes > 0) {
                                    // Three cases. A full 2048-byte read with nothing pooled is
                                    // encoded directly. A read that leaves the pool short of a
                                    // block is appended, and the loop reads again. Otherwise the
                                    // pool is topped up and encoded, and the rest is carried over.
                                    // Example with 1280-byte reads: the first read pools 1280; the
                                    // second adds 768 more, encodes 2048 and carries 512 to the
                                    // front of the pool.
                                    if (pcmRemainLength == 0 && readBytes == FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME) // 如果得到的PCM恰好是切割好的大小
                                    {
                                        aac = codec.aacEncOneFrame(pcm);   // 获取AAC编码后的数据

                                    } else if (pcmRemainLength + readBytes < FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME) // 如果得到的PCM小于一整个数据包的大小，则先保存起来
                                    {
                                        System.arraycopy(pcm, 0, pcmLeftFrame, pcmRemainLength, readBytes);
                                        pcmRemainLength += readBytes;
                                        continue;
                                    } else // 如果得到的PCM大于整个数据包的大小
                                    {
                                        int readSize = FIXED_PCM_BUFFER_SIZE_PER_AAC_FRAME - pcmRemainLength;
                                        System.arraycopy(pcm, 0, pcmLeftFrame, pcmRemainLength, readSize); // 把读到的数据复制进去
                                        aac = codec.aacEncOneFrame(pcmLeftFrame); // 获取AAC编码后的数据
                                        // The carry-over stays below 2048 because the pool was
                                        // below 2048, so readSize is at least 1, and readBytes is
                                        // at most 2048.
                                        pcmRemainLength = readBytes - readSize; // 重新计算pcm余数
                                        System.arraycopy(pcm, readSize, pcmLeftFrame, 0, pcmRemainLength); // 把多余的数据哦重新保存到临时缓存区
                                    }


                                    // Null results are skipped without calling back.
                                    if (aac == null)
                                        continue;

                                    try {
                                        Log.d(TAG, "AACw:" + aac.length);
                                        if (aac.length > 0) {
                                            if (callback != null) {
                                                callback.onAudioRecorded(aac);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception from the callback ends the loop, and the
                                        // encoder and recorder are then released just as on a
                                        // stop.
                                        e.printStackTrace();
                                        break;
                                    }
                                }

                            }
                        } catch (Exception e) {
                            // Other exceptions, for example from the read or the encoder, are
                            // printed, and the loop keeps going.
                            e.printStackTrace();
                        }
                    }
                    codec.aacEncFinish();
                    sessionRecorder.stop();
                    sessionRecorder.release();
                    // Clears the shared field only if no newer session has replaced it.
                    if (recorder == sessionRecorder) recorder = null;
                }
            });
            audioWriteThread.start();
        }
    }

    /**
     * Interrupting the worker ends its loop. The worker, not this method, stops and releases the
     * recorder, so this returns without waiting for it.
     */
    public void stopTalking() {
        if (talk_isTalking) {
            talk_isTalking = false;
            isSendingTalkAudio = false;
            audioWriteThread.interrupt();
            recorder = null;
        }
    }
}
