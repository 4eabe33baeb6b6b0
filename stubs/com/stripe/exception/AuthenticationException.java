/*
 * Stand-in for Stripe's AuthenticationException (stripe-android 1.0.x, not served by any registry here).
 */
package com.stripe.exception;

public class AuthenticationException extends Exception {
	public AuthenticationException(String message) {
		super(message);
	}
}
