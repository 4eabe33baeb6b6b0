package com.melsatra.common.webapi.pojo;

/**
 * UNKNOWN is declared first, so it holds ordinal 0. The sandbox and VOIP builds of the iOS app are
 * separate constants.
 */
public enum NVPushPlatform {
    UNKNOWN,           // 未知
    APNS,              // iOS regular app
    APNS_SANDBOX,      // iOS sandbox app for debug
    ADM,               // Amazon push service
    GCM,               // Google cloud messaging
    BAIDU,             // BAIDU(百度) push service
    WNS,               // Windows notification service
    MPNS,              // 微软 Microsoft Push notification service
    APNS_VOIP_SANDBOX, // iOS VOIP sandbox app for debug
    APNS_VOIP,         // iOS VOIP app
    JPUSH,             //Jpush service

}
