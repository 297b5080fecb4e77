/*
 * Drives the add-money flow of two wallet screens end to end against the shared local server. A
 * rider is signed in and linked through Rider, and the wallet screen starts a gateway activity
 * whose web view posts to a gateway URL. HOSTS maps that URL to a local page, which the test
 * fetches and submits with Rider.request and Rider.submit. The closing URL goes to the page's
 * WebViewClient, and the page's result is fed back to the wallet screen so it acknowledges the
 * payment. PostRecordingWebView must be the WebView shadow, since the posted URL and body are read
 * from it.
 */
package com.gardania.merucab.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.model.WalletProvider;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.wallets.freecharge.FreechargeActivity;
import com.gardania.merucab.wallets.jio.JioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;

/** Adding money to Freecharge and Jio Money through their gateway pages (served locally in place of the gateways' hosts). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE, shadows = PostRecordingWebView.class)
public class OtherWalletsTest {
	/**
	 * One server shared by every test, so each test signs in its own Rider rather than reusing
	 * state.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;
	/** Where the browser finds each gateway host here. */
	private static final Map<String, String> HOSTS = Map.of(
			"https://checkout.freecharge.in/api/v1/co/oauth/wallet/add", "mobile/Gateway/Freecharge",
			"https://pp2pay.jiomoney.com/reliance-webpay/v1.0/jiopayments", "mobile/Gateway/Jio");

	/** Links the wallet, enters the amount on its screen, runs its gateway page with the given button and hands the page's result back. */
	private static Activity[] addMoney(Class<? extends Activity> screen, int provider, String button) throws Exception {
		// Amount 0 links without a top-up, since linkWallet only orders money for a positive
		// amount, so the balance later is exactly what this run added or nothing.
		Rider rider = new Rider().signIn().linkWallet(provider, 0);
		WalletProvider w = new WalletProvider();
		// The provider object the screen reads from the MultiWallet extra; "55" is the status
		// PaymentsTest also uses when opening an already-linked wallet to top it up.
		w.providerId = provider; w.statusCode = "55"; w.emailId = rider.email; w.providerName = "Wallet";
		Activity wallet = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("MultiWallet", w)).setup().get();
		((TextView) wallet.findViewById(R.id.inputamount)).setText("1200");
		// The gateway activity may start after the click returns, so the next line polls for it
		// without consuming the intent.
		wallet.findViewById(R.id.topup).performClick();
		assertTrue(Rider.await(() -> shadowOf(wallet).peekNextStartedActivity() != null));
		// getNextStartedActivity consumes the intent that peek only looked at; it is kept for
		// receiveResult below.
		Intent next = shadowOf(wallet).getNextStartedActivity();
		// Builds whichever activity class the wallet screen named, so each wallet's own gateway
		// page runs without being named here.
		Activity page = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		WebView web = PaymentsTest.find(page.getWindow().getDecorView(), WebView.class);
		// Shadow.extract returns the PostRecordingWebView set in @Config, which holds the URL and
		// body the page passed to postUrl instead of loading them.
		PostRecordingWebView browser = Shadow.extract(web);
		// Replays that post against the local path for the gateway URL, decoding the recorded
		// bytes as UTF-8; a URL missing from HOSTS looks up null and requests a path ending in
		// "null".
		String[] html = Rider.request("POST", server.baseUrl() + HOSTS.get(browser.postedUrl), new String(browser.postedData, "UTF-8"), Map.of());
		// Submits the gateway page's form with the chosen button and gets back the Location it
		// redirects to.
		String closing = Rider.submit(html[1], Map.of(), button);
		assertTrue(closing, closing.startsWith("http://closewindowpaytym/"));
		// The closing URL is offered to shouldOverrideUrlLoading first and, only if the client
		// does not claim it, to onPageStarted, so the page finishes whichever hook it reacts to.
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, closing)) shadowOf(web).getWebViewClient().onPageStarted(web, closing, null);
		assertTrue(page.isFinishing());
		// Delivers the page's result to the wallet screen as the platform would, which leads to
		// the Acknowledge call awaited next.
		shadowOf(wallet).receiveResult(next, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(Rider.await(() -> server.calls().contains("POST mobile/MWPay/UserPayment.svc/Acknowledge")));
		// An exact "1200" from the server is padded to "1200.00", so "pay" passes with either
		// "1200" or "1200.00"; a cancel must leave "0", which the regex does not touch.
		assertEquals(button.equals("pay") ? "1200.00" : "0", server.walletBalance(rider.mobile, provider).replaceFirst("^1200$", "1200.00"));
		return new Activity[]{wallet, page};
	}

	@Test
	public void freechargeLinksWithTheOtpTypedIn() throws Exception {
		linkWithTheOtpSent(FreechargeActivity.class, 4, "Freecharge");
	}

	/** A new rider opens the wallet's own screen, types the OTP the server sent and signs up; the wallet is then linked. */
	static void linkWithTheOtpSent(Class<? extends Activity> screen, int provider, String name) throws Exception {
		Rider rider = new Rider().signIn();
		WalletProvider w = new WalletProvider();
		w.providerId = provider; w.statusCode = "52"; w.emailId = rider.email; w.providerName = name;
		Activity wallet = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("MultiWallet", w)).setup().get();
		assertTrue(Rider.await(() -> server.walletOtpFor(rider.mobile, provider) != null));
		((TextView) wallet.findViewById(R.id.otp)).setText(server.walletOtpFor(rider.mobile, provider));
		((CheckBox) wallet.findViewById(R.id.confirm)).setChecked(true);
		wallet.findViewById(R.id.signup).performClick();
		assertTrue(Rider.await(() -> "0".equals(server.walletBalance(rider.mobile, provider))));
	}

	@Test
	public void freechargeAddMoneyCompletesThroughItsPage() throws Exception {
		// done[1] is the gateway page; its result code and STATUS extra are what it returned to
		// the wallet screen.
		Activity[] done = addMoney(FreechargeActivity.class, 4, "pay");
		assertEquals(Activity.RESULT_OK, shadowOf(done[1]).getResultCode());
		assertEquals("SUCCESSFUL", shadowOf(done[1]).getResultIntent().getStringExtra("STATUS"));
	}

	@Test
	public void jioMoneyAddMoneyCompletesThroughItsPage() throws Exception {
		Activity[] done = addMoney(JioActivity.class, 5, "pay");
		assertEquals(Activity.RESULT_OK, shadowOf(done[1]).getResultCode());
	}

	@Test
	public void cancelledGatewayPagesCreditNothing() throws Exception {
		// Each call signs in a fresh rider, so the two cancels cannot see each other's balance;
		// addMoney has already asserted the balance stayed "0".
		assertEquals(Activity.RESULT_CANCELED, shadowOf(addMoney(FreechargeActivity.class, 4, "cancel")[1]).getResultCode());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(addMoney(JioActivity.class, 5, "cancel")[1]).getResultCode());
	}
}
