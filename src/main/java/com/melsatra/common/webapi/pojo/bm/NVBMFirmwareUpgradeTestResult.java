/*
 * A Jackson-mapped result of a firmware upgrade test, holding a status, a create time, the old and
 * new versions, and issue text.
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMFirmwareUpgradeTestResult {
    /**
     * The constants are written by name, so reordering them does not change the JSON, but renaming
     * one does.
     */
    public enum UpgradeTestStatus {
        PENDING,
        IN_PROGRESS,
        SUCCESS,
        FAILURE,
    }

    /**
     * STRING shape writes the constant's name, for example "IN_PROGRESS", rather than its ordinal.
     */
    @JsonProperty("status")
    @JsonFormat(shape = JsonFormat.Shape.STRING)
    public UpgradeTestStatus status;
    @JsonProperty("createTime")
    public long createTime;
    @JsonProperty("oldV")
    public String oldV;
    @JsonProperty("newV")
    public String newV;
    @JsonProperty("issues")
    public String issues;


    /**
     * Jackson needs this no-arg constructor, because another constructor is declared.
     */
    public NVBMFirmwareUpgradeTestResult() {}

    public NVBMFirmwareUpgradeTestResult(UpgradeTestStatus status, long createTime, String oldV, String newV, String issues) {
        this.status = status;
        this.createTime = createTime;
        this.oldV = oldV;
        this.newV = newV;
        this.issues = issues;
    }

}
