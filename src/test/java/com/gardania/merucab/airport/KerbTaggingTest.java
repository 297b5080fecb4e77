/*
 * Exercises the airport kerb flow against the local server. open signs in and waits for city and
 * wallet, and type enters cab digits and waits for the cab search reply. tagOnlyCab picks the
 * listed cab and answers the drop search with a fixed place. It then takes over the screen's ack
 * polling by cancelling its Timer through reflection, and tick runs one poll at a time on the test
 * thread. The push tests skip the kerb screen's setup: they hand a notification action to
 * TakeAction, then build whichever activity it started. Counts are taken before each step and
 * compared after, since the server is shared.
 */
package com.gardania.merucab.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.AirPortKerbNotificationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SearchLocationActivity;
import com.gardania.merucab.TakeAction;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.account.SignedIn;
import com.gardania.merucab.dataobjects.SelectedPlace;
import com.gardania.merucab.menu.AirportOrKerbPickupActivity;
import com.gardania.merucab.wallets.PaymentScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/** At the airport kerb the rider types the cab's last digits, picks the drop and the trip is tagged once the driver confirms, or opens on-spot booking from the kerb push. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class KerbTaggingTest {
	/**
	 * Path suffix of the poll that asks whether the driver has confirmed the tag.
	 */
	private static final String ACK = "mobile/Tagging/V1/TaggingAck";

	private AirportOrKerbPickupActivity open(String mobile) throws Exception {
		Rider.signIn(mobile, 19.0990, 72.8747);
		new com.gardania.merucab.payments.Rider(mobile).linkWallet(2, 500).makeDefault(2);
		// Counted before the screen is built, so the await waits for this screen's own balance
		// request, not an earlier one.
		int balance = Rider.calls("mobile/Wallet/v1/Balance");
		AirportOrKerbPickupActivity a = Robolectric.buildActivity(AirportOrKerbPickupActivity.class).setup().get();
		TextView city = a.findViewById(R.id.tvCity);
		Rider.await("city and wallet", () -> city.getText().toString().equals("Mumbai") && Rider.calls("mobile/Wallet/v1/Balance") > balance);
		// With an always-true condition each await drains the main looper once and returns; twenty
		// in a row let callbacks posted by earlier callbacks run too.
		for (int i = 0; i < 20; i++) Rider.await("wallet reply", () -> true);
		return a;
	}

	private static void type(AirportOrKerbPickupActivity a, String digits) throws Exception {
		// Counted before typing, since setting the text is what fires the search.
		int searches = Rider.calls("mobile/Tagging/V1/GetJobDetailsByCabNo");
		((EditText) a.findViewById(R.id.etCabNumber)).setText(digits);
		Rider.await("cab search", () -> Rider.calls("mobile/Tagging/V1/GetJobDetailsByCabNo") > searches);
		RecyclerView cabs = a.findViewById(R.id.horizontalListView_kerbtrip);
		// Either the list fills or a dialog shows with "Message" among its texts; the
		// unknown-number test relies on the second.
		Rider.await("search reply", () -> cabs.getAdapter().getItemCount() > 0 || Rider.dialogTexts().contains("Message"));
	}

	/** Taps the only listed cab and gives the drop-point search its answer; returns the ack polls' timer task. */
	private static TimerTask tagOnlyCab(AirportOrKerbPickupActivity a) throws Exception {
		RecyclerView cabs = a.findViewById(R.id.horizontalListView_kerbtrip);
		// Layout gives the RecyclerView its child views; child 0 is the single cab.
		cabs.measure(0, 0);
		cabs.layout(0, 0, 1000, 1000);
		assertEquals(1, cabs.getAdapter().getItemCount());
		cabs.getChildAt(0).findViewById(R.id.cabNum).performClick();
		ShadowActivity sa = shadowOf(a);
		// A one-element array lets the lambda keep the request it matched.
		ShadowActivity.IntentForResult[] search = new ShadowActivity.IntentForResult[1];
		// Each call takes one queued request off, so requests for other screens are dropped until
		// the drop search comes up.
		Rider.await("drop search", () -> (search[0] = sa.getNextStartedActivityForResult()) != null
				&& search[0].intent.getComponent().getClassName().equals(SearchLocationActivity.class.getName()));
		assertEquals("AirportKerb", search[0].intent.getStringExtra("From"));
		SelectedPlace drop = new SelectedPlace();
		drop.latitude = 19.0660;
		drop.longitude = 72.8679;
		drop.address = "Bandra Kurla Complex";
		// Counted before the result, since choosing the drop sends the tag and starts the first
		// poll.
		int acks = Rider.calls(ACK);
		sa.receiveResult(search[0].intent, Activity.RESULT_OK, new Intent().putExtra("place_do", drop));
		Rider.await("first ack poll", () -> Rider.calls(ACK) > acks);
		// The later polls come every 30 s from the screen's Timer; the test stops that timer and runs its ticks itself,
		// once the timer thread has counted its first poll (else both threads bump the count at once and one bump is lost).
		Field timer = AirportOrKerbPickupActivity.class.getDeclaredField("ackTimer"), task = AirportOrKerbPickupActivity.class.getDeclaredField("ackTask"),
				count = AirportOrKerbPickupActivity.class.getDeclaredField("ackAttempts");
		timer.setAccessible(true);
		task.setAccessible(true);
		count.setAccessible(true);
		((Timer) timer.get(a)).cancel();
		// ackAttempts reaching 1 shows the timer thread has finished counting its poll, so the
		// test's own runs count from 2.
		Rider.await("first poll counted", () -> {
			try { return count.getInt(a) == 1; } catch (IllegalAccessException e) { throw new AssertionError(e); }
		});
		return (TimerTask) task.get(a);
	}

	private static void tick(TimerTask polls) throws Exception {
		// Baseline before the run; the reply is detected by a rise in this count.
		int acks = Rider.calls(ACK);
		// Runs on the test thread, not on the cancelled timer's thread.
		polls.run();
		Rider.await("ack reply", () -> Rider.calls(ACK) > acks);
		// Lets the screen handle the reply, whether a dialog, a toast or finishing, before the
		// caller checks.
		for (int i = 0; i < 20; i++) Rider.await("idle", () -> true);
	}

	@Test
	public void cabTaggedByNumberOnceDriverConfirms() throws Exception {
		AirportOrKerbPickupActivity a = open("9811100011");
		type(a, "1234");
		TimerTask polls = tagOnlyCab(a);
		// The tag request went out when the drop was chosen, before any tick.
		assertTrue(Rider.SERVER.calls().contains("POST mobile/Tagging/V1/Tagging"));
		// The second poll gets the driver's confirmation, which shows the ride-started dialog.
		tick(polls);
		Rider.await("tagged", () -> Rider.dialogTexts().contains("Your ride in MH01AB1234 has started"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void unknownCabNumberIsReported() throws Exception {
		AirportOrKerbPickupActivity a = open("9811100012");
		type(a, "0000");
		assertTrue(Rider.dialogTexts().contains("No cab with number ending 0000 is waiting at Mumbai airport"));
		assertFalse(a.findViewById(R.id.horizontalListView_kerbtrip).isShown());
	}

	@Test
	public void pollingGivesUpAfterTenUnansweredPolls() throws Exception {
		AirportOrKerbPickupActivity a = open("9811100013");
		type(a, "5678");
		// Baseline taken before tagging, so the timer's first poll falls inside the difference.
		int before = Rider.calls(ACK);
		TimerTask polls = tagOnlyCab(a);
		// Runs polls 2 to 9; after nine unanswered polls the screen must still be open.
		for (int i = 2; i <= 9; i++) tick(polls);
		assertFalse(a.isFinishing());
		tick(polls);
		// The timer's first poll plus nine ticks makes 10.
		assertEquals(10, Rider.calls(ACK) - before);
		Rider.await("screen closed on the tenth reply", a::isFinishing);
		assertEquals("Waiting for the driver of MH04GH5678 to confirm", SignedIn.lastToast());
	}

	@Test
	public void pushYesOpensOnSpotBookingWithTheNotifiedCabSelected() throws Exception {
		Rider.signIn("9811100014", 19.0990, 72.8747);
		new com.gardania.merucab.payments.Rider("9811100014").linkWallet(2, 500).makeDefault(2);
		HashMap<String, String> media = new HashMap<>();
		media.put("CabNumber", "MH01AB1234");
		media.put("CityId", "1");
		Intent opened = tapPush("com.gardania.merucabs.YES", 7, media);
		assertEquals(AirportOrKerbPickupActivity.class.getName(), opened.getComponent().getClassName());

		AirportOrKerbPickupActivity a = Robolectric.buildActivity(AirportOrKerbPickupActivity.class, opened).setup().get();
		// Only the last four digits of the pushed cab number reach the digits field.
		Rider.await("cab number from the push", () -> ((EditText) a.findViewById(R.id.etCabNumber)).getText().toString().equals("1234"));
		ShadowActivity.IntentForResult[] search = new ShadowActivity.IntentForResult[1];
		Rider.await("notified cab selected", () -> {
			// Each round moves the looper clock 100 ms so delayed posts run; the pushed cab is
			// selected and the drop search opened without a tap.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			search[0] = shadowOf(a).getNextStartedActivityForResult();
			return search[0] != null && search[0].intent.getComponent().getClassName().equals(SearchLocationActivity.class.getName());
		});
		assertEquals("AirportKerb", search[0].intent.getStringExtra("From"));
	}

	@Test
	public void typeThreePushOkOpensThePaymentScreenForItsWallet() throws Exception {
		Rider.signIn("9811100015", 19.0990, 72.8747);
		HashMap<String, String> media = new HashMap<>();
		media.put("NotificationType", "3");
		media.put("WalletProviderID", "2");
		media.put("Title", "Low wallet balance");
		// Type 3 with a wallet provider routes the OK action to the kerb notification screen.
		Intent opened = tapPush("com.gardania.merucabs.OK", 8, media);
		assertEquals(AirPortKerbNotificationActivity.class.getName(), opened.getComponent().getClassName());
		AirPortKerbNotificationActivity a = Robolectric.buildActivity(AirPortKerbNotificationActivity.class, opened).setup().get();
		Intent payment = shadowOf(a).getNextStartedActivity();
		assertEquals(PaymentScreen.class.getName(), payment.getComponent().getClassName());
		// The provider id arrives as a string in the push map and leaves as an int extra.
		assertEquals(2, payment.getIntExtra("ProviderID", 0));
	}

	/** A kerb push's button (YES / OK) tapped: TakeAction gets its MEDIADATA; the screen it opens. */
	private static Intent tapPush(String action, int notificationId, HashMap<String, String> media) {
		Bundle push = new Bundle();
		// MEDIADATA holds the map as a Serializable inside the Bundle extra that TakeAction is
		// given.
		push.putSerializable("MEDIADATA", media);
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is called directly with the application as its context, so the activity it
		// starts is read from the application's shadow.
		new TakeAction().onReceive(app, new Intent(action).putExtra("Bundle", push).putExtra("notification_id", notificationId));
		return shadowOf((Application) app).getNextStartedActivity();
	}
}
