/*
 * Time album setting holding only a mode, mapped to JSON.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceFunctionSettingTimeAlbum {
    public enum TIME_ALBUM_MODE {
        OFF, TEN_MINS, TWENTY_MINS, THIRTY_MINS
    }

    /**
     * NUMBER_INT sends the ordinal, so OFF through THIRTY_MINS become 0 to 3, and the constant
     * order must stay stable.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("mode")
    public TIME_ALBUM_MODE mode;
}
