/*
 * CT2T_LOGIN_ACKPKT sends these reasons by ordinal, so the order of the constants must not change.
 */
package com.belvenix.net.packet.tran;

public enum LOGIN_FAILURE_REASON {
	SUCCESS,  ALREADY_LOGIN, BAD_REQUEST, SESSION_CLOSED
}
