/*
 * Reply carrying an int under "delay" and a float under "rate"; this class sets no unit or range
 * for either value.
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDefaultClientDelayResponse {

    @JsonProperty("delay")
    public int   delay;

    /**
     * Because this is a float, a JSON decimal keeps only single precision when it is read.
     */
    @JsonProperty("rate")
    public float rate;

    public NVRestAPIGetDefaultClientDelayResponse() {}

    public NVRestAPIGetDefaultClientDelayResponse(int delay, float rate) {
        this.delay = delay;
        this.rate = rate;
    }
}
