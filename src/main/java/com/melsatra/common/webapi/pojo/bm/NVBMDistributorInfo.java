/*
 * A Jackson-mapped distributor record whose fields use snake_case JSON keys.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMDistributorInfo {
    @JsonProperty("id")
    public long id;
    @JsonProperty("distributor_name")
    public String distributorName;
    @JsonProperty("distributor_info")
    public String distributorInfo;
    @JsonProperty("is_root")
    public boolean isRoot;
    /**
     * The JSON key is "distributor_uaid".
     */
    @JsonProperty("distributor_uaid")
    public String distributorUAID;
    /**
     * The JSON key is "app_id".
     */
    @JsonProperty("app_id")
    public long appId;
}
