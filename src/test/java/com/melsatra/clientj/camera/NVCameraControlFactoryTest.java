package com.melsatra.clientj.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvenix.enums.TASK_TYPE;
import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.camera.cmdunit.ack.ClientBroadcastWiFiConfigAck;
import com.melsatra.clientj.camera.control.NVCameraConnectionType;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWificonfigCallback;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.media.params.NVCameraChannelParamVideo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo.NVCameraPluginType;
import com.melsatra.clientj.camera.plugin.params.NVCameraPluginParamLight;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.camera.CameraStandIn;

public class NVCameraControlFactoryTest {
    private CameraStandIn camera;
    private final Map<Class<?>, BlockingQueue<Object>> events = new ConcurrentHashMap<>();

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

    private void add(Class<?> type, Object o) {
        events.computeIfAbsent(type, t -> new LinkedBlockingQueue<>()).add(o);
    }

    private <T> T next(Class<T> type) throws InterruptedException {
        Object o = events.computeIfAbsent(type, t -> new LinkedBlockingQueue<>()).poll(5, TimeUnit.SECONDS);
        if (o == null) throw new AssertionError("no " + type.getSimpleName());
        return type.cast(o);
    }

    private NVCameraPluginInfo nextPlugin(NVCameraPluginType type) throws InterruptedException {
        NVCameraPluginInfo info;
        do info = next(NVCameraPluginInfo.class); while (info.type != type);
        return info;
    }

    @Test
    public void liveSessionOverTheLan() throws Exception {
        NVCameraControlFactory.init((NVKeyManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {NVKeyManager.class}, (proxy, method, args) -> null));
        NVDeviceNode node = new NVDeviceNode();
        node.serialNumber = camera.serialNumber;
        node.currentFirmware = camera.firmware;
        node.address = camera.getAddress();
        node.key = camera.key;
        node.reachable = NVDeviceNode.NodeReachable.LOCAL;
        NVCameraControllerInterf controller = NVCameraControlFactory.getCameraController(new ControlCallback(), node);
        assertTrue(controller instanceof NVCameraControllerV3);

        Map<NVMediaChannelMediaType, Integer> typeAndLevel = new HashMap<>();
        typeAndLevel.put(NVMediaChannelMediaType.VIDEO, 0);
        typeAndLevel.put(NVMediaChannelMediaType.AUDIO, 0);
        assertTrue(controller.connectMedia(TASK_TYPE.TASK_TYPE_LIVING.ordinal(), typeAndLevel, null, null));
        assertEquals(NVCameraConnectionType.TCP_LAN, next(NVCameraConnectionType.class));

        List<?> channels = next(List.class);
        assertEquals(2, channels.size());
        for (Object channel : channels) {
            if (((NVCameraChannelInfo) channel).mediaType == NVMediaChannelMediaType.VIDEO)
                assertEquals(CameraStandIn.WIDTH, ((NVCameraChannelParamVideo) ((NVCameraChannelInfo) channel).param).width);
        }

        NVCameraMediaFrame frame = next(NVCameraMediaFrame.class);
        while (!frame.isVideoFrame()) frame = next(NVCameraMediaFrame.class);
        assertTrue(frame.isKeyFrame());
        assertEquals(7, frame.getMediaData()[4] & 0x1f); // starts with the SPS
        int audio = 0;
        while (audio == 0) if (next(NVCameraMediaFrame.class).isAudioFrame()) audio++;

        assertEquals(false, ((NVCameraPluginParamLight) nextPlugin(NVCameraPluginType.LIGHT).param).lightOn);
        NVCameraPluginInfo light = new NVCameraPluginInfo(2, new NVCameraPluginParamLight(true));
        assertTrue(controller.writePluginInfo(light));
        assertEquals(true, ((NVCameraPluginParamLight) nextPlugin(NVCameraPluginType.LIGHT).param).lightOn);
        assertTrue(controller.readPlugins(null, Arrays.asList(NVCameraPluginType.LIGHT)));
        assertEquals(true, ((NVCameraPluginParamLight) nextPlugin(NVCameraPluginType.LIGHT).param).lightOn);
        controller.closeConnection();
    }

    @Test
    public void finderFindsTheCameraOnTheLan() throws Exception {
        NVCameraFinderInterf finder = NVCameraControlFactory.getCameraFinder(new FinderCallback());
        finder.startSearch(6, Arrays.asList(camera.serialNumber));
        NVDeviceNode node = next(NVDeviceNode.class);
        finder.stop();
        assertEquals(camera.serialNumber, node.serialNumber);
        assertEquals(camera.getAddress(), node.address);
        assertEquals(camera.key, node.localKey);
        assertEquals(NVDeviceNode.NodeReachable.LOCAL, node.reachable);
        assertEquals(NVCameraControlFactory.NVCameraGeneration.V3, NVCameraControlFactory.getGeneration(node));
    }

    @Test
    public void finderHearsConfigDone() throws Exception {
        try (DatagramSocket free = new DatagramSocket(0)) {
            NVCameraControlFactory.CONFIG_PORT = free.getLocalPort();
        }
        NVCameraFinderInterf finder = NVCameraControlFactory.getCameraFinder(new FinderCallback());
        finder.startListenOnConfig(10);
        camera.sendConfigDone("127.0.0.1", NVCameraControlFactory.CONFIG_PORT);
        assertEquals(camera.serialNumber + " standin-wifi", next(String.class));
        finder.stop();
    }

    @Test
    public void wifiConfigFindsTheCameraThatTookTheQRCode() throws Exception {
        camera.scanQRCode("home\nsecret\n{\"keyid\":\"3f\",\"keysecret\":\"a1b2\"}");
        NVCameraControlFactory.getCameraWiFiConfig(new NVCameraWificonfigCallback() {
            public void configScuessComplete(NVDeviceNode node, ClientBroadcastWiFiConfigAck ack) {
                add(NVDeviceNode.class, node);
                add(ClientBroadcastWiFiConfigAck.class, ack);
            }
            public void configStop() {}
            public void start() {}
        }).brocastConfigToCamera(5, "config.keyid", "equal", "3f");
        NVDeviceNode node = next(NVDeviceNode.class);
        assertEquals(camera.serialNumber, node.serialNumber);
        assertEquals(camera.getAddress(), node.address);
        assertEquals("a1b2", next(ClientBroadcastWiFiConfigAck.class).keysecret);
    }

    private class FinderCallback implements NVCameraFinderCallbackInterf {
        public void onSearchStart() {}
        public void onDeviceFound(NVDeviceNode node) { add(NVDeviceNode.class, node); }
        public void onSearchEnd() {}
        public void onConfigSucc(String dev, String ssid) { add(String.class, dev + " " + ssid); }
    }

    private class ControlCallback implements NVCameraControlCallbackInterf {
        public void onConnectionEstablished(NVCameraConnectionType type) { add(NVCameraConnectionType.class, type); }
        public void onConnectionLost() {}
        public void onMediaAvaliable(NVCameraMediaFrame frame) { add(NVCameraMediaFrame.class, frame); }
        public void onPluginInfoAvaliable(NVCameraPluginInfo info) { add(NVCameraPluginInfo.class, info); }
        public void onChannelSelected(List<NVCameraChannelInfo> channels) { add(List.class, channels); }
        public void onErrorFromClientHappend(int code) {}
        public void onErrorHappend() {}
        public void onCounterAvaliable(String result) {}
        public void onClientLoginError(LOGIN_FAILURE_REASON code) {}
        public void onRingCallComplete(String error) {}
    }
}
