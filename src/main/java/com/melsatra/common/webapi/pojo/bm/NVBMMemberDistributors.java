/*
 * A Jackson-mapped pair of a distributor's ID and name.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMMemberDistributors {
    @JsonProperty("id")
    public long id;
    @JsonProperty("name")
    public String name;
}
