/*
 * A Jackson-mapped record of a member's client activity, using two-letter JSON keys such as "AC"
 * for active and "LT" for last time.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMMemberActivity {
    @JsonProperty("AC")
    public boolean active;
    @JsonProperty("CN")
    public String clientName;
    @JsonProperty("CV")
    public String clientVersion;
    /**
     * A plain long whose unit is not set here.
     */
    @JsonProperty("LT")
    public long lastTime;
    @JsonProperty("LO")
    public String locale;
    @JsonProperty("MD")
    public String mobileDevice;
    @JsonProperty("SV")
    public String systemVersion;
    @JsonProperty("TZ")
    public String timezone;
}
