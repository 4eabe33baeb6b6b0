/*
 * Creates camera control objects chosen by a device's firmware generation, using a key manager
 * that init must set before any controller is built. getGeneration maps the firmware's ROM version
 * to V1 or V3, and the controller and short-message factories switch on that result. Search and
 * Wi-Fi configuration always use the V3 implementations. The UDP search and config endpoints are
 * public static fields that NVAppConfig.init overwrites from the manifest.
 */
package com.melsatra.clientj.camera;

import com.belvenix.business.NVBusinessUtil;
import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraControllerInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderCallbackInterf;
import com.melsatra.clientj.camera.control.NVCameraFinderInterf;
import com.melsatra.clientj.camera.control.NVCameraShortMessageSenderInterf;
import com.melsatra.clientj.camera.control.impl.v1.NVCameraControllerV1;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraFinderV3;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraShortMessageWritterV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWifiConfigV3;
import com.melsatra.clientj.camera.control.impl.v3.wificonfig.NVCameraWificonfigCallback;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public class NVCameraControlFactory {
    public enum NVCameraGeneration {
        V1,
        V2,
        V3
    }

    /**
     * Null until init runs, so controllers created before then receive null.
     */
    private static NVKeyManager keyManager;

    //Default value: where search and Wi-Fi config are broadcast (the cameras' UDP port),
    //and the app's UDP port for a camera's "Wi-Fi config done"; NVAppConfig.init reads them from the manifest
    public static String SEARCH_ADDRESS = "255.255.255.255";
    public static int SEARCH_PORT = 8628;
    public static int CONFIG_PORT = 8629;

    public static void init(NVKeyManager keyManager) {
        NVCameraControlFactory.keyManager = keyManager;
    }

    public static NVCameraControllerInterf getCameraController(NVCameraControlCallbackInterf callbacker, NVDeviceNode deviceNode) {
        NVCameraControllerInterf controller;
        // Anything other than V3 gets the V1 controller, including V2 and the default branch.
        switch (getGeneration(deviceNode)) {
            case V3:
                controller = new NVCameraControllerV3(keyManager, callbacker, deviceNode);
                break;
            case V2:
            case V1:
            default:
                controller = new NVCameraControllerV1(keyManager, callbacker, deviceNode);
                break;
        }
        return controller;
    }

    /*********************************************************************************************
     * 功能:获取摄像机搜索控制
     *********************************************************************************************/
    public static NVCameraFinderInterf getCameraFinder(NVCameraFinderCallbackInterf callback) {
        // Not tied to any device, so the V3 finder is used for every generation.
        return new NVCameraFinderV3(callback);
    }

    public static NVCameraWifiConfigV3 getCameraWiFiConfig(NVCameraWificonfigCallback callback) {
        return new NVCameraWifiConfigV3(callback);
    }

    public static NVCameraShortMessageSenderInterf getShortMessageSender(NVDeviceNode deviceNode) {
        NVCameraShortMessageSenderInterf sender;
        // Only V3 devices get a sender; callers must handle null for every other generation.
        switch (getGeneration(deviceNode)) {
            case V3:
                sender = new NVCameraShortMessageWritterV3();
                break;
            case V2:
            case V1:
            default:
                sender = null;
                break;
        }
        return sender;
    }

    public static NVCameraGeneration getGeneration(NVDeviceNode deviceNode) {
        // Reads the version number from the device's current firmware string via NVBusinessUtil.
        int romVersion = NVBusinessUtil.getCameraRomVerNum(deviceNode.currentFirmware);
        NVCameraGeneration generation = NVCameraGeneration.V1;
        // ROM version 7 or higher selects V3, e.g. 7 gives V3 and 6 gives V1; V2 is never returned
        // here.
        if (romVersion >= 7) {
            generation = NVCameraGeneration.V3;
        }
        return generation;
    }
}
