/*
 * Reserves round trips between two fixed places and pays online. reserveAndConfirmOnline fills the
 * reserve screen through its date and time pickers and cab-type list. It hands the started intent
 * to the confirm screen, ticks online payment and confirms. pay reads the gateway form the payment
 * page loaded, posts it straight to the local server with a card number, and returns the redirect
 * target. Feeding that target to the page's WebViewClient ends the page with a result, which the
 * test passes back to the confirm screen.
 */
package com.gardania.merucab.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmReserveBookingActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ReserveRideActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.wallets.card.PaymentWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Two days of round trips reserved in a Sedan and paid online on the gateway page. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ReserveRideTest {
	/**
	 * Path suffix of the booking request expected once payment has succeeded.
	 */
	private static final String BOOK = "mobile/Reserve/v2/booking";

	private static SelectedPlace place(double lat, double lng, String address) {
		SelectedPlace p = new SelectedPlace();
		p.latitude = lat;
		p.longitude = lng;
		p.address = address;
		return p;
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Dates count from today on the device calendar: daysAhead 1 is tomorrow, and Calendar.add
	 * rolls into the next month or year as needed.
	 */
	private static void pickDate(ReserveRideActivity a, int view, int daysAhead) {
		a.findViewById(view).performClick();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysAhead);
		// The click must have just shown a date picker, or this cast fails.
		DatePickerDialog d = (DatePickerDialog) latest();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work queued by the OK press, so the field text is set before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(ReserveRideActivity a, int view, int hour, int minute) {
		a.findViewById(view).performClick();
		TimePickerDialog d = (TimePickerDialog) latest();
		// The hour is in 24-hour form, so 18 and 30 is half past six in the evening.
		d.updateTime(hour, minute);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Reserves two days of round trips in a Sedan, chooses online payment and confirms; returns the confirm screen, its payment page open. */
	private static ConfirmReserveBookingActivity reserveAndConfirmOnline(String mobile) throws Exception {
		Rider.signIn(mobile, 19.0660, 72.8679);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReserveRideActivity.class)
				.putExtra("PickupDo", place(19.0660, 72.8679, "Bandra Kurla Complex")).putExtra("DropDo", place(19.1273, 72.9050, "Powai Lake"));
		ReserveRideActivity a = Robolectric.buildActivity(ReserveRideActivity.class, i).setup().get();
		RecyclerView cabTypes = a.findViewById(R.id.rvCabTypes);
		// The adapter is checked for being set at all, not for its item count.
		Rider.await("cab types", () -> cabTypes.getAdapter() != null);
		a.findViewById(R.id.rbRoundTrip).performClick();
		// Start tomorrow, end the day after, going out at 09:00 and returning at 18:30.
		pickDate(a, R.id.tvStartDate, 1);
		pickDate(a, R.id.tvEndDate, 2);
		pickTime(a, R.id.tvForwardTime, 9, 0);
		pickTime(a, R.id.tvReturnTime, 18, 30);
		cabTypes.measure(0, 0);
		// The wide layout gives all three cab cards views; without layout,
		// findViewHolderForAdapterPosition returns null.
		cabTypes.layout(0, 0, 2000, 400);
		assertEquals(3, cabTypes.getAdapter().getItemCount());
		// Position 1 is the second of the three cab types.
		cabTypes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llTotal).performClick();
		String price = ((TextView) a.findViewById(R.id.txtPrice)).getText().toString();
		// Two days of round trips make 2 × 2 = 4 rides, which the price text must name.
		assertTrue(price, price.endsWith(" for 4 rides"));
		a.findViewById(R.id.btnContinue).performClick();
		// Consumes the confirm request that the continue button started.
		Intent confirm = shadowOf(a).getNextStartedActivityForResult().intent;

		int balance = Rider.calls("mobile/Wallet/v1/Balance");
		ConfirmReserveBookingActivity c = Robolectric.buildActivity(ConfirmReserveBookingActivity.class, confirm).setup().get();
		Rider.await("wallet", () -> Rider.calls("mobile/Wallet/v1/Balance") > balance);
		// Twenty extra single idles let the wallet reply's posted work reach the screen.
		for (int k = 0; k < 20; k++) Rider.await("wallet reply", () -> true);
		assertEquals("4 Rides", ((TextView) c.findViewById(R.id.tvRides)).getText().toString());
		((CheckBox) c.findViewById(R.id.cbPayOnline)).setChecked(true);
		c.findViewById(R.id.btnConfirmBooking).performClick();
		// peek keeps the request queued, so callers can still take it after return.
		Rider.await("payment page", () -> shadowOf(c).peekNextStartedActivityForResult() != null);
		return c;
	}

	/** Opens the payment page the confirm screen asked for and submits it with this card as the rider would; returns the page's end URL. */
	private static String pay(PaymentWebView page, String card) throws Exception {
		WebView web = page.findViewById(R.id.webview);
		Rider.await("checkout page", () -> shadowOf(web).getLastLoadData() != null);
		// The page's load data is base64-encoded, so it is decoded to read the HTML.
		String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
		// Pulls the form's action URL and hidden order_id out of the HTML; if either is missing,
		// the assertion prints the page.
		Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(html), order = Pattern.compile("name=\"order_id\" value=\"([^\"]+)\"").matcher(html);
		assertTrue(html, action.find() && order.find());
		// Posts the form straight to its action URL, since the shadow WebView runs no HTML.
		HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
		// With redirects off, the 302 stays visible and its Location header holds the end URL the
		// page would be sent to.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		try (OutputStream os = post.getOutputStream()) {
			// The card number is written as given, spaces included.
			os.write(("order_id=" + order.group(1) + "&card_number=" + card + "&action=pay").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, post.getResponseCode());
		return post.getHeaderField("Location");
	}

	@Test
	public void endDatePickedFirstStartsTheReservationThatDay() throws Exception {
		Rider.signIn("9811100023", 19.0660, 72.8679);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ReserveRideActivity.class)
				.putExtra("PickupDo", place(19.0660, 72.8679, "Bandra Kurla Complex")).putExtra("DropDo", place(19.1273, 72.9050, "Powai Lake"));
		ReserveRideActivity a = Robolectric.buildActivity(ReserveRideActivity.class, i).setup().get();
		pickDate(a, R.id.tvEndDate, 2);
		assertEquals(((TextView) a.findViewById(R.id.tvEndDate)).getText().toString(), ((TextView) a.findViewById(R.id.tvStartDate)).getText().toString());
	}

	@Test
	public void twoDaysReservedAndPaidOnline() throws Exception {
		ConfirmReserveBookingActivity c = reserveAndConfirmOnline("9811100021");
		ShadowActivity.IntentForResult payment = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(PaymentWebView.class.getName(), payment.intent.getComponent().getClassName());
		// Reservation payments carry a reference starting with RES_.
		assertTrue(payment.intent.getStringExtra("refId").startsWith("RES_"));

		PaymentWebView page = Robolectric.buildActivity(PaymentWebView.class, payment.intent).setup().get();
		String end = pay(page, "4111 1111 1111 1111");
		WebView web = page.findViewById(R.id.webview);
		// A true return means the client handled the end URL itself; the next asserts expect the
		// page finishing with RESULT_OK.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		int booked = Rider.calls(BOOK);
		// Hands the confirm screen the page's result, as the system would on return.
		shadowOf(c).receiveResult(payment.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		TextView header = c.findViewById(R.id.tvHeader);
		Rider.await("reserved", () -> header.getText().toString().equals("Rides Reserved"));
		// Exactly one new booking request follows a successful payment.
		assertEquals(booked + 1, Rider.calls(BOOK));
	}

	@Test
	public void declinedCardEndsAtFailedPageAndLeavesReservationUnconfirmed() throws Exception {
		ConfirmReserveBookingActivity c = reserveAndConfirmOnline("9811100022");
		ShadowActivity.IntentForResult payment = shadowOf(c).getNextStartedActivityForResult();
		PaymentWebView page = Robolectric.buildActivity(PaymentWebView.class, payment.intent).setup().get();
		String end = pay(page, "4111 1111 1111 1112");
		assertTrue(end, end.startsWith("https://closewindow/failed"));
		WebView web = page.findViewById(R.id.webview);
		// Its return value is not checked here; only its effects are: finishing, the toast and
		// RESULT_CANCELED.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end);
		assertTrue(page.isFinishing());
		assertEquals("Payment failed: card declined", SignedIn.lastToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

		shadowOf(c).receiveResult(payment.intent, Activity.RESULT_CANCELED, shadowOf(page).getResultIntent());
		// One idle lets the screen handle the cancelled result.
		Rider.await("idle", () -> true);
		// The confirm button is still shown after the cancelled payment.
		assertTrue(c.findViewById(R.id.btnConfirmBooking).isShown());
	}
}
