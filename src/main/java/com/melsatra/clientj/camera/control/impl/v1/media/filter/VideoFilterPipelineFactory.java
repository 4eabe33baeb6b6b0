/*
 * Supplies a VideoFilterPipeline; implementers decide how it is built.
 */
package com.melsatra.clientj.camera.control.impl.v1.media.filter;

public interface VideoFilterPipelineFactory {
    public VideoFilterPipeline getPipeline();
}
