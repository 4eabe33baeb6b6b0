/*
 * Models the device push notification settings as three nested JSON objects under mobile, email
 * and events. getDefault builds each nested object from NVDevicePNSSettingDefault and attaches
 * them to a new root, so every call yields an independent object graph.
 */
package com.melsatra.common.webapi.pojo.device.pns;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDevicePNSSetting {
    @JsonProperty("mobile")
    public NVDevicePNSSettingMobile mobileSetting;

    @JsonProperty("email")
    public NVDevicePNSSettingEmail emailSetting;

    @JsonProperty("events")
    public NVDevicePNSSettingEvents eventsSetting;

    /**
     * Each nested field is assigned explicitly, so a field added to a nested class keeps its Java
     * default unless a line for it is added here.
     */
    public static NVDevicePNSSetting getDefault() {
        NVDevicePNSSettingMobile mobile = new NVDevicePNSSettingMobile();
        mobile.on = NVDevicePNSSettingDefault.PUSH_MOBILE_ON;
        NVDevicePNSSettingEmail email = new NVDevicePNSSettingEmail();
        email.on = NVDevicePNSSettingDefault.PUSH_EMAIL_ON;
        email.emailAddr1 = NVDevicePNSSettingDefault.EMAIL_ADDR_1;
        email.emailAddr2 = NVDevicePNSSettingDefault.EMAIL_ADDR_2;
        NVDevicePNSSettingEvents events = new NVDevicePNSSettingEvents();
        events.motionEvent = NVDevicePNSSettingDefault.MOTION_EVENT_ON;
        events.spEvent = NVDevicePNSSettingDefault.SP_EVENT_ON;
        events.thEvent = NVDevicePNSSettingDefault.TH_EVENT_ON;
        events.bellEvent = NVDevicePNSSettingDefault.BELL_EVENT_ON;
        NVDevicePNSSetting pnsSetting = new NVDevicePNSSetting();
        pnsSetting.mobileSetting = mobile;
        pnsSetting.emailSetting = email;
        pnsSetting.eventsSetting = events;
        return pnsSetting;
    }
}
