/*
 * Turns each element of a reply payload into an NVCameraChannelInfo and keeps payload order, so
 * each element must itself be an array. channels stays null when P is absent and is an empty list
 * for an empty P.
 */
package com.melsatra.clientj.camera.cmdunit.ack;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitACK;
import com.melsatra.clientj.camera.media.NVCameraChannelInfo;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClientListChannelInfoAck extends BasicCMDUnitACK {
    public List<NVCameraChannelInfo> channels;

    @Override
    public void readFromJSON(JSONObject json) {
        super.readFromJSON(json);

        if (P != null) {
            channels = new ArrayList<NVCameraChannelInfo>(P.length());
            for (int i=0;i<P.length();i++) {
                channels.add(new NVCameraChannelInfo().readFromJSON(P.getJSONArray(i)));
            }
        }
    }
}
