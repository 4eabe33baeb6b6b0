package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Uses short upper-case keys. A missing "OE" reads as offline, and missing IDs read as 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMDeviceInfo {
    // Device unique ID
    @JsonProperty("DID")
    public long ID;
    // Application ID which send device to use
    @JsonProperty("AID")
    public long appID;
    // Distributor ID which send device
    @JsonProperty("DISID")
    public long distributorID;
    // Device serial
    @JsonProperty("DSN")
    public String serial;
    // Device name
    @JsonProperty("DN")
    public String name;
    // Device current version
    @JsonProperty("CF")
    public String currentVersion;
    // User nick name who add the device currently
    @JsonProperty("UN")
    public String ownerName;
    // If device is online
    @JsonProperty("OE")
    public boolean online;
}
