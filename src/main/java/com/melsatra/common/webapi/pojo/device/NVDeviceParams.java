/*
 * Device connection parameters bound from JSON under two-letter keys: firmware versions and
 * checksum, server to connect to, app and distributor IDs, a packet key and an online flag.
 * Unknown keys are ignored.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceParams {
    @JsonProperty("CF")
    public String  currentFirmware;//current version
    @JsonProperty("SA")
    public String  serverToConnect;
    @JsonProperty("AID")
    public long    appID;
    @JsonProperty("MD")
    public String  md5sum;
    /**
     * The same DID key that NVDeviceNode reads as deviceID is read here as distributorID.
     */
    @JsonProperty("DID")
    public long    distributorID;
    @JsonProperty("NF")
    public String  newestFirmware;//newest vendor released version
    @JsonProperty("DK")
    public String  desKey;//key for encrypted data packet
    @JsonProperty("OE")
    public boolean online;//online or offline
}
