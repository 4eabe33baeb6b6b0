/*
 * Holds one device's delay-timer row as DelayTimeDao writes and reads it.
 */
package com.melsatra.db;

public class DelayUnit {
    public String deviceID;
    public long initTime;
    public int  delayMinute;
    public boolean isOn;
}
