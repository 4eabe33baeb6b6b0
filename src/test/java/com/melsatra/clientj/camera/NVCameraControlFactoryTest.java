/*
 * Checks that a camera finder built by NVCameraControlFactory reports a camera's config-done
 * message through its callback. Before each test a CameraStandIn is started, and the factory's
 * static search address and port are pointed at its local UDP port; after each test the camera is
 * stopped. The test picks a free UDP port for config messages and starts the finder listening
 * there. It then has the camera send config-done to that port and waits for the callback's text to
 * reach a queue.
 */
package com.melsatra.clientj.camera;

import static org.junit.Assert.assertEquals;

import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.camera.CameraStandIn;

public class NVCameraControlFactoryTest {
    private CameraStandIn camera;
    /**
     * Lets the test thread wait, with a time limit, for onConfigSucc, which may be called on
     * another thread.
     */
    private final BlockingQueue<String> configDone = new LinkedBlockingQueue<>();

    @Before
    public void startCamera() throws Exception {
        camera = new CameraStandIn("STANDIN000000001", "k3y", 0, 0).start();
        NVCameraControlFactory.SEARCH_ADDRESS = "127.0.0.1";
        NVCameraControlFactory.SEARCH_PORT = camera.getUdpPort();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @Test
    public void finderHearsConfigDone() throws Exception {
        // Binding port 0 asks the OS for a free port; the socket is closed before the finder binds
        // that number.
        try (DatagramSocket free = new DatagramSocket(0)) {
            NVCameraControlFactory.CONFIG_PORT = free.getLocalPort();
        }
        NVCameraFinderInterf finder = NVCameraControlFactory.getCameraFinder(new FinderCallback());
        finder.startListenOnConfig(10);
        camera.sendConfigDone("127.0.0.1", NVCameraControlFactory.CONFIG_PORT);
        // poll returns null after five seconds if no callback came, so a silent finder fails the
        // test instead of hanging it.
        assertEquals(camera.serialNumber + " standin-wifi", configDone.poll(5, TimeUnit.SECONDS));
        finder.stop();
    }

    private class FinderCallback implements NVCameraFinderCallbackInterf {
        public void onSearchStart() {}
        public void onDeviceFound(NVDeviceNode node) {}
        public void onSearchEnd() {}
        public void onConfigSucc(String dev, String ssid) { configDone.add(dev + " " + ssid); }
    }
}
