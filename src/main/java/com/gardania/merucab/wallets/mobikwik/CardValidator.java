/*
 * Classifies a card number string into a brand label and checks its length and Luhn checksum, all
 * through static methods with no shared state. getCardType reads numeric prefixes of up to six
 * leading characters and tests them in a fixed order, so the first matching rule wins.
 * isValidLength and isValidLuhn are independent checks that a caller combines.
 */
package com.gardania.merucab.wallets.mobikwik;

public class CardValidator {
	public static final String VISA = "visa";
	public static final String MASTERCARD = "mastercard";
	public static final String DINERS = "diners";
	public static final String DISCOVER = "discover";
	public static final String MAESTRO = "maestro";
	public static final String AMEX = "amex";
	public static final String UNKNOWN_CARD = "Unknown Card"; 

	/**
	 * Matches a whole string made of one of the listed prefixes followed only by digits. Because
	 * matches() needs the full string, any non-digit after the prefix makes it fail.
	 */
	private static final String CARD_NUMBER_PATTERN = "(508125|508126|508159|508192|508227|504437|504681|5018|5020|5038|5612|5893|6304|6759|6761|6762|6763|0604|6390|50|63|66|5[6-8]|6[8-9]|600[0-9]|6010|601[2-9]|60[2-9]|61|620|621|6220|6221[0-1])([0-9]*)";
	
	public static String getCardType(String cardNumber) {
		// Each prefix is parsed only when the string is long enough, and is 0 otherwise, which no
		// later range accepts. A non-digit in the needed span makes parseInt throw
		// NumberFormatException.
		int firstDigit = cardNumber.length() > 0 ? Integer.parseInt(cardNumber
				.substring(0, 1)) : 0;
		int firstTwoDigits = cardNumber.length() > 1 ? Integer
				.parseInt(cardNumber.substring(0, 2)) : 0;
		int firstFourDigits = cardNumber.length() > 3 ? Integer
				.parseInt(cardNumber.substring(0, 4)) : 0;
		int firstSixDigits = cardNumber.length() > 5 ? Integer
				.parseInt(cardNumber.substring(0, 6)) : 0;
		
		// Order settles overlaps. "5612..." has first two digits 56, which is outside the
		// Mastercard range 51–55, so it then matches the pattern as Maestro. Any string longer
		// than 16 characters that isn't Visa, Mastercard or Amex becomes Maestro before the Diners
		// and Discover ranges are tried.
		if (firstDigit == 4) {
			return VISA;
		} else if (firstTwoDigits >= 51 && firstTwoDigits <= 55) {
			return MASTERCARD;
		} else if (firstTwoDigits == 34 || firstTwoDigits == 37
				|| firstFourDigits == 3528 || firstFourDigits == 3589) {
			return AMEX;
		} else if (cardNumber.matches(CARD_NUMBER_PATTERN)
				|| cardNumber.length() > 16) {
			return MAESTRO;
		} else if ((firstSixDigits >= 300000 && firstSixDigits <= 305999)
				|| (firstSixDigits >= 309500 && firstSixDigits <= 309599)
				|| (firstSixDigits >= 360000 && firstSixDigits <= 369999)
				|| (firstSixDigits >= 380000 && firstSixDigits <= 389999)) {
			return DINERS;
		} else if ((firstSixDigits >= 601100 && firstSixDigits <= 601109)
				|| (firstSixDigits >= 601120 && firstSixDigits <= 601149)
				|| (firstSixDigits >= 601174 && firstSixDigits <= 601174)
				|| (firstSixDigits >= 601177 && firstSixDigits <= 601179)
				|| (firstSixDigits >= 601186 && firstSixDigits <= 601199)
				|| (firstSixDigits >= 644000 && firstSixDigits <= 659999)) {
			return DISCOVER;
		} else {
			// An empty string ends up here, because every prefix is 0 and the pattern needs at
			// least one prefix.
			return UNKNOWN_CARD;
		}
	}

	/* check if card number length is 13 to 19 digits */
	public static boolean isValidLength(String cardNumber) {
		// A null number returns false; length counts characters of any kind.
		return (cardNumber != null && (cardNumber.length() >= 13)
				&& (cardNumber.length() <= 19));
	}

	/**
	 * Walks from the rightmost digit, doubling every second one and replacing a two-digit product
	 * by its digit sum (n % 10 + 1, so 16 becomes 7). For "18" this gives 8 + 2 = 10, which
	 * passes. An empty string sums to 0 and passes; a non-digit throws NumberFormatException.
	 */
	public static boolean isValidLuhn(String cardNumber) {
		int sum = 0;
		boolean alternate = false;
		for (int i = cardNumber.length() - 1; i >= 0; i--) {
			int n = Integer.parseInt(cardNumber.substring(i, i + 1));
			if (alternate) {
				n *= 2;
				if (n > 9) {
					n = (n % 10) + 1;
				}
			}
			sum += n;
			alternate = !alternate;
		}
		return (sum % 10 == 0);
	}
}
