/*
 * Detail record for one device, serialized under short uppercase keys such as DID, DSN and OE
 * rather than the Java field names. The fourteen-argument constructor fills all fourteen fields,
 * mapping cver and tver to currentVersion and newestVersion, which go out as CF and NF. Unknown
 * keys are ignored when reading.
 */
package com.melsatra.common.webapi.api.pojo.bm.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMGetDeviceDetailResponse {

    public NVRestAPIBMGetDeviceDetailResponse() {
    }

    /**
     * Adjacent String arguments such as lanAddr, publicAddr and upnpAddr share a type, so swapping
     * them still compiles and shows up only as wrong values under LA, PA and UA.
     */
    public NVRestAPIBMGetDeviceDetailResponse(long ID, String serial, String name, boolean online, String cver, String tver, String serverToConnect, long lastConnectTime, String lastConnectedServer, String lanAddr, String publicAddr, String upnpAddr, long appID, long distributorID) {
        this.ID                  = ID;
        this.serial              = serial;
        this.name                = name;
        this.online              = online;
        this.currentVersion      = cver;
        this.newestVersion       = tver;
        this.serverToConnect     = serverToConnect;
        this.lastConnectTime     = lastConnectTime;
        this.lastConnectedServer = lastConnectedServer;
        this.lanAddr             = lanAddr;
        this.publicAddr          = publicAddr;
        this.upnpAddr            = upnpAddr;
        this.appID               = appID;
        this.distributorID       = distributorID;
    }

    @JsonProperty("DID")
    public long ID;

    @JsonProperty("DSN")
    public String serial;

    @JsonProperty("DN")
    public String name;

    @JsonProperty("OE")
    public boolean online;

    @JsonProperty("CF")
    public String currentVersion;

    @JsonProperty("NF")
    public String newestVersion;

    @JsonProperty("SA")
    public String serverToConnect;

    @JsonProperty("LC")
    public long lastConnectTime;

    @JsonProperty("LS")
    public String lastConnectedServer;

    @JsonProperty("LA")
    public String lanAddr;

    @JsonProperty("PA")
    public String publicAddr;

    @JsonProperty("UA")
    public String upnpAddr;

    @JsonProperty("AID")
    public long appID;

    @JsonProperty("DISID")
    public long distributorID;
}
