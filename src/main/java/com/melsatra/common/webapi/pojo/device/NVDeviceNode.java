/*
 * Device record that may come from the cloud or from the local network, with reachable telling
 * which. mergeNode joins a cloud record and a local record into one marked BOTH_CLOUD_LOCAL by
 * copying the LAN-side fields onto whichever object survives. mergeLiveInfo overlays live status
 * on a node, and copyNode copies both field groups. isConnectable and getOnlineStatus derive their
 * answers from reachable and online.
 */
package com.melsatra.common.webapi.pojo.device;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVDeviceNode {
    public enum NodeReachable {
        UNKNOWN,
        CLOUD,
        LOCAL,
        BOTH_CLOUD_LOCAL,
    }
    public enum NodeOnlineStatus {
        UNKNOWN,
        LOCAL,
        CLOUD_ONLINE,
        CLOUD_OFFLINE,
    }

    @JsonProperty("DID")
    public long deviceID;
    @JsonProperty("DN")
    public String deviceName;
    @JsonProperty("UID")
    public long    ownerID;
    @JsonProperty("UN")
    public String  ownerName;
    @JsonProperty("DSN")
    public String  serialNumber;
    @JsonProperty("OE")
    public boolean online;//device connect with the cloud server
    @JsonProperty("CF")
    public String  currentFirmware;//current firmware version
    @JsonProperty("NF")
    public String  newestFirmware;//newest vendor released version
    @JsonProperty("WD")
    public String  wifiSSID;
    @JsonProperty("WL")
    public int    wifiSL;
    @JsonProperty("DA")
    public String  address;//the ip address of the device on LAN
    @JsonProperty("SA")
    public String  serverAddr;//cloud server address
    @JsonProperty("LT")
    public boolean light;
    @JsonProperty("FP")
    public boolean flip;
    @JsonProperty("AO")
    public boolean audio;
    @JsonProperty("AST")
    public boolean autoSyncTime;
    @JsonProperty("TZ")
    public String  timeZone;
    @JsonProperty("AY")
    public String ability;

    @JsonProperty("SD")
    public boolean sdcard;//Whether the device has a sdcard or not
    @JsonProperty("UR")
    public int     unread;
    @JsonProperty("UPNP")
    public boolean upnpEnabled;

    @JsonProperty("SV")
    public int speakerVolume;
    @JsonProperty("KEY")
    public String key;
    /**
     * Never in JSON; it moves between nodes only through copyFromLocalNode.
     */
    @JsonIgnore
    public String localKey;

    /**
     * A node read from JSON counts as cloud-sourced unless code sets reachable to something else.
     */
    @JsonIgnore
    public NodeReachable reachable = NodeReachable.CLOUD;

    @JsonProperty("US")
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    public NVDeviceFirmwareUpgradeState upgradeState;

    public void encode(String param) {
        // nothing
    }

    /**
     * True for LOCAL or BOTH_CLOUD_LOCAL whatever online says, true for CLOUD only when online,
     * and false for UNKNOWN.
     */
    public boolean isConnectable() {
        return (reachable == NodeReachable.LOCAL) ||
                (reachable == NodeReachable.BOTH_CLOUD_LOCAL) ||
                ((reachable == NodeReachable.CLOUD) && online);
    }

    /**
     * LOCAL maps to LOCAL; CLOUD and BOTH_CLOUD_LOCAL map to CLOUD_ONLINE or CLOUD_OFFLINE by
     * online; UNKNOWN stays UNKNOWN. A node reachable both ways therefore reports its cloud
     * status.
     */
    public NodeOnlineStatus getOnlineStatus() {
        return (reachable == NodeReachable.LOCAL) ? NodeOnlineStatus.LOCAL :
                (
                        ((reachable == NodeReachable.CLOUD) || (reachable == NodeReachable.BOTH_CLOUD_LOCAL)) ?
                                (online ? NodeOnlineStatus.CLOUD_ONLINE : NodeOnlineStatus.CLOUD_OFFLINE) : NodeOnlineStatus.UNKNOWN);
    }

    /**
     * Copies only the LAN-side hardware and network fields; cloud account fields, audio and
     * reachable are untouched, and a null source leaves this unchanged.
     */
    private NVDeviceNode copyFromLocalNode(NVDeviceNode node) {
        if (node != null) {
            this.serialNumber = node.serialNumber;
            this.currentFirmware = node.currentFirmware;
            this.localKey = node.localKey;
            this.address = node.address;
            this.flip = node.flip;
            this.light = node.light;
            this.sdcard = node.sdcard;
            this.wifiSSID = node.wifiSSID;
            this.wifiSL = node.wifiSL;
            this.upgradeState = node.upgradeState;
        }
        return this;
    }
    /**
     * Copies only the account and cloud-server fields; a null source leaves this unchanged.
     */
    private NVDeviceNode copyFromCloudNode(NVDeviceNode node) {
        if (node != null) {
            this.deviceID = node.deviceID;
            this.deviceName = node.deviceName;
            this.ownerID = node.ownerID;
            this.ownerName = node.ownerName;
            this.online = node.online;
            this.serverAddr = node.serverAddr;
            this.key = node.key;
            this.newestFirmware = node.newestFirmware;
            this.unread = node.unread;
        }
        return this;
    }
    /**
     * The result may be the argument rather than this, so callers must keep the returned node.
     */
    public NVDeviceNode mergeNode(NVDeviceNode node) {
        return mergeNodeIntoFirstOne(this, node);
    }
    /**
     * Overwrites both cloud and LAN fields from live info but leaves reachable as it is; a null
     * argument changes nothing.
     */
    public NVDeviceNode mergeLiveInfo(NVDeviceLiveinfo liveinfo) {
        if (liveinfo != null) {
            this.online = liveinfo.online;
            this.serverAddr = liveinfo.server;
            this.currentFirmware = liveinfo.currentFirmware;
            this.newestFirmware = liveinfo.newestFirmware;
            this.unread = liveinfo.unread;
            this.key = liveinfo.key;

            this.address = liveinfo.address;
            this.audio = liveinfo.audio;
            this.flip = liveinfo.flip;
            this.light = liveinfo.light;
            this.sdcard = liveinfo.sdcard;
            this.wifiSSID = liveinfo.wifiSSID;
            this.wifiSL = liveinfo.wifiSL;
            this.upgradeState = liveinfo.upgradeState;
        }
        return this;
    }
    /**
     * Cloud fields are copied first, then LAN fields; fields in neither group, such as audio,
     * timeZone or reachable, keep their values.
     */
    public NVDeviceNode copyNode(NVDeviceNode node) {
        this.copyFromCloudNode(node);
        this.copyFromLocalNode(node);
        return this;
    }

    /**
     * If node1 is LOCAL and node2 is CLOUD, node2 becomes BOTH_CLOUD_LOCAL with node1's LAN fields
     * and is returned. If node1 is CLOUD and node2 is LOCAL, node1 is upgraded and returned. Equal
     * reachable values, or node2 already BOTH_CLOUD_LOCAL, return node2 untouched. A null node1
     * returns node2 as given.
     */
    protected static NVDeviceNode mergeNodeIntoFirstOne(NVDeviceNode node1, NVDeviceNode node2) {
        if (node1 != null) {
            if (node2 == null) {
                node2 = node1;
            } else {
                if (node2.reachable != node1.reachable && node2.reachable != NodeReachable.BOTH_CLOUD_LOCAL) {
                    if (node2.reachable == NodeReachable.CLOUD) {
                        node2.reachable = NodeReachable.BOTH_CLOUD_LOCAL;
                        node2.copyFromLocalNode(node1);
                    } else if (node2.reachable == NodeReachable.LOCAL) {
                        node1.reachable = NodeReachable.BOTH_CLOUD_LOCAL;
                        node1.copyFromLocalNode(node2);
                        node2 = node1;
                    }
                }
            }
        }
        return node2;
    }
}
