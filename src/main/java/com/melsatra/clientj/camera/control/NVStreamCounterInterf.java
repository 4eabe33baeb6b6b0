package com.melsatra.clientj.camera.control;

public interface NVStreamCounterInterf {
    
    public enum NVStreamCounterResultFormat {
        PERIOD_RATE,
        TOTAL_RATE,
        FULL
    }
    
    /**
     * Calculate the count number during last mark to current mark.
     */
    public void mark();
    
    /**
     * Sum the bytes already read from or write to pipline.
     */
    public void plus(long count);
    
    /**
     * NVStreamCounter reports only data up to the latest mark(), so call mark() first.
     */
    public String getResult(NVStreamCounterResultFormat format);
    
}
