/*
 * Constants that NVDeviceFunctionSetting.getDefault copies into a fresh settings object, so
 * changing a value here changes what every new default setting starts with.
 */
package com.melsatra.common.webapi.pojo.device.function;

import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingAlarmTime.ALARM_TIME_MODE;
import com.melsatra.common.webapi.pojo.device.function.NVDeviceFunctionSettingTimeAlbum.TIME_ALBUM_MODE;

public class NVDeviceFunctionSettingDefault {
    public static final boolean SP_ON = false;
    public static final boolean TH_ON = false;
    public static final  boolean        MD_ON = true;
    public static final boolean        LOCAL_DISCOVERY_ON = false;
    public static final int        MINT = 0;
    public static final int        MAXT = 0;
    public static final int        MINH = 0;
    public static final int        MAXH = 0;
    /**
     * Both modes are enum constants sent as ordinals, so the JSON carries 3 for THIRTY_MINS and 1
     * for DAY_TIME.
     */
    public static final TIME_ALBUM_MODE        timeAlbumMode = TIME_ALBUM_MODE.THIRTY_MINS;
    public static final ALARM_TIME_MODE        alarmTimeMode = ALARM_TIME_MODE.DAY_TIME;
    public static final String ALARM_PERIOD = "";

}
