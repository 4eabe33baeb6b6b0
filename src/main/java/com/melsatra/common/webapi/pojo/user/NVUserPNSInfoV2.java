/*
 * Second form of the per-device push details, carrying a token and an arn field where
 * NVUserPNSInfo has regid; the other keys match that class.
 */
package com.melsatra.common.webapi.pojo.user;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.NVPushPlatform;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVUserPNSInfoV2 {
    @JsonProperty("udid")
    public String udid;

    @JsonProperty("token")
    public String token;

    @JsonProperty("loc")
    public String locale;

    @JsonProperty("tz")
    public String timezone;

    @JsonProperty("arn")
    public String arn;

    @JsonProperty("hwm")
    public String hardwareModule;

    @JsonProperty("hostn")
    public String hostname;

    @JsonProperty("sv")
    public String systemVersion;

    /**
     * With no explicit constructor, Java's default one lets Jackson build the object, and platform
     * stays UNKNOWN when the key is absent.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("platform")
    public NVPushPlatform platform = NVPushPlatform.UNKNOWN;
}
