/*
 * Stand-in for Stripe's CardException (stripe-android 1.0.x, not served by any registry here).
 */
package com.stripe.exception;

public class CardException extends Exception {
	public CardException(String message) {
		super(message);
	}
}
