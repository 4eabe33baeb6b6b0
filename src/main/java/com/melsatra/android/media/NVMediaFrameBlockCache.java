/*
 * Pairs publish, which hands in a camera media frame, with consume, which returns one.
 */
package com.melsatra.android.media;

import com.melsatra.clientj.camera.media.NVCameraMediaFrame;

public interface NVMediaFrameBlockCache {

    public NVCameraMediaFrame consume();

    public void publish(NVCameraMediaFrame packet);
}
