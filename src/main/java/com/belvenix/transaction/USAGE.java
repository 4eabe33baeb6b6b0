/*
 * Purposes a transaction can pay for; only cloud recording exists.
 */
package com.belvenix.transaction;

public enum USAGE {
	CLOUD_RECORDING
}
