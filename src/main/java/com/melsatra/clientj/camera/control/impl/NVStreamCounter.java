/*
 * Byte counter for one stream. plus adds to a running total, and mark snapshots the total and the
 * time, recording the bytes and milliseconds since the previous mark. getResult turns those
 * snapshots into KB/s text, and because it and the getters read only values from the last mark,
 * mark must come first.
 */
package com.melsatra.clientj.camera.control.impl;

import com.melsatra.clientj.camera.control.NVStreamCounterInterf;

import java.util.Calendar;

public class NVStreamCounter implements NVStreamCounterInterf {
    
    private long startTime = -1;

    private long lastTime = 0;
    private long totalCount = 0;
    
    private long lastCount = 0;
    private long period = 0;
    private long count = 0;
    
    private String name;
    
    public NVStreamCounter(String n) {
        this.name = n;
    }


    @Override
    public void plus(long c) {
        // startTime is reset on every call while the total is still 0 or less, e.g. plus(0) then
        // plus(100) takes startTime from the second call.
        if(totalCount <= 0) {
            startTime = System.currentTimeMillis();
        }
        
        totalCount = totalCount + c;
    }

    @Override
    public void mark() {
        period = System.currentTimeMillis() - lastTime;
        lastTime = System.currentTimeMillis();

        count = totalCount - lastCount;
        lastCount = totalCount;
    }

    public boolean isStarted() {
        return startTime >= 0;
    }

    public long getPreviousPeriod() {
        return period;
    }

    public long getPreviousCount() {
        return count;
    }

    public long getTotalPeriod() {
        return lastTime - startTime;
    }

    public long getTotalCount() {
        // Returns the total as of the last mark, not including bytes added since then.
        return lastCount;
    }


    @Override
    public String getResult(NVStreamCounterResultFormat format) {
        String s;

        switch(format) {
        case PERIOD_RATE:
            // Bytes per ms divided by 1.024 is KB/s: 10240 bytes over 1000 ms gives 10.00, and a
            // period of 0 yields Infinity or NaN rather than an exception.
            s = String.format("\t%s: %.2f KB/s ",
                    name,
                    (double)(count/1.024/period));
            break;
        case TOTAL_RATE:
            s = String.format("\t%s: %.2f KB/s ",
                    name,
                    (double)(lastCount/1.024/(lastTime - startTime)));
            break;
        default:
            s = String.format(
                            "%s Counter at: %s\n"
                            + " -Last , Period(ms): %d, Count: %d, Rate(KB/s): %.2f\n"
                            + " -Total, Period(ms): %d, Count: %d, Rate(KB/s): %.2f\n",
                            name,
                            Calendar.getInstance().getTime().toGMTString(),
                            period,
                            count,
                            (double)(count/1.024/period),
                            lastTime - startTime,
                            lastCount,
                            (double)(lastCount/1.024/(lastTime - startTime)));
        }
        return s;
    }
    
    
}
