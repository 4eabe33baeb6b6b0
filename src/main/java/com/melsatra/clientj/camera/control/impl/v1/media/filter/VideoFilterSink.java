/*
 * Receives data that has passed every filter, and exceptions raised while handling it.
 */
package com.melsatra.clientj.camera.control.impl.v1.media.filter;

public interface VideoFilterSink {
    public void dataSunk(Object data)throws Exception;
    public void exceptionCaught(Object data, Throwable ex);
}
