/*
 * Stand-in for Stripe's Android SDK entry point (stripe-android 1.0.x, not served by any registry here). Billing is
 * not rebuilt: this stand-in answers as a Stripe account that is not paid for does, so createToken never issues a
 * token by itself and answers with an AuthenticationException. Only a test's own call to issueToken(id) makes it
 * hand the next card a token with that id. It answers at once, on the caller's thread.
 */
package com.stripe.android;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import java.util.ArrayDeque;
import java.util.Date;
import java.util.Queue;

public class Stripe {
	private static final Queue<String> issued = new ArrayDeque<String>();
	private final String publishableKey;

	public Stripe(String publishableKey) throws AuthenticationException {
		this.publishableKey = publishableKey;
	}

	/** For tests: the next createToken hands out a token with this id. */
	public static synchronized void issueToken(String id) {
		issued.add(id);
	}

	private static synchronized String nextIssued() {
		return issued.poll();
	}

	public void createToken(Card card, TokenCallback callback) {
		String id = nextIssued();
		if (id == null) {
			callback.onError(new AuthenticationException("No paid Stripe account for key '" + publishableKey + "'"));
		} else {
			callback.onSuccess(new Token(id, false, new Date(), false, card));
		}
	}
}
