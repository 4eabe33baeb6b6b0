/*
 * A Jackson-mapped app record whose fields use snake_case JSON keys such as "app_name" and
 * "is_root".
 */
package com.melsatra.common.webapi.pojo.bm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Unknown JSON keys are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVBMAppInfo {
    @JsonProperty("id")
    public long id;
    @JsonProperty("app_name")
    public String appName;
    @JsonProperty("app_info")
    public String appInfo;
    @JsonProperty("is_root")
    public boolean isRoot;
    @JsonProperty("uaid")
    public String uaid;
    @JsonProperty("app_setting")
    public String appSetting;
    @JsonProperty("app_camera_setting")
    public String appCameraSetting;
    @JsonProperty("app_member_setting")
    public String appMemberSetting;
    /**
     * Written under "app_pg" as a JSON number.
     */
    @JsonProperty("app_pg")
    public int appPG;
}
