/*
 * Firmware upgrade phases; their order fixes the numbers used in JSON.
 */
package com.melsatra.common.webapi.pojo.device;

public enum NVDeviceFirmwareUpgradeState {
    NO_UPDATE,
    DOWNLOADING,
    READY_FOR_UPGRADE,
    UPGRADING,
}
