/*
 * Callbacks a camera controller reports through: connection made or lost, media frames, plugin
 * info, channel lists, client and general errors, login failures, counter text and ring-call
 * completion.
 */
package com.melsatra.clientj.camera.control;

import com.belvenix.net.packet.tran.LOGIN_FAILURE_REASON;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.camera.media.NVCameraMediaFrame;
import com.melsatra.clientj.camera.plugin.NVCameraPluginInfo;

import java.util.List;

public interface NVCameraControlCallbackInterf {
    public void onConnectionEstablished(NVCameraConnectionType type);
    public void onConnectionLost();
    public void onMediaAvaliable(NVCameraMediaFrame frame);
    public void onPluginInfoAvaliable(NVCameraPluginInfo info);
    public void onChannelSelected(List<NVCameraChannelInfo> channels);
    public void onErrorFromClientHappend(int code);
    public void onErrorHappend();
    /**
     * NVStreamCountTask calls this from its Timer thread, passing every enabled counter's text
     * joined into one string.
     */
    public void onCounterAvaliable(String result);
    public void onClientLoginError(LOGIN_FAILURE_REASON code);
    public void onRingCallComplete(String error);
}
