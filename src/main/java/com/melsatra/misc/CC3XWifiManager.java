/*
 * Reads the Wi-Fi gateway address from the DHCP info and formats it as a dotted IPv4 string.
 */
package com.melsatra.misc;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

public class CC3XWifiManager {
    private WifiManager wifiManager;

    public CC3XWifiManager(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    //当前Wi-Fi网关地址 (DHCP 给出, 小端序)
    public String getGatewayIpAddress() {
        DhcpInfo info = wifiManager.getDhcpInfo();
        int ip = info == null ? 0 : info.gateway;
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
