/*
 * Starts a timed device search with a string filter or a timed config listen, and stops them.
 */
package com.melsatra.clientj.camera.control;

import java.util.List;

public interface NVCameraFinderInterf {
    public void startSearch(int durationInSecond, List<String> filter);
    public void startListenOnConfig(int durationInSecond);
    public void stop();
}
