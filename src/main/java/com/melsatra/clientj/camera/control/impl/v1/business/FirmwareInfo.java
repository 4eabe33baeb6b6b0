/*
 * Holds the camera firmware's version parts (major, minor, revision) and its type and date
 * strings, each filled in separately through its own setter.
 */
package com.melsatra.clientj.camera.control.impl.v1.business;

/**
 * The camera's firmware (command 0x20)
 */
public class FirmwareInfo {

    private int    major;
    private int    minor;
    private int    revision;
    private String type;
    private String date;

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setRevision(int revision) {
        this.revision = revision;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
