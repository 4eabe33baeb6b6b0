/*
 * Stand-in for TI's CC3x SmartConfig library (com.integrity_project.smartconfiglib, not served by any registry here).
 * SmartConfig is a device-side protocol: the phone encodes the network name and password into Wi-Fi frames that only
 * a listening CC3x chip can pick up, and nothing here can receive them. This stand-in keeps what would be sent and,
 * while "transmitting", waits for a device that never answers: after `timeout` ms it reports FTC_TIMEOUT, as the
 * library does when no device confirms. stopTransmitting() ends the wait without an event.
 */
package com.integrity_project.smartconfiglib;

public class FirstTimeConfig {

	/** How long transmitSettings() waits for a device before FTC_TIMEOUT. */
	public static long timeout = 60000;
	/** The settings last put on the air. */
	public static FirstTimeConfig transmitted;

	public final String key;
	public final String gatewayIp;
	public final String ssid;
	public final String deviceName;
	private final FirstTimeConfigListener listener;
	private Thread sender;

	public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey, String gatewayIp,
			String ssid, String deviceName) throws Exception {
		this.listener = listener;
		this.key = key;
		this.gatewayIp = gatewayIp;
		this.ssid = ssid;
		this.deviceName = deviceName;
	}

	public synchronized void transmitSettings() throws Exception {
		transmitted = this;
		sender = new Thread("SmartConfig") {
			@Override
			public void run() {
				try {
					Thread.sleep(timeout);
				} catch (InterruptedException e) {
					return;
				}
				listener.onFirstTimeConfigEvent(FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT, null);
			}
		};
		sender.start();
	}

	public synchronized void stopTransmitting() throws Exception {
		if (sender != null) {
			sender.interrupt();
			sender = null;
		}
	}
}
