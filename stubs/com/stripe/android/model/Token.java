/*
 * Stand-in for Stripe's Token (stripe-android 1.0.x, not served by any registry here): the card token that
 * Stripe.createToken hands back.
 */
package com.stripe.android.model;

import java.util.Date;

public class Token {
	private final String id;
	private final boolean livemode;
	private final Date created;
	private final Boolean used;
	private final Card card;

	public Token(String id, boolean livemode, Date created, Boolean used, Card card) {
		this.id = id;
		this.livemode = livemode;
		this.created = created;
		this.used = used;
		this.card = card;
	}

	public String getId() {
		return id;
	}

	public boolean getLivemode() {
		return livemode;
	}

	public Date getCreated() {
		return created;
	}

	public Boolean getUsed() {
		return used;
	}

	public Card getCard() {
		return card;
	}
}
