package com.melsatra.misc;

/**
 * An offset in hours and the text the wheel shows for it.
 */
public class TimeZone {
    public int timeZone;
    public String showString;

    public TimeZone(int timeZone, String showString) {
        this.timeZone = timeZone;
        this.showString = showString;
    }
}
