/*
 * Operations for driving a camera connection: fetching a transfer ticket from an app server,
 * opening config, media or ring connections, reading plugins and channels, switching channels,
 * setting audio direction, ring call and stream counters, writing plugin info or media frames, and
 * closing. Channel maps have the same media-type-to-Integer shape as
 * ClientSelectChannelV2Req.mediaTypes.
 */
package com.melsatra.clientj.camera.control;

import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_ACKPKT;
import com.belvenix.net.packet.app.CT2A_ALLOC_TRANSFER_V2_REQPKT;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;
import java.util.Map;

public interface NVCameraControllerInterf {

    /**
     * Takes a transfer mode and a timeout in milliseconds, and returns the app server's
     * acknowledgement packet.
     */
    public CT2A_ALLOC_TRANSFER_V2_ACKPKT getTickectFromAPPServer(CT2A_ALLOC_TRANSFER_V2_REQPKT.TRANS_MODE mode, int timeoutInMs);

    public void useSSLConnect(String webHost, String serialNo, String ticket);

    public boolean connectConfig();

    public boolean connectMedia(
            int mediaMask,
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> channels,
            Long starttime,
            Long endtime);
    /**
     * Takes a task type in place of connectMedia's media mask, and adds ss_id, ss_key and
     * protocolMode to the same channel and time arguments.
     */
    public boolean connectMediaV2(
            int taskType,
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> channels,
            Long starttime,
            Long endtime,
            String ss_id,
            String ss_key,
            int protocolMode
            );
    public boolean connectRing(
            int taskType,
            Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> channels,
            Long starttime,
            Long endtime,
            String roomName,
            String deviceName,
            int protocolMode
    );

    public boolean readPlugins(
            List<Integer> channelId,
            List<NVCameraPluginInfo.NVCameraPluginType> pluginType);

    public boolean readChannels();

    public boolean changeChannel(Map<NVCameraChannelInfo.NVMediaChannelMediaType, Integer> channels,
            Long starttime,
            Long endtime);
    public void setAudioDirection(NVCameraAudioDirection dir);

    /**
     * Turns the ring call on or off.
     */
    public void setRingCall(boolean on);

    /**
     * Arguments match NVStreamCountTask.start in order: period, result format, then the total,
     * video and audio switches.
     */
    public void setCounter(int interva, NVStreamCounterInterf.NVStreamCounterResultFormat flags, boolean total, boolean video, boolean audio);
    
    public void closeConnection();

    public boolean writePluginInfo(NVCameraPluginInfo pluginInfo);

    public boolean writeMediaFrame(NVCameraMediaFrame mediaFrame);

    public NVCameraConnectionType getCurrnetConnectionType();

    public List<NVCameraChannelInfo> getCurrentChannelInfos();
}
