/*
 * Storage for the user's login credential and token, with a validity check for each, a wipe of the
 * token alone or of everything, and the client locale; NVRestFactory hands it to the REST client
 * at init.
 */
package com.melsatra.clientj.webapi;

import com.melsatra.common.webapi.pojo.client.NVClientLocale;
import com.melsatra.common.webapi.pojo.user.NVUserCredential;
import com.melsatra.common.webapi.pojo.user.NVUserToken;

public interface NVKeyManager {
    boolean isCredentialValid(NVUserCredential userCredential);
    boolean isTokenValid(NVUserToken userToken);
    NVUserCredential loadUserCredential();
    NVUserToken loadUserToken();
    void storeUserCredential(NVUserCredential userCredential);
    void storeUserToken(NVUserToken userToken);
    void wipeAll();
    void wipeUserToken();
    NVClientLocale getClientLocale();
}
