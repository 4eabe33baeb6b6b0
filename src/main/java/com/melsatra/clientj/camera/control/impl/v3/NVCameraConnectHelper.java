/*
 * Static factories that build the request units sent to a camera: login, channel listing and
 * selection, plugin listing and setting, audio direction, discovery broadcasts and Wi-Fi
 * configuration. Most pass their arguments straight to a request constructor; the login and
 * set-plugins factories first derive values from their input.
 */
package com.melsatra.clientj.camera.control.impl.v3;

import com.belvenix.net.NetviewAddrPair;
import com.melsatra.clientj.camera.cmdunit.req.ClientBroadcastDeviceDiscoveryReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientBroadcastDeviceDiscoveryV2Req;
import com.melsatra.clientj.camera.cmdunit.req.ClientBroadcastWifiConfigReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientListChannelInfoReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientListPluginInfoReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientLoginToCameraReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientSelectChannelReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientSelectChannelV2Req;
import com.melsatra.clientj.camera.cmdunit.req.ClientSetPluginInfoReq;
import com.melsatra.clientj.camera.cmdunit.req.ClientUpdateAudioDirectionReq;
import com.melsatra.clientj.camera.control.NVCameraAudioDirection;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelMediaType;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo.NVMediaChannelTaskType;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo.NVCameraPluginType;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.common.webapi.pojo.device.NVDeviceNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NVCameraConnectHelper {

    public static ClientLoginToCameraReq makeLoginUnit(NVDeviceNode deviceNode, String username) {
        // The device's address string is turned into an address and port pair, and the login
        // request carries both.
        NetviewAddrPair addrPair  = NetviewAddrPair.getInstance(deviceNode.address);
        // A non-null localKey takes precedence; the device's key is used only when localKey is
        // null.
        return new ClientLoginToCameraReq(deviceNode.localKey==null?deviceNode.key:deviceNode.localKey, username, addrPair.addr, addrPair.port);
    }

    public static ClientListChannelInfoReq makeListChannelsUnit() {
        return new ClientListChannelInfoReq();
    }

    /**
     * Both time bounds are boxed Longs passed through unchanged, so a null bound is forwarded as
     * null.
     */
    public static ClientSelectChannelReq makeSelectChannelUnit(NVMediaChannelTaskType taskType, List<NVMediaChannelMediaType> mediaTypes, Long replayStartTimeInSecond, Long downloadEndTimeInSecond) {
        return new ClientSelectChannelReq(taskType, mediaTypes, replayStartTimeInSecond, downloadEndTimeInSecond);
    }

    /**
     * Unlike the first version, the media types come as a map that pairs each type with an
     * integer.
     */
    public static ClientSelectChannelV2Req makeSelectChannelv2Unit(NVMediaChannelTaskType taskType, Map<NVMediaChannelMediaType, Integer> mediaTypes, Long startTime, Long stopTime){
        return new ClientSelectChannelV2Req(taskType,mediaTypes,startTime,stopTime);
    }

    public static ClientListPluginInfoReq makeListPluginsUnit(List<Integer> ids, List<NVCameraPluginType> types) {
        return new ClientListPluginInfoReq(ids, types);
    }

    public static ClientUpdateAudioDirectionReq makeUpdateAudioDirection(NVCameraAudioDirection direction) {
        return new ClientUpdateAudioDirectionReq(direction);
    }

    public static ClientSetPluginInfoReq makeSetPluginsUnit(List<NVCameraPluginInfo> pluginInfos) {
        // Each plugin is written to its own JSONArray with writeToJSON, in list order; a null list
        // gives a request with an empty list instead of failing.
        List<JSONArray> jsonArray = new ArrayList<JSONArray>();
        if (null != pluginInfos) {
            Iterator<NVCameraPluginInfo> it = pluginInfos.iterator();
            while (it.hasNext()) {
                jsonArray.add(it.next().writeToJSON());
            }
        }
        return new ClientSetPluginInfoReq(jsonArray);
    }

    /**
     * This and the V2 factory take the same list of ids and differ only in which request class
     * they build.
     */
    public static ClientBroadcastDeviceDiscoveryReq makeBroadcastDiscovery(List<String> ids) {
        return new ClientBroadcastDeviceDiscoveryReq(ids);
    }
    
    public static ClientBroadcastDeviceDiscoveryV2Req makeBroadcastDiscoveryV2(List<String> ids) {
        return new ClientBroadcastDeviceDiscoveryV2Req(ids);
    }

    public static ClientBroadcastWifiConfigReq makeClientBroadcastWifiConfig(String key, String action, String value) {

        // key, action and value are forwarded in that order.
        return new ClientBroadcastWifiConfigReq(key, action, value);
    }
}
