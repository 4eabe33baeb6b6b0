/*
 * Periodically reports stream throughput to a control callback. start cancels any running timer,
 * creates a new NVStreamCounter for each enabled kind and, for a positive period, schedules a
 * Timer task. That task marks every counter present and joins their results in video, audio, total
 * order into one onCounterAvaliable call. The counters are public fields that other code feeds
 * through plus, and stop only cancels the timer.
 */
package com.melsatra.clientj.camera.control.impl;

import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVStreamCounterInterf;

import java.util.Timer;
import java.util.TimerTask;

public class NVStreamCountTask {
    
    public NVStreamCounterInterf totalCounter;
    public NVStreamCounterInterf audioCounter;
    public NVStreamCounterInterf videoCounter;

    private Timer timer;
    private NVCameraControlCallbackInterf callback;
    
    public NVStreamCountTask(NVCameraControlCallbackInterf callback) {
        this.callback = callback;
    }
    
    public void start(int periodInSecond,
            final NVStreamCounterInterf.NVStreamCounterResultFormat format,
            boolean enableTotalCounter,
            boolean enableVideoCounter,
            boolean enableAudioCounter) {
        
        // Cancelling first lets a second start replace the old schedule rather than run two, and
        // because a cancelled Timer cannot be rescheduled, a new one is made below.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        
        // Disabled kinds are not cleared, so a counter made by an earlier start is still reported.
        if(enableTotalCounter) {
            totalCounter = new NVStreamCounter("T");
        }
        
        if(enableVideoCounter) {
            videoCounter = new NVStreamCounter("V");
        }
        
        if(enableAudioCounter) {
            audioCounter = new NVStreamCounter("A");
        }
        
        // With a period of 0 or less the counters exist but nothing is reported.
        if(periodInSecond > 0) {
            timer = new Timer();
            // Delay and period are both periodInSecond*1000 ms; e.g. 5 gives a first report after
            // 5000 ms, then one every 5000 ms.
            timer.schedule(new TimerTask() {
                
                @Override
                public void run() {
                    // Catching here keeps an exception from ending the Timer thread, which would
                    // stop all later reports.
                    try {
                        if(callback!=null) {
                            StringBuilder builder = new StringBuilder();
                            if(videoCounter!=null) {
                                videoCounter.mark();
                                builder.append(videoCounter.getResult(format));
                            }
                            if(audioCounter!=null) {
                                audioCounter.mark();
                                builder.append(audioCounter.getResult(format));
                            }
                            if(totalCounter!=null) {
                                totalCounter.mark();
                                builder.append(totalCounter.getResult(format));
                            }
                            callback.onCounterAvaliable(builder.toString());
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                }
            }, periodInSecond * 1000, periodInSecond * 1000);
        }
    }
    
    public void stop() {
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
