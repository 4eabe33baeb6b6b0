/*
 * Wraps a list of NVTimeAlbumEvent under the camel-case key "timeAlbumEvents".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbumEvent;

import java.util.List;

public class NVRestAPIGetTimeAlbumEventResponse {
    @JsonProperty("timeAlbumEvents")
    public List<NVTimeAlbumEvent> timeAlbumEvents;

    public NVRestAPIGetTimeAlbumEventResponse() {}

    public NVRestAPIGetTimeAlbumEventResponse(List<NVTimeAlbumEvent> timeAlbumEvent) {
        this.timeAlbumEvents = timeAlbumEvent;
    }
}
