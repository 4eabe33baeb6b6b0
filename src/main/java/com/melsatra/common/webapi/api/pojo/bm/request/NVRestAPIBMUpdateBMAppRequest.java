/*
 * Request body for updating an app, with the same fields and JSON keys as the create-app request.
 * Jackson ignores unknown keys, and absent app_pg and is_root read as 0 and false.
 */
package com.melsatra.common.webapi.api.pojo.bm.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NVRestAPIBMUpdateBMAppRequest {
    @JsonProperty("app_name")
    public String appName;

    @JsonProperty("app_pg")
    public int appPG;

    @JsonProperty("app_member_setting")
    public String appMemberSetting;

    @JsonProperty("app_camera_setting")
    public String appCameraSetting;

    @JsonProperty("app_setting")
    public String appSetting;

    @JsonProperty("app_info")
    public String appInfo;

    @JsonProperty("is_root")
    public boolean isRoot;
}
