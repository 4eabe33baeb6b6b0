/*
 * Maps a JSON object with udid, model, delay and rate onto public fields. It declares no
 * constructor, so it gets Java's implicit no-argument one.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIUpdateClientDelayRequest {
    @JsonProperty("udid")
    public String udid;
    @JsonProperty("model")
    public String model;
    @JsonProperty("delay")
    public int delay;
    @JsonProperty("rate")
    public float rate;
}
