/*
 * A stage that passes data on by calling pipeline.doFilter, or drops it.
 */
package com.melsatra.clientj.camera.control.impl.v1.media.filter;

public interface VideoFilter {
    public void filter(Object data, VideoFilterPipeline pipeline);
}
