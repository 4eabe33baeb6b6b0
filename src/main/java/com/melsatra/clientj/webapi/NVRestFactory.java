/*
 * Static holder for the key manager and the single REST client; init must run before
 * getRestClient, which returns null until then, and each init replaces both.
 */
package com.melsatra.clientj.webapi;

import com.melsatra.clientj.webapi.httpclient.NVHTTPRestClient;

public class NVRestFactory {
    private static NVKeyManager     keyManager = null;
    private static NVRestClient     restClient = null;

    public static void init(NVKeyManager keyManager, String ucid, String udid) {
        NVRestFactory.keyManager = keyManager;
        NVRestFactory.restClient = new NVHTTPRestClient(ucid, udid, keyManager);
    }

    public static void setRestEndpoint(String root) {
        // Sets a static field on the HTTP client class, so the new root applies to every client.
        NVHTTPRestClient.NVHTTP_ENDPOINT_ROOT = root;
    }

    public static NVKeyManager getKeyManager() {
        return keyManager;
    }

    public static NVRestClient getRestClient() {
        return restClient;
    }
}
