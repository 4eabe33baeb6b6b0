/*
 * Describes one device share with its ID, an enabled flag and the target username, read and
 * written under the short JSON keys SID, EE and TE.
 */
package com.melsatra.common.webapi.pojo.sharing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceSharing {
    @JsonProperty("SID")
    public long sharingID;

    /*
     * "EE" means "enable".
     */
    @JsonProperty("EE")
    public boolean enable;

    @JsonProperty("TE")
    public String toUsername;
}
