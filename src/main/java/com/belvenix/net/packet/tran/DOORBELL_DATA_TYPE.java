/*
 * Two-value enum that marks data as coming from a client or from a camera.
 */
package com.belvenix.net.packet.tran;

public enum DOORBELL_DATA_TYPE {
	CLIENT_DATA, CAMERA_DATA
}
