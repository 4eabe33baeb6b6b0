/*
 * Refines the calibrated delay in two stages. First, a Standardization run without a progress
 * dialog gives a rough delay. Then a sweep from 200 below to 200 above it, in steps of 50, runs
 * the echo canceller at each candidate while playing 20 seconds of the calibration recording, and
 * averages the absolute value of the processed capture. The candidate with the lowest average is
 * saved as the local parameter with the rough volume ratio, and the original volume is restored.
 * best and p are static, so all instances share them.
 */
package com.belvenix.echocancelling;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Standardization2 {
    public static final String TAG = "Standardization";
    public static int SAMPLE_RATE = 8000;
    private static EchoVolume best;
    /**
     * Frame size and filter length for every test come from defaults, not from stored values.
     */
    private static DeviceSupport.Params p = DeviceSupport.getDefaultParams();
    private OnStandardizationCallback callback;

    public void setCallback(OnStandardizationCallback callback) {
        this.callback = callback;
    }

    public static void standardization(final Activity activity) {
        final int currentVolume = Standardization.getVolume(activity);
        Standardization.setMaxVolume(activity);
        Standardization st = new Standardization();
        st.setCallback(new Standardization.OnStandardizationCallback() {
            @Override
            public void onSuccess(int delay, float volumeRatio) {
                Log.i(TAG, "Rough delay: " + delay);
                if (delay <= 0) {
                    // Falls back to the default 1800, giving a sweep from 1600 to 1950.
                    delay = DeviceSupport.getDefaultParams().delay;
                }

                final Standardization2 st = new Standardization2();
                st.setCallback(new OnStandardizationCallback() {

                    @Override
                    public void onSuccess(int delay) {
                        Log.i(TAG, "Precise delay: " + delay);
                        // Only the local slot is written, so a stored remote value still takes
                        // precedence in DeviceSupport.
                        Standardization.saveStandardization(delay, volumeRatio, activity, true);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Standardization.setVolume(activity, currentVolume);
                                Toast.makeText(activity, "delay:" + delay + ",volumeRatio" + volumeRatio, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                //寻找播放时延
                st.findPreciseDelay(activity, delay - 200, delay + 200, 50);
            }
        });
        st.startStandardization(activity);
    }

    private void findPreciseDelay(Activity activity, int startDelay, int endDelay, int step) {
        best = null;
        // 20 × 8000 = 160000 bytes, which is 80000 samples per test.
        int size = 1 * SAMPLE_RATE;
        size *= 20;
        byte[] data = Standardization.getRawStandardizationData(activity, size);
        aecTest(startDelay, step, endDelay, data);//开始多点延迟计算
    }

    private void aecTest(final int delay, final int step, final int end, final byte[] data) {
        Log.i(TAG, "AEC Testing..    delay: " + delay + ", step: " + step + ", end: " + end
                + ", size: " + data.length);

        // The end value itself is never tested. For 1600 to 2000 in steps of 50, the eight delays
        // 1600 through 1950 are tried before this branch reports best.
        if (delay >= end) {//试探性的，直到到达最后的点
            if (callback != null) callback.onSuccess(best.delay);
            return;
        }

        final int size = data.length;
        final EchoVolume volume = new EchoVolume();
        volume.delay = delay;
        // The ratios of 1 become a playback ratio of 0.5 once the service applies REDUCE_PLAY.
        final OpenSLSpeexVoiceService service = new OpenSLSpeexVoiceService(p.frameSize, delay, p.filterLength, 1, 1, 1);
        service.setMicMute(false);
        service.init();//算法参数初始化
        // The callback is attached after init, and the mic is unmuted first so chunks reach it.
        // Chunks produced before this line are discarded by the service.
        service.setCallback(new VoiceServiceCallback() {
            @Override
            public void onServiceRelease() {
            }

            @Override
            public void onChunkRec(byte[] chunk) {
                // The post-decrement skips the first 30 chunks, with offset counting from 30 down
                // to 1, so start-up output is not measured.
                if (volume.offset-- > 0) return;

                short[] echo = new short[chunk.length / 2];
                ByteBuffer.wrap(chunk).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(echo);
                volume.N += echo.length;
                for (int i = 0; i < echo.length; i++) {
                    volume.sum += Math.abs(echo[i]);
                }

                // Stops at 80000 - 8000 = 72000 samples, one second short of the data played.
                if (volume.N >= size / 2 - SAMPLE_RATE) {
                    Log.i(TAG, "AEC test finished. delay: " + delay + ", avg: " + volume.getAvg());
                    service.release();
                    // The lower average of the processed capture wins; on a tie the earlier delay
                    // is kept.
                    if (best == null || volume.getAvg() < best.getAvg()) {
                        best = volume;//这里寻找最优的音频延迟
                    }
                    // The next candidate starts on a new thread after a 2-second pause, outside
                    // this callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            aecTest(delay + step, step, end, data);//多点时延
                        }
                    }).start();
                }
            }
        });
        service.setPlayData(data, size);//音频播放分析
    }

    /**
     * Accumulates per candidate: the sum of absolute sample values over N samples, counted after
     * offset chunks are skipped.
     */
    class EchoVolume {
        int offset = 30;
        int delay;
        double sum;
        int N;

        public double getAvg() {
            // Returns 0 when nothing has been counted.
            return N == 0 ? 0 : sum / N;
        }
    }

    public static interface OnStandardizationCallback {
        void onSuccess(int delay);
    }

}
