/*
 * Exercises the payments screen and the Paytm wallet screen against the shared local server,
 * reading the UI only through the recursive helpers texts and find and through the custom toast.
 * Riders are prepared through the server's own endpoints with Rider, then the activity is built
 * with Robolectric and polled with Rider.await, since its server calls finish on other threads.
 * Gateway payments follow a fixed order: topUp clicks add money and waits for the started
 * activity, then gateway builds that page, fetches the URL its web view loaded, submits the form
 * and returns the page's result to the wallet screen.
 */
package com.gardania.merucab.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.wallets.PaymentScreen;
import com.gardania.merucab.wallets.paytm.PaytmActivity;
import com.gardania.merucab.wallets.paytm.PaytmWebViewTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The payments screen, linking Paytm by OTP and adding money through its gateway page, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class PaymentsTest {
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Appends the non-empty text of every visible TextView under v in depth-first order and
	 * returns out; an invisible or gone view is skipped with its whole subtree, so hidden rows
	 * never match, though only each view's own visibility is checked.
	 */
	public static List<String> texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	/** The text of the app's latest (custom view) toast. */
	public static String toast() {
		// Null when no toast was shown; otherwise the toast must carry a custom view holding
		// custom_toast_message, or the lookup fails.
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.custom_toast_message)).getText().toString();
	}

	/**
	 * Pre-order depth-first search that returns the first view of the type, the root included, or
	 * null when none matches.
	 */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) return t;
		}
		return null;
	}

	/**
	 * The extras the payments screen is opened with from the menu; every test here builds it the
	 * same way.
	 */
	private static Intent payments() {
		return new Intent(RuntimeEnvironment.getApplication(), PaymentScreen.class).putExtra("From", "MENU").putExtra("request_from", "Payments");
	}

	private static WalletProvider paytm(String statusCode, String email) {
		WalletProvider w = new WalletProvider();
		// Provider id 2 is the id these tests pass throughout, matching what they give linkWallet
		// and walletBalance.
		w.providerId = 2; w.providerName = "Paytm"; w.statusCode = statusCode; w.emailId = email;
		return w;
	}

	/**
	 * Builds the screen through to resumed; tests use "52" for a wallet not yet linked and "55"
	 * for one already linked.
	 */
	private static PaytmActivity openPaytm(String statusCode, String email) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PaytmActivity.class).putExtra("MultiWallet", paytm(statusCode, email)).putExtra("From", "MENU");
		return Robolectric.buildActivity(PaytmActivity.class, i).setup().get();
	}

	@Test
	public void paymentScreenListsLinkedWalletWithItsBalance() throws Exception {
		// The wallet is linked and topped up to 750 before the screen exists, so the screen must
		// fetch the balance itself, which the CheckBalance call asserted below shows.
		Rider rider = new Rider().signIn().linkWallet(2, 750);
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, payments()).setup().get();
		ViewGroup linked = screen.findViewById(R.id.linkedOption);
		// Balances show with the rupee sign and one decimal, so 750 appears as "₹750.0".
		assertTrue(Rider.await(() -> texts(linked, new ArrayList<>()).contains("₹750.0")));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.walletOption).getVisibility());
		assertTrue(texts(screen.findViewById(R.id.defaultOption), new ArrayList<>()).contains("Cash"));
		assertTrue(server.calls().contains("POST mobile/MWPay/UserPayment.svc/CheckBalance"));
		assertEquals("750", server.walletBalance(rider.mobile, 2));
	}

	@Test
	public void upiAndQrRowsAreOfferedAndUpiBecomesTheDefault() throws Exception {
		Rider rider = new Rider().signIn();
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, payments()).setup().get();
		ViewGroup upi = screen.findViewById(R.id.ll_upiOption);
		assertTrue(Rider.await(() -> texts(upi, new ArrayList<>()).contains("UPI Payment")));
		assertTrue(texts(screen.findViewById(R.id.ll_qrcodeOption), new ArrayList<>()).contains("QR Code"));
		((CheckBox) upi.getChildAt(0).findViewById(R.id.cb_mark)).setChecked(true);
		// Ticking the first UPI row's mark box sets it as default; the wait covers both the
		// server's mode becoming 18 and the default row showing UPI.
		assertTrue(Rider.await(() -> server.defaultPaymentMode(rider.mobile) == 18
				&& texts(screen.findViewById(R.id.defaultOption), new ArrayList<>()).contains("UPI Payment")));
	}

	@Test
	public void linkPaytmWithTheOtpSent() throws Exception {
		Rider rider = new Rider().signIn();
		PaytmActivity paytm = openPaytm("52", rider.email);
		// Opening with status "52" makes the screen request an OTP; the wait is for the server to
		// record it before it is typed in.
		assertTrue(Rider.await(() -> server.walletOtpFor(rider.mobile, 2) != null));
		((TextView) paytm.findViewById(R.id.otp)).setText(server.walletOtpFor(rider.mobile, 2));
		((CheckBox) paytm.findViewById(R.id.confirm)).setChecked(true);
		paytm.findViewById(R.id.signup).performClick();
		assertTrue(Rider.await(() -> "0".equals(server.walletBalance(rider.mobile, 2))
				&& ((TextView) paytm.findViewById(R.id.amount)).getText().toString().equals("₹0.0")));
		// After linking, the screen sets RESULT_OK for whoever opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(paytm).getResultCode());
	}

	@Test
	public void wrongOrMissingWalletOtpLeavesWalletUnlinked() throws Exception {
		Rider rider = new Rider().signIn();
		PaytmActivity paytm = openPaytm("52", rider.email);
		assertTrue(Rider.await(() -> server.walletOtpFor(rider.mobile, 2) != null));
		// The real OTP is kept for later; the next line types one sure to differ, "111111" when
		// the real code is "000000" and "000000" otherwise.
		String otp = server.walletOtpFor(rider.mobile, 2);
		((TextView) paytm.findViewById(R.id.otp)).setText(otp.equals("000000") ? "111111" : "000000");
		((CheckBox) paytm.findViewById(R.id.confirm)).setChecked(true);
		paytm.findViewById(R.id.signup).performClick();
		// A refused OTP leaves no wallet on the server, which walletBalance reports as null.
		assertTrue(Rider.await(() -> paytm.getString(R.string.invalidOtp).equals(toast())));
		assertNull(server.walletBalance(rider.mobile, 2));
		((CheckBox) paytm.findViewById(R.id.confirm)).setChecked(false);
		((TextView) paytm.findViewById(R.id.otp)).setText(otp);
		// Now the OTP is right but the terms box is clear, so the click must stop at the accept
		// toast; it is read without waiting, so the check is expected on the click itself.
		paytm.findViewById(R.id.signup).performClick();
		assertEquals(paytm.getString(R.string.accept), toast());
		assertNull(server.walletBalance(rider.mobile, 2));
	}

	@Test
	public void expiredWalletLinkAsksToSignInAgain() throws Exception {
		Rider rider = new Rider().signIn().linkWallet(2, 100);
		// Moves the server's payment clock forward 31 days, 31 × 24 × 3600 = 2,678,400 seconds,
		// with a long literal keeping the product long; the linked row must then offer
		// REAUTHORIZE.
		server.advancePaymentClock(31L * 24 * 3600);
		PaymentScreen screen = Robolectric.buildActivity(PaymentScreen.class, payments()).setup().get();
		assertTrue(Rider.await(() -> texts(screen.findViewById(R.id.linkedOption), new ArrayList<>()).contains("REAUTHORIZE")));
		PaytmActivity paytm = openPaytm("55", rider.email);
		assertTrue(Rider.await(() -> server.walletOtpFor(rider.mobile, 2) != null));
		// With status "55" the button shows the sign-in label; entering the new OTP brings back
		// the 100 balance on the screen.
		assertEquals(paytm.getString(R.string.signin), ((TextView) paytm.findViewById(R.id.signup)).getText().toString());
		((TextView) paytm.findViewById(R.id.otp)).setText(server.walletOtpFor(rider.mobile, 2));
		((CheckBox) paytm.findViewById(R.id.confirm)).setChecked(true);
		paytm.findViewById(R.id.signup).performClick();
		assertTrue(Rider.await(() -> ((TextView) paytm.findViewById(R.id.amount)).getText().toString().equals("₹100.0")));
	}

	/** Runs the gateway page the web view opened as its browser would, pressing the button with the given field changes; returns the result intent. */
	private static PaytmWebViewTransaction gateway(PaytmActivity paytm, Map<String, String> changes, String button) throws Exception {
		// Consumes the intent the wallet screen started, which must name PaytmWebViewTransaction.
		Intent next = shadowOf(paytm).getNextStartedActivity();
		assertEquals(PaytmWebViewTransaction.class.getName(), next.getComponent().getClassName());
		PaytmWebViewTransaction page = Robolectric.buildActivity(PaytmWebViewTransaction.class, next).setup().get();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// Fetches the URL the web view was asked to load, as a browser would, and requires a 200
		// before submitting.
		String[] html = Rider.request("GET", shadowOf(web).getLastLoadedUrl(), null, Map.of());
		assertEquals("200", html[0]);
		// changes replace the page's hidden fields of the same name, so a test can alter values
		// such as TXN_AMOUNT before pressing the button.
		String closing = Rider.submit(html[1], changes, button);
		assertTrue(closing, closing.startsWith("http://closewindowpaytym/"));
		// The client's handling of the closing URL is what finishes the page; isFinishing confirms
		// it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, closing);
		assertTrue(page.isFinishing());
		shadowOf(paytm).receiveResult(next, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		return page;
	}

	private static PaytmActivity topUp(Rider rider, String amount) throws Exception {
		PaytmActivity paytm = openPaytm("55", rider.email);
		((TextView) paytm.findViewById(R.id.inputamount)).setText(amount);
		paytm.findViewById(R.id.topup).performClick();
		// Waits for the gateway activity without consuming its intent, which gateway takes next.
		assertTrue(Rider.await(() -> shadowOf(paytm).peekNextStartedActivity() != null));
		return paytm;
	}

	@Test
	public void addMoneyCompletesThroughTheGatewayPage() throws Exception {
		Rider rider = new Rider().signIn().linkWallet(2, 0);
		// The server's call log is shared across tests, so Acknowledge calls are counted first and
		// exactly one more is expected after this payment.
		long acks = server.calls().stream().filter(c -> c.endsWith("Acknowledge")).count();
		PaytmActivity paytm = topUp(rider, "1500");
		PaytmWebViewTransaction page = gateway(paytm, Map.of(), "pay");
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("1500", server.walletBalance(rider.mobile, 2));
		assertTrue(Rider.await(() -> server.calls().stream().filter(c -> c.endsWith("Acknowledge")).count() == acks + 1
				&& ((TextView) paytm.findViewById(R.id.amount)).getText().toString().equals("₹1500.0")));
	}

	@Test
	public void tamperedOrCancelledGatewayPaymentFailsAndCreditsNothing() throws Exception {
		Rider rider = new Rider().signIn().linkWallet(2, 0);
		// The order is for 200 but the form is sent with TXN_AMOUNT 2000, which the gateway
		// rejects with the reason checked below.
		PaytmWebViewTransaction page = gateway(topUp(rider, "200"), Map.of("TXN_AMOUNT", "2000"), "pay");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals("TXN_FAILURE", shadowOf(page).getResultIntent().getStringExtra("STATUS"));
		assertEquals("Amount does not match the order", shadowOf(page).getResultIntent().getStringExtra("REASON"));
		// A second order for the same rider, cancelled; the balance is still "0" after both
		// attempts, and the cancel must carry a non-empty REASON.
		page = gateway(topUp(rider, "200"), Map.of(), "cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
		assertEquals("0", server.walletBalance(rider.mobile, 2));
		assertFalse(shadowOf(page).getResultIntent().getStringExtra("REASON").isEmpty());
	}

	@Test
	public void amountLimitsAreCheckedBeforeAnyOrder() throws Exception {
		Rider rider = new Rider().signIn().linkWallet(2, 0);
		PaytmActivity paytm = openPaytm("55", rider.email);
		((TextView) paytm.findViewById(R.id.inputamount)).setText("5000");
		// 5000 is refused with the top-up limit message and 99999999999 with the general amount
		// message, both read straight after the click.
		paytm.findViewById(R.id.topup).performClick();
		assertEquals(paytm.getString(R.string.validation_amount_top), toast());
		((TextView) paytm.findViewById(R.id.inputamount)).setText("99999999999");
		paytm.findViewById(R.id.topup).performClick();
		assertEquals(paytm.getString(R.string.validation_amount), toast());
		// Polls for three seconds only to give any order that did start time to reach a new
		// activity; the return value of await is ignored.
		long end = System.currentTimeMillis() + 3000;
		Rider.await(() -> System.currentTimeMillis() > end);
		// Neither click may have started a gateway activity.
		assertNull(shadowOf(paytm).getNextStartedActivity());
	}
}
