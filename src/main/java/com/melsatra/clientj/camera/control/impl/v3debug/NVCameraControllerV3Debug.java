/*
 * Subclass of the V3 camera controller that adds no behaviour: its constructor passes the key
 * manager, callback and device node unchanged to the parent, so it acts exactly as
 * NVCameraControllerV3.
 */
package com.melsatra.clientj.camera.control.impl.v3debug;

import com.melsatra.clientj.camera.control.NVCameraControlCallbackInterf;
import com.melsatra.clientj.camera.control.impl.v3.NVCameraControllerV3;
import com.melsatra.clientj.webapi.NVKeyManager;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

public class NVCameraControllerV3Debug extends NVCameraControllerV3 {
    
    public NVCameraControllerV3Debug(NVKeyManager keyManager, NVCameraControlCallbackInterf callbackInterf,
            NVDeviceNode deviceNode) {
        super(keyManager, callbackInterf, deviceNode);
    }
}
