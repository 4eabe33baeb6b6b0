/*
 * A Jackson-mapped server record with type, region, name, and client and device counts, under
 * snake_case keys.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMServerInfo {
    @JsonProperty("id")
    public long id;
    @JsonProperty("server_type")
    public String serverType;
    @JsonProperty("server_region")
    public String serverRegion;
    @JsonProperty("server_name")
    public String serverName;
    /**
     * Both counts are ints, so a value above Integer.MAX_VALUE cannot be held.
     */
    @JsonProperty("clients_num")
    public int clientsNum;
    @JsonProperty("devices_num")
    public int devicesNum;
}
