/*
 * A Jackson-mapped firmware patch record that links a from version to a to version. It also
 * carries the patch level, an MD5 string, a download URL, a note, an enable flag, and created and
 * updated numbers.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMFirmwarePatchInfo {
    /**
     * The JSON key is upper-case "PID", while NVBMFirmwareUpgradePathNode uses lower-case "pid"
     * for the same ID.
     */
    @JsonProperty("PID")
    public long patchID;
    @JsonProperty("from")
    public String from;
    @JsonProperty("to")
    public String to;
    @JsonProperty("level")
    public int level;
    @JsonProperty("md5")
    public String md5;
    @JsonProperty("url")
    public String url;
    @JsonProperty("note")
    public String note;
    @JsonProperty("enable")
    public boolean enable;
    /**
     * Both timestamps are plain longs, and no unit is set here.
     */
    @JsonProperty("created")
    public long created;
    @JsonProperty("updated")
    public long updated;

    /**
     * Jackson needs this no-arg constructor to deserialize, because another constructor is
     * declared.
     */
    public NVBMFirmwarePatchInfo() {}

    public NVBMFirmwarePatchInfo(long patchID, String from, String to, int level, String md5, String url, String note, boolean enable, long created, long updated) {
        this.patchID = patchID;
        this.from = from;
        this.to = to;
        this.level = level;
        this.md5 = md5;
        this.url = url;
        this.note = note;
        this.enable = enable;
        this.created = created;
        this.updated = updated;
    }
}
