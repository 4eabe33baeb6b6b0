/*
 * Two call kinds, identified only by their ordinals 0 and 1.
 */
package com.belvenix.net.packet.tran;

public enum CALL_TYPE {
	CLIENT_CALL, DOOR_BELL_CALL
}
