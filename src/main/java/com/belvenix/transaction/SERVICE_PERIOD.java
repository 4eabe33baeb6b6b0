/*
 * Billing period choices: monthly or yearly.
 */
package com.belvenix.transaction;

public enum SERVICE_PERIOD {
	MONTHLY, YEARLY
}
