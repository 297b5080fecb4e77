/*
 * Runs a wallet top-up from PaymentScreen through the wallet screen and saved-card list to the
 * MobiKwikWebViewTransaction page. next() builds each activity started along the way, and handBack
 * returns its result to the starter. No browser loads the page. The recorded POST is replayed to
 * LocalServer and its form submitted with a chosen button. The result URL then goes to the
 * WebViewClient, and the page's recorded javascript calls are run against the app's JS interface.
 * Balances and acknowledgements are then checked on the server.
 */
package com.gardania.merucab.payments;

import static com.gardania.merucab.payments.PaymentsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.wallets.PaymentScreen;
import com.gardania.merucab.wallets.mobikwik.MobiKwikActivity;
import com.gardania.merucab.wallets.mobikwik.MobiKwikWebViewTransaction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Adding money to MobiKwik with a saved card from the Payments screen, through MobiKwik's top-up page (served locally in place of its hosts). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE, shadows = {PostRecordingWebView.class, MobiKwikTest.ZaakpayHost.class})
public class MobiKwikTest {
	private static final LocalServer server = ServerSandbox.SERVER;
	// The page must post to this address, and relative result links are resolved against it.
	private static final String TOPUP = "https://www.mobikwik.com/topupmoneytowallet";

	/** Where the top-up page's key host is found here. */
	@Implements(value = MobiKwikWebViewTransaction.class, isInAndroidSdk = false)
	public static class ZaakpayHost extends ShadowActivity {
		@RealObject MobiKwikWebViewTransaction real;

		@Implementation
		public String fetchText(String link) {
			return reflector(Page.class, real).fetchText(link.replace("https://api.zaakpay.com/", server.baseUrl() + "mobile/Gateway/"));
		}
	}

	@ForType(MobiKwikWebViewTransaction.class)
	interface Page {
		@Direct
		String fetchText(String link);
	}

	/** A first top-up of Rs 100 with a new card saved at MobiKwik, as an earlier app session would have made it. */
	private static void saveCard(Rider rider, String number) throws Exception {
		// AddMoney returns the OrderId, MerchantId and Checksum that the payment form below must
		// carry.
		JSONObject o = new JSONObject(Rider.request("GET", server.baseUrl() + "mobile/MWPay/UserPayment.svc/AddMoney?MobileNo=" + rider.mobile
				+ "&ProviderId=1&Amount=100&EmailId=" + rider.email, null, Map.of("Authorization", server.tokenFor(rider.mobile)))[1]);
		// The regex keeps the text between the first pair of single quotes in zaakpay.js, which is
		// used as the encryption key below.
		String key = Rider.request("GET", server.baseUrl() + "mobile/Gateway/zaakpay.js", null, Map.of())[1].replaceAll("(?s)[^']*'([^']*)'.*", "$1");
		// Card fields are encrypted with the app's own MobiKwikWebViewTransaction.encrypt. With
		// saveCard=true the server stores the card and credits the 100, which the test then
		// asserts as the starting balance.
		Rider.request("POST", server.baseUrl() + "mobile/Gateway/MobiKwik", "amount=100&cell=" + rider.mobile + "&orderid=" + o.getString("OrderId")
				+ "&paymenttype=DC&mid=" + o.getString("MerchantId") + "&checksum=" + o.getString("Checksum") + "&ccnumber=" + MobiKwikWebViewTransaction.encrypt(number, key)
				+ "&expmonth=" + MobiKwikWebViewTransaction.encrypt("12", key) + "&expyear=" + MobiKwikWebViewTransaction.encrypt("2031", key)
				+ "&cvv=" + MobiKwikWebViewTransaction.encrypt("123", key) + "&saveCard=true&action=pay", Map.of());
	}

	/** The screen the given one started (its intent is kept for handing back the result). */
	private static Object[] next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent it returns, so a later next() on the same
		// activity sees the following start. The activity is built from that same intent so its
		// extras reach it.
		assertTrue(Rider.await(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent i = shadowOf(from).getNextStartedActivity();
		return new Object[]{Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get(), i};
	}

	private static void handBack(Activity to, Object[] done) {
		// Delivers the started activity's result code and intent to its starter, as the framework
		// would when the started screen finishes; these separately built activities do not get
		// that on their own.
		shadowOf(to).receiveResult((Intent) done[1], shadowOf((Activity) done[0]).getResultCode(), shadowOf((Activity) done[0]).getResultIntent());
	}

	/** Runs the javascript: URLs the web view was given on the page, as its browser would: each hands one element's text to the app's JS interface. */
	private static void runScripts(WebView web, String page) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("ResponseViewer");
		for (String js : ((PostRecordingWebView) Shadow.extract(web)).scripts) {
			// Matches
			// ResponseViewer.<method>(document.getElementsByTagName('<tag>')[0].textContent):
			// group 1 is the bridge method and group 2 the tag. Scripts of any other shape, and
			// tags missing from the page, are skipped.
			Matcher call = Pattern.compile("ResponseViewer\\.(\\w+)\\(document\\.getElementsByTagName\\('(\\w+)'\\)\\[0\\]\\.textContent\\)").matcher(js);
			if (!call.find()) continue;
			// The match is non-greedy and takes the first such element. The dot does not match
			// line breaks, so the element's text must sit on one line.
			Matcher element = Pattern.compile("<" + call.group(2) + ">(.*?)</" + call.group(2) + ">").matcher(page);
			if (!element.find()) continue;
			// The bridge's class need not be public, so setAccessible lets its public method be
			// invoked by reflection.
			Method m = bridge.getClass().getMethod(call.group(1), String.class);
			m.setAccessible(true);
			m.invoke(bridge, element.group(1));
		}
	}

	/** From Payments: a top-up of Rs 500 with the saved card, its MobiKwik page answered with the given button; returns {wallet, saved cards, page} screens. */
	private static Activity[] topUp(Rider rider, String button) throws Exception {
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class)
				.putExtra("From", "MENU").putExtra("request_from", "Payments")).setup().get();
		ViewGroup linked = screen.findViewById(R.id.linkedOption);
		// Waits for the 100 credited by saveCard, which shows the linked wallet has loaded.
		assertTrue(Rider.await(() -> texts(linked, new ArrayList<>()).contains("₹100.0")));
		linked.getChildAt(0).findViewById(R.id.row).performClick();
		CardsAndDefaultTest.pick("Add Money");
		Object[] wallet = next(screen);
		Activity mobikwik = (Activity) wallet[0];
		assertTrue(Rider.await(() -> ((TextView) mobikwik.findViewById(R.id.amount)).getText().toString().equals("₹100.0")));
		((TextView) mobikwik.findViewById(R.id.inputamount)).setText("500");
		mobikwik.findViewById(R.id.topup).performClick();
		Object[] saved = next(mobikwik);
		Activity cards = (Activity) saved[0];
		ListView list = cards.findViewById(R.id.card_list);
		// Exactly one saved card must be listed, the one saveCard stored.
		assertTrue(Rider.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		((TextView) cards.findViewById(R.id.cvv)).setText("123");
		cards.findViewById(R.id.recharge).performClick();
		Object[] transaction = next(cards);
		Activity page = (Activity) transaction[0];
		assertTrue(Rider.await(() -> PaymentsTest.find(page.getWindow().getDecorView(), WebView.class) != null));
		WebView web = PaymentsTest.find(page.getWindow().getDecorView(), WebView.class);
		PostRecordingWebView browser = Shadow.extract(web);
		assertEquals(TOPUP, browser.postedUrl);
		// Replays the page's recorded body to the server's gateway endpoint and gets back the
		// top-up form.
		String html = Rider.request("POST", server.baseUrl() + "mobile/Gateway/MobiKwik", new String(browser.postedData, "UTF-8"), Map.of())[1];
		// Pressing "pay" or "cancel" returns a relative link, which is resolved against TOPUP as
		// the browser would resolve it.
		String result = Rider.submit(html, Map.of(), button);
		String shown = URI.create(TOPUP).resolve(result).toString();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Calls the start and finish callbacks in browser order before running the scripts, so the
		// page reacts to the finished URL first.
		client.onPageStarted(web, shown, null);
		client.onPageFinished(web, shown);
		runScripts(web, Rider.request("GET", server.baseUrl() + "mobile/Gateway/" + result, null, Map.of())[1]);
		assertTrue(Rider.await(page::isFinishing));
		// Results are handed back innermost first: the page to the card list, then the card list
		// to the wallet screen, but only if the card list finished.
		handBack(cards, transaction);
		if (cards.isFinishing()) handBack(mobikwik, saved);
		return new Activity[]{mobikwik, cards, page};
	}

	@Test
	public void linkFromItsScreenWithTheOtpSent() throws Exception {
		OtherWalletsTest.linkWithTheOtpSent(MobiKwikActivity.class, 1, "MobiKwik");
	}

	@Test
	public void addMoneyWithASavedCardFromPayments() throws Exception {
		// Links provider 1 with a zero balance, so the only money before the top-up is saveCard's
		// 100.
		Rider rider = new Rider().signIn().linkWallet(1, 0);
		saveCard(rider, "4111111111111111");
		assertEquals("100", server.walletBalance(rider.mobile, 1));
		Activity[] done = topUp(rider, "pay");
		assertEquals(Activity.RESULT_OK, shadowOf(done[2]).getResultCode());
		assertTrue(done[1].isFinishing());
		// 100 from saveCard plus the 500 entered gives 600.
		assertEquals("600", server.walletBalance(rider.mobile, 1));
		// The app acknowledges the order to the server as "<ORDERID> SUCCESS". The wait covers
		// both that acknowledgement and the wallet screen refreshing to "₹600.0".
		String ack = shadowOf(done[2]).getResultIntent().getStringExtra("ORDERID") + " SUCCESS";
		assertTrue(Rider.await(() -> server.walletAcks().contains(ack)
				&& ((TextView) done[0].findViewById(R.id.amount)).getText().toString().equals("₹600.0")));
	}

	@Test
	public void cancelledTopUpPageCreditsNothingAndIsAcknowledgedAsFailed() throws Exception {
		Rider rider = new Rider().signIn().linkWallet(1, 0);
		saveCard(rider, "5500000000000004");
		Activity[] done = topUp(rider, "cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(done[2]).getResultCode());
		assertEquals("User cancelled the transaction", PaymentsTest.toast());
		// A cancelled page leaves the balance at saveCard's 100, and the order is acknowledged
		// with FAIL instead of SUCCESS.
		assertEquals("100", server.walletBalance(rider.mobile, 1));
		String ack = shadowOf(done[2]).getResultIntent().getStringExtra("ORDERID") + " FAIL";
		assertTrue(Rider.await(() -> server.walletAcks().contains(ack)));
	}
}
