/*
 * Holds one Wi-Fi network entry as plain fields filled through setters, with no checks on the
 * values stored.
 */
package com.melsatra.clientj.camera.control.impl.v1.business;

/**
 * One Wi-Fi network of the camera's list (command 0x30)
 */
public class WifiInfo {

    private String  ssid;
    private String  security;
    private String  password;
    /**
     * Stored as given; no scale or range is enforced here.
     */
    private int     signal;
    private boolean connected;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getPassword() {
        return password;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
