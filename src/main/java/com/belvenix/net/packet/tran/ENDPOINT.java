/*
 * Two-value enum that names either side of a connection: device or client.
 */
package com.belvenix.net.packet.tran;

public enum ENDPOINT {
	DEVICE, CLIENT
}
