/*
 * Stand-in for Stripe's Card (stripe-android 1.0.x, not served by any registry here): a card's number, expiry and
 * CVC, with the checks computed from them (brand from the number's prefix, length by brand and the Luhn sum,
 * expiry not in the past, CVC of the brand's length).
 */
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
	private final String number;
	private final Integer expMonth;
	private final Integer expYear;
	private final String cvc;

	public Card(String number, Integer expMonth, Integer expYear, String cvc) {
		this.number = number == null ? null : number.replaceAll("[\\s-]", "");
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cvc = cvc == null ? null : cvc.trim();
	}

	public String getNumber() {
		return number;
	}

	public String getType() {
		String n = number == null ? "" : number;
		if (n.startsWith("34") || n.startsWith("37")) {
			return "American Express";
		} else if (n.startsWith("60") || n.startsWith("62") || n.startsWith("64") || n.startsWith("65")) {
			return "Discover";
		} else if (n.startsWith("35")) {
			return "JCB";
		} else if (n.startsWith("30") || n.startsWith("36") || n.startsWith("38") || n.startsWith("39")) {
			return "Diners Club";
		} else if (n.startsWith("4")) {
			return "Visa";
		} else if (n.startsWith("5") || n.startsWith("2")) {
			return "MasterCard";
		}
		return "Unknown";
	}

	public boolean validateCard() {
		return validateNumber() && validateExpiryDate() && validateCVC();
	}

	public boolean validateNumber() {
		if (number == null || !number.matches("[0-9]+")) {
			return false;
		}
		String type = getType();
		int length = "American Express".equals(type) ? 15 : "Diners Club".equals(type) ? 14 : 16;
		if (number.length() != length) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d = d * 2 > 9 ? d * 2 - 9 : d * 2;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	public boolean validateExpiryDate() {
		if (expMonth == null || expYear == null || expMonth < 1 || expMonth > 12) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		return expYear > year || (expYear == year && expMonth >= month);
	}

	public boolean validateCVC() {
		if (cvc == null || !cvc.matches("[0-9]+")) {
			return false;
		}
		return cvc.length() == ("American Express".equals(getType()) ? 4 : 3);
	}
}
