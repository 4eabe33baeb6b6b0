/*
 * Models the device function settings that Jackson maps to and from JSON, with one nested object
 * for each key: motion, sp, th, local, timeAlbum and alarmTime. getDefault fills every nested
 * object from the constants in NVDeviceFunctionSettingDefault and links them under a new root.
 * Each call therefore returns its own object graph, which a caller can change without touching
 * another caller's copy.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys in incoming JSON that this class does not map are dropped instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceFunctionSetting {
    @JsonProperty("motion")
    public NVDeviceFunctionSettingMotion motionSetting;

    @JsonProperty("sp")
    public NVDeviceFunctionSettingSP spSetting;

    @JsonProperty("th")
    public NVDeviceFunctionSettingTH thSetting;

    @JsonProperty("local")
    public NVDeviceFunctionSettingLocal localSetting;

    @JsonProperty("timeAlbum")
    public NVDeviceFunctionSettingTimeAlbum timeAlbumSetting;

    @JsonProperty("alarmTime")
    public NVDeviceFunctionSettingAlarmTime alarmTimeSetting;

    /**
     * Only the fields assigned here get defaults. For example, the timeAlbum mode starts as
     * THIRTY_MINS, which is written to JSON as the integer 3 because of the enum's NUMBER_INT
     * format.
     */
    public static NVDeviceFunctionSetting getDefault() {
        NVDeviceFunctionSettingMotion motionSetting = new NVDeviceFunctionSettingMotion();
        motionSetting.on = NVDeviceFunctionSettingDefault.MD_ON;
        NVDeviceFunctionSettingSP spSetting = new NVDeviceFunctionSettingSP();
        spSetting.on = NVDeviceFunctionSettingDefault.SP_ON;
        NVDeviceFunctionSettingTH thSetting = new NVDeviceFunctionSettingTH();
        thSetting.on = NVDeviceFunctionSettingDefault.TH_ON;
        thSetting.mint = NVDeviceFunctionSettingDefault.MINT;
        thSetting.maxt = NVDeviceFunctionSettingDefault.MAXT;
        thSetting.minh = NVDeviceFunctionSettingDefault.MINH;
        thSetting.maxh = NVDeviceFunctionSettingDefault.MAXH;
        NVDeviceFunctionSettingLocal localSetting = new NVDeviceFunctionSettingLocal();
        localSetting.discoveryOn = NVDeviceFunctionSettingDefault.LOCAL_DISCOVERY_ON;
        NVDeviceFunctionSettingTimeAlbum timeAlbumSetting = new NVDeviceFunctionSettingTimeAlbum();
        timeAlbumSetting.mode = NVDeviceFunctionSettingDefault.timeAlbumMode;
        NVDeviceFunctionSettingAlarmTime alarmTimeSetting = new NVDeviceFunctionSettingAlarmTime();
        alarmTimeSetting.mode = NVDeviceFunctionSettingDefault.alarmTimeMode;
        alarmTimeSetting.period = NVDeviceFunctionSettingDefault.ALARM_PERIOD;
        NVDeviceFunctionSetting deviceFunctionSetting = new NVDeviceFunctionSetting();
        deviceFunctionSetting.motionSetting = motionSetting;
        deviceFunctionSetting.spSetting = spSetting;
        deviceFunctionSetting.thSetting = thSetting;
        deviceFunctionSetting.localSetting = localSetting;
        deviceFunctionSetting.timeAlbumSetting = timeAlbumSetting;
        deviceFunctionSetting.alarmTimeSetting = alarmTimeSetting;
        return deviceFunctionSetting;
    }
}
