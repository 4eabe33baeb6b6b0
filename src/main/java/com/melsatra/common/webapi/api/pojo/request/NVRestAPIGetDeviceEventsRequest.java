/*
 * Holds a device ID, an order key, from and limit values, and a call-version key, all marked
 * @JsonIgnore so Jackson skips them. Each enum argument is reduced to its string key when the
 * object is built.
 */
package com.melsatra.common.webapi.api.pojo.request;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIGetDeviceEventsRequest {
    public enum NVGetDeviceEventsCallVersion {
        v1("v1");

        /**
         * This field is private, yet the enclosing class can still read it because the enum is
         * nested inside that class.
         */
        private String key;

        NVGetDeviceEventsCallVersion(String key) {
            this.key = key;
        }
    }

    @JsonIgnore public long deviceID;
    @JsonIgnore public String order;
    @JsonIgnore public long from;
    @JsonIgnore public long limit;
    @JsonIgnore public String version;

    /**
     * Defaults to the inc order key and the v1 version key, while deviceID, from and limit stay 0.
     */
    public NVRestAPIGetDeviceEventsRequest() {
        this.order = NVGetDeviceEventsCallOrder.inc.key;
        this.version = NVGetDeviceEventsCallVersion.v1.key;
    }

    /**
     * A null order or version throws NullPointerException when its key is read.
     */
    public NVRestAPIGetDeviceEventsRequest(long deviceID, NVGetDeviceEventsCallOrder order, long from, long limit, NVGetDeviceEventsCallVersion version) {
        this.deviceID = deviceID;
        this.order = order.key;
        this.from = from;
        this.limit = limit;
        this.version = version.key;
    }
}
