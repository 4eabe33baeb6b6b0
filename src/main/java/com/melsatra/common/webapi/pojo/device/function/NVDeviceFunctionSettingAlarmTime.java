/*
 * Alarm time setting with a mode and a period string, mapped to JSON.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NVDeviceFunctionSettingAlarmTime {
    public enum ALARM_TIME_MODE {
        ALL_DAY, DAY_TIME, CUSTMISE
    }

    /**
     * NUMBER_INT writes the enum's ordinal, so ALL_DAY, DAY_TIME and CUSTMISE travel as 0, 1 and
     * 2, and reordering the constants changes the wire values.
     */
    @JsonFormat(shape = JsonFormat.Shape.NUMBER_INT)
    @JsonProperty("mode")
    public ALARM_TIME_MODE mode;

    @JsonProperty("period")
    public String period;
}
