/*
 * Sort directions for device event queries; each constant carries a string key identical to its
 * own name.
 */
package com.melsatra.common.webapi.api.pojo.request;

public enum NVGetDeviceEventsCallOrder {
    inc("inc"),
    desc("desc");

    public String key;
    NVGetDeviceEventsCallOrder(String key) {
        this.key = key;
    }
}
