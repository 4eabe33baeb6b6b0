/*
 * Live device status bound from JSON whose short lowercase keys map to clearer field names, with
 * unknown keys ignored. NVDeviceNode.mergeLiveInfo copies most of these fields onto a device node.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceLiveinfo {
    @JsonProperty("version")
    public String  currentFirmware;
    @JsonProperty("nversion")
    public String  newestFirmware;
    /**
     * speakerVolume, autoSyncTime, timeZone and ability are not copied by
     * NVDeviceNode.mergeLiveInfo.
     */
    @JsonProperty("volume")
    public int     speakerVolume;
    @JsonProperty("online")
    public boolean online;
    @JsonProperty("sdcard")
    public boolean sdcard;
    @JsonProperty("audio")
    public boolean audio;
    @JsonProperty("wifisl")
    public int     wifiSL;
    @JsonProperty("autosynctime")
    public boolean autoSyncTime;
    @JsonProperty("unread")
    public int     unread;
    @JsonProperty("server")
    public String  server;
    @JsonProperty("ssid")
    public String  wifiSSID;
    @JsonProperty("addr")
    public String  address;
    @JsonProperty("key")
    public String  key;
    @JsonProperty("light")
    public boolean light;
    @JsonProperty("flip")
    public boolean flip;
    @JsonProperty("timezone")
    public String  timeZone;
    @JsonProperty("ability")
    public String ability;
    /**
     * The number maps to NVDeviceFirmwareUpgradeState by ordinal, so 0 is NO_UPDATE and 3 is
     * UPGRADING.
     */
    @JsonProperty("upgrade")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public NVDeviceFirmwareUpgradeState upgradeState;
}
