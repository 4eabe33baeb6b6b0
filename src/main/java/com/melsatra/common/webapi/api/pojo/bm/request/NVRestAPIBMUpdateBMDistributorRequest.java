/*
 * Request body for updating a distributor with the same keys as the create-distributor request;
 * unknown keys are ignored and absent primitives read as 0 or false.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateBMDistributorRequest {
    @JsonProperty("app_id")
    public long    appID;

    @JsonProperty("distributor_name")
    public String  distributorName;

    @JsonProperty("distributor_info")
    public String  distributorInfo;

    @JsonProperty("is_root")
    public boolean isRoot;
}
