/*
 * Trial and paid service flags with expiry values bound from JSON; without ignoreUnknown, Jackson
 * rejects extra keys unless the mapper is set otherwise.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NVServiceInfo {

    @JsonProperty("trialOn")
    public boolean trialOn;
    @JsonProperty("serviceOn")
    public boolean serviceOn;
    @JsonProperty("trialExpire")
    public int trialExpire;
    @JsonProperty("serviceExpire")
    public int serviceExpire;

}
