/*
 * Jackson-mapped request with flat push-registration fields (arn, locale as "loc", token, udid)
 * and a push platform; keys that match no field are ignored.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.NVPushPlatform;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPICreateUserPNSInfoV3Request {

    @JsonProperty(value = "arn")
    public String arn;

    @JsonProperty(value = "loc")
    public String locale;

    @JsonProperty(value = "token")
    public String token;

    @JsonProperty(value = "udid")
    public String udid;

    /**
     * Defaults to UNKNOWN, so a body without "platform" still leaves a non-null value; the
     * NUMBER_INT shape maps the enum as an integer.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty(value = "platform")
    public NVPushPlatform platform = NVPushPlatform.UNKNOWN;
}
