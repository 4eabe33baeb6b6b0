/*
 * Builds the login request, whose payload holds the key, a fresh random int from SecureRandom, the
 * username, the ip and the port, in that order.
 */
package com.melsatra.clientj.camera.cmdunit.req;

import com.melsatra.clientj.camera.cmdunit.BasicCMDUnitReq;
import com.melsatra.clientj.camera.cmdunit.CmdUnitConstants;
import com.melsatra.clientj.shade.org.json.JSONArray;
import com.melsatra.clientj.shade.org.json.JSONObject;

import java.security.SecureRandom;

public class ClientLoginToCameraReq extends BasicCMDUnitReq {

    public String username;
    public String ip;
    public int port;
    public String key;

    public ClientLoginToCameraReq() {
        super();
        Q = CmdUnitConstants.NETVIEW_CT2CA_CLIENT_LOGIN_TO_CAMERA;
    }

    public ClientLoginToCameraReq(String key, String username, String ip, int port){
        this();
        this.key = key;
        this.username = username;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public JSONObject writeToJSON() {
        // The random value is drawn on every call, so writing the same request twice gives two
        // different payloads, and P is replaced each time.
        P = new JSONArray().put(key)
                .put(new SecureRandom().nextInt())
                .put(username).put(ip).put(port);
        return super.writeToJSON();
    }
}
