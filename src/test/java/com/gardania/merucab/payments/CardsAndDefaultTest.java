/*
 * Drives the payment screens under Robolectric against the in-process LocalServer shared through
 * ServerSandbox. Each test first signs in a new Rider, whose helpers talk to the server directly,
 * then builds the activities. Rider.await polls until asynchronous loads show on screen. Card
 * registration goes through CardRegWebView with a shadowed WebView whose recorded POST is replayed
 * by hand. Card removal and wallet defaults use overflow menus opened by taps and chosen with
 * pick, which MobiKwikTest also uses.
 */
package com.gardania.merucab.payments;

import static com.gardania.merucab.payments.PaymentsTest.texts;
import static com.gardania.merucab.payments.PaymentsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.wallets.PaymentScreen;
import com.gardania.merucab.wallets.card.CardRegWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** Adding a card through the card page, removing a saved card and choosing the default payment mode. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class CardsAndDefaultTest {
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * The same two extras open PaymentScreen in MobiKwikTest. The wait ends once defaultOption
	 * shows any text, so callers read sections only after the wallet status has loaded.
	 */
	private static PaymentScreen open() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class).putExtra("From", "MENU").putExtra("request_from", "Payments");
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, i).setup().get();
		assertTrue(Rider.await(() -> texts(screen.findViewById(R.id.defaultOption), new ArrayList<>()).size() > 0));
		return screen;
	}

	/** Opens the card page as CardRegWebView posts it, fills the card form and follows the page's closing URL. */
	private static CardRegWebView cardPage(Map<String, String> card) throws Exception {
		// The PostRecordingWebView shadow keeps the URL and body the page posts instead of loading
		// them, so the test must carry @Config(shadows = PostRecordingWebView.class) or these
		// fields stay empty.
		CardRegWebView page = Robolectric.buildActivity(CardRegWebView.class).setup().get();
		WebView web = page.findViewById(R.id.webview);
		PostRecordingWebView browser = Shadow.extract(web);
		// Rider.request returns the status code as text in [0] and the body in [1].
		String[] html = Rider.request("POST", browser.postedUrl, new String(browser.postedData, "UTF-8"), Map.of());
		assertEquals("200", html[0]);
		// Rider.submit fills the given fields into the returned form, presses the "save" button
		// and returns the URL the form leads to. Both accepted and refused cards end on a
		// closewindow URL.
		String closing = Rider.submit(html[1], card, "save");
		assertTrue(closing, closing.startsWith("https://closewindow/"));
		// Handing the closing URL to the page's WebViewClient, as a browser would, is what makes
		// the activity set its result and finish.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, closing);
		assertTrue(page.isFinishing());
		return page;
	}

	@Test
	@Config(shadows = PostRecordingWebView.class)
	public void addCardThroughTheCardPage() throws Exception {
		new Rider().signIn();
		CardRegWebView page = cardPage(Map.of("card_number", "4111 1111 1111 1111", "expiry_month", "12", "expiry_year", "2031", "cvv", "123", "bank", "HDFC"));
		// After RESULT_OK, the new card appears under linkedOption with the bank name from the
		// form.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		PaymentScreen screen = open();
		assertTrue(texts(screen.findViewById(R.id.linkedOption), new ArrayList<>()).contains("HDFC Credit Card"));
	}

	@Test
	@Config(shadows = PostRecordingWebView.class)
	public void invalidCardNumberOrExpiryIsRefused() throws Exception {
		new Rider().signIn();
		// This number differs from the accepted one only in its last digit, and it is refused with
		// RESULT_CANCELED and a toast.
		CardRegWebView page = cardPage(Map.of("card_number", "4111 1111 1111 1112", "expiry_month", "12", "expiry_year", "2031", "cvv", "123"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals("Invalid card number", toast());
		// cardPage builds a fresh activity on each call, so the second, expired-card attempt does
		// not reuse the finished page.
		page = cardPage(Map.of("card_number", "5500 0000 0000 0004", "expiry_month", "01", "expiry_year", "2020", "cvv", "123"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals("Card has expired or the expiry date is invalid", toast());
		PaymentScreen screen = open();
		// Neither refused card was stored, so the linked section stays hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.linkedOption).getVisibility());
	}

	/** Picks an item of the overflow menu the last tap opened. */
	public static void pick(String title) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no menu shown", popup);
		ListView list = PaymentsTest.find(popup.getContentView(), ListView.class);
		// Idling the main looper lets the popup's list settle before its adapter is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				// getView with a null convert view builds a row only to pass it as the clicked
				// view. performItemClick then calls the item listener with position i and id i.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		throw new AssertionError("no menu item " + title);
	}

	private static View rowWith(ViewGroup section, String text) {
		for (int i = 0; i < section.getChildCount(); i++)
			if (texts(section.getChildAt(i), new ArrayList<>()).contains(text)) return section.getChildAt(i);
		throw new AssertionError("no row " + text + " in " + texts(section, new ArrayList<>()));
	}

	@Test
	public void removeASavedCard() throws Exception {
		Rider rider = new Rider().signIn();
		// Rider.addCard registers the card with the server directly and returns the closing URL,
		// whose success path shows it was stored.
		assertTrue(rider.addCard("5500 0000 0000 0004", "10", "2030").startsWith("https://closewindow/success"));
		PaymentScreen screen = open();
		// Saved cards appear masked to their last four digits, so the row is found by "XXXX XXXX
		// XXXX 0004".
		rowWith(screen.findViewById(R.id.linkedOption), "XXXX XXXX XXXX 0004").findViewById(R.id.row).performClick();
		pick("Remove");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
		assertTrue(Rider.await(() -> "Your card is successfully removed.".equals(toast())));
		assertTrue(Rider.await(() -> screen.findViewById(R.id.linkedOption).getVisibility() == View.GONE));
		// Confirms the removal on the server, not just on screen: WalletStatusV2, fetched with the
		// rider's token, no longer mentions the card's last digits.
		assertFalse(Rider.request("GET", server.baseUrl() + "mobile/MWPay/UserPayment.svc/WalletStatusV2?MobileNo=" + rider.mobile, null,
				Map.of("Authorization", server.tokenFor(rider.mobile)))[1].contains("0004"));
	}

	@Test
	public void markALinkedWalletAsDefault() throws Exception {
		// Links wallet provider 2 with a balance of 300, which the screen shows as "₹300.0".
		Rider rider = new Rider().signIn().linkWallet(2, 300);
		PaymentScreen screen = open();
		ViewGroup linked = screen.findViewById(R.id.linkedOption);
		assertTrue(Rider.await(() -> texts(linked, new ArrayList<>()).contains("₹300.0")));
		// For a wallet the menu opens from the option view, while the card test taps the row view.
		linked.getChildAt(0).findViewById(R.id.option).performClick();
		pick("Mark as default");
		// Waits for both the server's default mode to become 2 and the default section to show
		// that wallet's balance, since the screen updates after the server call.
		assertTrue(Rider.await(() -> server.defaultPaymentMode(rider.mobile) == 2
				&& texts(screen.findViewById(R.id.defaultOption), new ArrayList<>()).contains("₹300.0")));
		assertTrue(texts(screen.findViewById(R.id.cashOption), new ArrayList<>()).contains("Cash"));
	}
}
