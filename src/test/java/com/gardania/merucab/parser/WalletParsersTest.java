/*
 * Checks the wallet parsers on JSON strings. WalletParser splits a WalletStatus reply into the
 * lists of a CabListResponse. upcomingCabs holds the default wallet, nearbyCabs the other wallets
 * in a fixed order, and busyCabs the auth cards. A failed reply gives its StatusCode as an
 * Integer. DefaultWalletBalanceParser fills a PaymentInfo, but only when Status is "Success".
 */
package com.gardania.merucab.parser;

import static org.junit.Assert.assertEquals;

import com.gardania.merucab.dataobjects.CabListResponse;
import com.gardania.merucab.dataobjects.PaymentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Linked wallets (WalletStatus) and wallet balance replies. */
@RunWith(RobolectricTestRunner.class)
public class WalletParsersTest {

	/**
	 * Builds one Wallets entry; isDefault is concatenated as the bare JSON literal true or false.
	 */
	private static String wallet(int id, String name, boolean isDefault) {
		return "{\"ProviderId\":" + id + ",\"ProviderName\":\"" + name + "\",\"Status\":\"Linked\",\"DefaultProvider\":" + isDefault + "}";
	}

	@Test
	public void defaultWalletFirstThenOthersInPaymentOrder() {
		// The wallets arrive as ids 1, 2, 99, 4 and 42, with 2 marked as default. The others come
		// out as 99, 4, 1 and id 42 is dropped, so the order comes from a fixed ranking of
		// provider ids in the parser, and ids outside that ranking are left out.
		CabListResponse wallets = (CabListResponse) new WalletParser().parseWallets("{\"Status\":\"Success\",\"EnableAuthCard\":true,\"Wallets\":["
				+ wallet(1, "Paytm", false) + "," + wallet(2, "Mobikwik", true) + "," + wallet(99, "Cash", false) + "," + wallet(4, "Freecharge", false)
				+ "," + wallet(42, "Unknown", false) + "],\"AuthCards\":[{\"ProviderId\":100,\"ProviderName\":\"Card\",\"CardType\":\"VISA\",\"DefaultProvider\":false}]}");
		assertEquals(1, wallets.upcomingCabs.size());
		assertEquals("Mobikwik", wallets.upcomingCabs.get(0).providerName);
		assertEquals("YOUR CURRENT DEFAULT", wallets.upcomingCabs.get(0).defaultLabel);
		assertEquals(3, wallets.nearbyCabs.size());
		assertEquals(99, wallets.nearbyCabs.get(0).providerId);
		assertEquals(4, wallets.nearbyCabs.get(1).providerId);
		assertEquals(1, wallets.nearbyCabs.get(2).providerId);
		// Non-default wallets get "SET " + the provider name in upper case + " AS DEFAULT", so
		// "Paytm" becomes "SET PAYTM AS DEFAULT".
		assertEquals("SET PAYTM AS DEFAULT", wallets.nearbyCabs.get(2).defaultLabel);
		assertEquals(1, wallets.busyCabs.size());
		assertEquals("VISA", wallets.busyCabs.get(0).cardType);
	}

	@Test
	public void withoutDefaultAllWalletsAreOffered() {
		// With no default wallet, upcomingCabs is empty and the ranking still puts 99 before 2,
		// although 2 came first in the reply.
		CabListResponse wallets = (CabListResponse) new WalletParser().parseWallets("{\"Status\":\"Success\",\"Wallets\":["
				+ wallet(2, "Mobikwik", false) + "," + wallet(99, "Cash", false) + "]}");
		assertEquals(0, wallets.upcomingCabs.size());
		assertEquals(99, wallets.nearbyCabs.get(0).providerId);
		assertEquals(2, wallets.nearbyCabs.get(1).providerId);
	}

	@Test
	public void failedWalletReplyGivesItsStatusCode() {
		// StatusCode arrives as the string "401" and comes back as the Integer 401.
		assertEquals(401, new WalletParser().parseWallets("{\"Status\":\"Fail\",\"StatusCode\":\"401\"}"));
		assertEquals(500, new WalletParser().parseWallets("{\"Status\":\"Fail\",\"StatusCode\":\"500\"}"));
	}

	@Test
	public void balanceReplyFillsProviderAndBalanceOnlyOnSuccess() {
		// paymentType takes StatusCode, cancelReason ProviderId, paymentMode ProviderName,
		// discountAmount Balance, surgeMultiplier ExtraBlockPercentage and couponCode
		// ProviderType.
		PaymentInfo balance = (PaymentInfo) new DefaultWalletBalanceParser().parseWalletBalance("{\"Status\":\"Success\",\"StatusCode\":200,"
				+ "\"Info\":{\"ProviderId\":2,\"ProviderName\":\"Mobikwik\",\"Balance\":349.5,\"ExtraBlockPercentage\":10,\"ProviderType\":\"Wallet\"}}");
		assertEquals(200, balance.paymentType);
		assertEquals(2, balance.cancelReason);
		assertEquals("Mobikwik", balance.paymentMode);
		assertEquals(349.5, balance.discountAmount, 1e-9);
		assertEquals(10, balance.surgeMultiplier, 1e-9);
		assertEquals("Wallet", balance.couponCode);
		// On "Failure", paymentType stays 0 despite StatusCode 401, discountAmount stays 0, and
		// cancelReason is set to 99 by the parser.
		PaymentInfo failed = (PaymentInfo) new DefaultWalletBalanceParser().parseWalletBalance("{\"Status\":\"Failure\",\"StatusCode\":401}");
		assertEquals(0, failed.paymentType);
		assertEquals(99, failed.cancelReason);
		assertEquals(0, failed.discountAmount, 0);
	}
}
