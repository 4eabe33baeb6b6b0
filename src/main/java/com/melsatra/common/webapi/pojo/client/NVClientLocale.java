package com.melsatra.common.webapi.pojo.client;

/**
 * Constant names are lowercase codes, so each name() is the locale code itself.
 */
public enum NVClientLocale {
    en,//english
    cn,//chinese
    es,//español
    fr,//français
    pt//português
}
