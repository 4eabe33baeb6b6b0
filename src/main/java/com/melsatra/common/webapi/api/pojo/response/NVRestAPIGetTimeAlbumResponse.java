/*
 * A Jackson-mapped response body that carries a list of time albums under the JSON key
 * "timeAlbums".
 */
package com.melsatra.common.webapi.api.pojo.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.melsatra.common.webapi.pojo.device.NVTimeAlbum;

import java.util.List;

public class NVRestAPIGetTimeAlbumResponse {
    @JsonProperty("timeAlbums")
    public List<NVTimeAlbum> timeAlbums;
    
    public NVRestAPIGetTimeAlbumResponse() {
    }

    /**
     * Stores the caller's list reference as given.
     */
    public NVRestAPIGetTimeAlbumResponse(List<NVTimeAlbum> timeAlbums) {
        this.timeAlbums = timeAlbums;
    }
}
