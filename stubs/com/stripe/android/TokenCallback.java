/*
 * Stand-in for Stripe's TokenCallback (stripe-android 1.0.x, not served by any registry here).
 */
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
	void onSuccess(Token token);

	void onError(Exception error);
}
