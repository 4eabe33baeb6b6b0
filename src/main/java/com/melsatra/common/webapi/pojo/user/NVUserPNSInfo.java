/*
 * Groups the push notification details for one device: udid, locale, time zone, registration ID,
 * hardware module, host name, system version and platform, each under a short JSON key.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.NVPushPlatform;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVUserPNSInfo {
    @JsonProperty("udid")
    public String udid;

    @JsonProperty("loc")
    public String locale;

    @JsonProperty("tz")
    public String timezone;

    @JsonProperty("regid")
    public String regid;

    @JsonProperty("hwm")
    public String hardwareModule;

    @JsonProperty("hostn")
    public String hostname;

    @JsonProperty("sv")
    public String systemVersion;

    /**
     * The field starts as NVPushPlatform.UNKNOWN, so JSON without a platform key leaves it
     * UNKNOWN, and NUMBER_INT exchanges the value as an integer.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("platform")
    public NVPushPlatform platform = NVPushPlatform.UNKNOWN;

    /**
     * Jackson needs this once the eight-argument constructor exists; that constructor sets
     * platform directly, so passing null there replaces the UNKNOWN initializer.
     */
    public NVUserPNSInfo() {}

    public NVUserPNSInfo(String udid, String locale, String timezone, String regid, String hardwareModule,
            String hostname, String systemVersion, NVPushPlatform platform) {
        this.udid = udid;
        this.locale = locale;
        this.timezone = timezone;
        this.regid = regid;
        this.hardwareModule = hardwareModule;
        this.hostname = hostname;
        this.systemVersion = systemVersion;
        this.platform = platform;
    }

}
