/*
 * Uses the same four keys as the V2 single-event reply, but "event" holds an NVDeviceEventV3. With
 * no declared constructor, both Jackson and callers create the object empty and set its public
 * fields one by one.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVDeviceEventV3;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;
import com.melsatra.common.webapi.pojo.user.NVUserAWSCredential;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventResponseV3 {

    @JsonProperty("event")
    public NVDeviceEventV3 event;

    @JsonProperty("node")
    public NVDeviceNode  node;

    @JsonProperty("url")
    public String url;

    @JsonProperty("credential")
    public NVUserAWSCredential awsCredential;

}
