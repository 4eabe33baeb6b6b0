/*
 * Firmware update check result between a from and a to version, with an isUpdated flag, an
 * updatedInfos text field and a testValidation flag; unknown keys are ignored.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMDevicesFirmwareResponse {
    @JsonProperty("from")
    public String  from;

    @JsonProperty("to")
    public String  to;

    @JsonProperty("isUpdated")
    public boolean isUpdated;

    @JsonProperty("updatedInfos")
    public String  updatedInfos;

    @JsonProperty("testValidation")
    public boolean testValidation;

}
