/*
 * Event kinds whose ordinals are NVDeviceEvent's numeric type codes, so reordering or inserting
 * constants changes those codes.
 */
package com.melsatra.common.webapi.pojo.device;

public enum NVDeviceEventType {
    MOTION,
    TH,
    NOISE,
    SP,
    NEW_MOTION,
    NEW_TH,
    NEW_NOISE,
    PLAY,
    UPDATE_FIRMWARE,
    DOOR_BELL,
    CAMERA_LOG,
    CAMERA_DATA,
    TIME_ALBUM,
    DOOR_BELL_V2,
    BATTERY_POWER,
    DELETE_NEW_MOTION,
    DELETE_TIME_ALBUM,
}
