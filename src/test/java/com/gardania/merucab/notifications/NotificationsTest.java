/*
 * Feeds push payloads to FCMIntentService the way the messaging host does, then follows each
 * notification to the screen it opens and the acknowledgements the server records. push snapshots
 * the posted notifications, starts the service with the data as intent extras and waits for a new
 * notification that matches. openDialog, tap and nextStarted then replay the user's taps: pending
 * intents are unwrapped to their saved intents, and started activities are read back one at a
 * time. Booking cases first book a trip on the shared server, so the service's booking fetch has
 * something to find. settle runs after each test, letting loads started by the pushes finish.
 */
package com.gardania.merucab.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gardania.merucab.BlankActivity;
import com.gardania.merucab.CEPNotificationDailogActivity;
import com.gardania.merucab.GCMAlertNotificationActivity;
import com.gardania.merucab.GCMCEPWebActivity;
import com.gardania.merucab.NotificationDailogActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.SplashActivity;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.TripReceiptDetails;
import com.gardania.merucab.VerifyMobileActivity;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.home.Home;
import com.gardania.merucab.menu.AirportOrKerbPickupActivity;
import com.gardania.merucab.parser.JobBookingParser;
import com.gardania.merucab.payments.PaymentsTest;
import com.gardania.merucab.payments.Rider;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.services.FCMIntentService;
import com.gardania.merucab.utilities.PrefUtils;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** Push messages handed to FCMIntentService as the host would, the screens their notifications open, and the acks they post. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class NotificationsTest {
	/**
	 * Shared local server used for bookings, the web page, images and the acknowledgement log.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** Delivers a data message to the FCM service as the host does, and waits for the notification it posts. */
	private Notification push(Map<String, String> data) throws Exception {
		// Snapshot taken before delivery, so notifications that already exist are never mistaken
		// for this push's own.
		List<Notification> before = shadowOf(manager).getAllNotifications();
		// Every data pair becomes a string extra on an intent with the messaging-event action,
		// beside a "from" sender.
		Intent message = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "cityride-push");
		data.forEach(message::putExtra);
		// create followed by startCommand hands the intent to the service as the host would.
		Robolectric.buildService(FCMIntentService.class, message).create().startCommand(0, 1);
		// One-element array so the polling lambda can keep its match; when several match, the last
		// one seen wins.
		Notification[] posted = {null};
		// a new notification with the message's title: another screen's updates and an earlier booking push's driver ETA may land meanwhile
		assertTrue("no notification", Rider.await(() -> {
			for (Notification n : shadowOf(manager).getAllNotifications())
				if (!before.contains(n) && (n.bigContentView == null || n.bigContentView.getLayoutId() != R.layout.statusbar_expanded) && (!data.containsKey("title") || data.get("title").equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))) posted[0] = n;
			return posted[0] != null;
		}));
		return posted[0];
	}

	/**
	 * The tapped content intent must target NotificationDailogActivity; setup then runs the
	 * activity's lifecycle up to resumed with that intent.
	 */
	private NotificationDailogActivity openDialog(Notification n) {
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationDailogActivity.class.getName(), tapped.getComponent().getClassName());
		return Robolectric.buildActivity(NotificationDailogActivity.class, tapped).setup().get();
	}

	private static Map<String, String> sms(String type, String body, int job) {
		// Map.of is immutable, so a caller that needs another key copies it into a HashMap first.
		return Map.of("smsbody", body, "notification_type", type, "booking_id", String.valueOf(job), "title", "CityRide");
	}

	/** Taps a button of a custom notification view, as the shade would. */
	private void tap(android.widget.RemoteViews views, int id) {
		// Inflates the RemoteViews under a throwaway parent so the button is a real view; idling
		// the looper lets the click's pending intent run.
		View shown = views.apply(app, new FrameLayout(app));
		shown.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Consumes the next started activity, or returns null when none is left, which ends the
	 * draining loops below.
	 */
	private Intent nextStarted() { return shadowOf(app).getNextStartedActivity(); }

	/** Booking pushes leave the booking fetch and the driver's photo loading. */
	@After
	public void settle() throws InterruptedException { Rider.settle(); }

	@Test
	public void bookingConfirmationPushOpensTracking() throws Exception {
		Rider rider = new Rider().signIn();
		// book returns the job id that the push and the later checks refer to.
		int job = server.trips().book(rider.mobile, 19.066, 72.868, "Bandra Kurla Complex", 18.922, 72.834, "Gateway of India");
		NotificationDailogActivity dialog = openDialog(push(sms("BOOKING CONFIRMATION", "Your cab is confirmed", job)));
		TextView yes = dialog.findViewById(R.id.btnYes);
		// The button reads "Track" only after the dialog has fetched the booking, so the test
		// waits for it.
		assertTrue(Rider.await(() -> "Track".contentEquals(yes.getText())));
		yes.performClick();
		Intent next = nextStarted();
		assertEquals(TrackingActivity.class.getName(), next.getComponent().getClassName());
		// The booking's job id travels in the TripDetails field freeMinutes.
		assertEquals(String.valueOf(job), String.valueOf(((TripDetails) next.getSerializableExtra("ProcessedBookDO")).freeMinutes));
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void tripCompletionPushOpensTheReceipt() throws Exception {
		Rider rider = new Rider().signIn();
		int job = server.trips().book(rider.mobile, 19.066, 72.868, "Bandra Kurla Complex", 19.076, 72.877, "Kurla");
		// Moves the server's trip clock five seconds past the trip's end, so the booking reads as
		// completed.
		server.trips().advance(server.trips().secondsToTripEnd(job) + 5);
		NotificationDailogActivity dialog = openDialog(push(sms("TRIP COMPLETION", "Your trip is complete", job)));
		// The receipt is opened only after the dialog's own fetch, so the test waits for a started
		// activity.
		assertTrue(Rider.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent next = nextStarted();
		assertEquals(TripReceiptDetails.class.getName(), next.getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void kerbPushIsAcknowledgedAndYesOpensOnSpotBooking() throws Exception {
		Rider rider = new Rider().signIn();
		// The notification id is "N" plus the mobile from its fifth character on, so 9876543210
		// gives N543210.
		String id = "N" + rider.mobile.substring(4);
		Notification n = push(Map.of("NotificationSource", "Manthan", "NotificationType", "1", "NotificationID", id, "CustomerMobileNumber", rider.mobile,
				"Title", "Cab at the kerb", "Description", "Board cab MH01 C 1234 at Gate 4", "CabNumber", "MH01 C 1234", "PickupLocation", "Terminal 2, Gate 4"));
		// The service acknowledges the kerb push to the server without any tap.
		assertTrue(Rider.await(() -> server.notificationAcks().contains("wallet id=" + id + " type=1 mobile=" + rider.mobile)));
		// The kerb notification's expanded view carries the yes button.
		tap(n.bigContentView, R.id.yes);
		Intent next = nextStarted();
		assertNotNull("Yes opened nothing", next);
		assertEquals(AirportOrKerbPickupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("YES", next.getStringExtra("Action"));
	}

	@Test
	public void driverEtaNotificationCallDialsTheDriver() throws Exception {
		Rider rider = new Rider().signIn();
		int job = server.trips().book(rider.mobile, 19.066, 72.868, "Bandra Kurla Complex", 18.922, 72.834, "Gateway of India");
		// Wraps the server's booking JSON in the success envelope that parseJobBooking reads.
		TripDetails trip = (TripDetails) new JobBookingParser().parseJobBooking("{\"MSG1\":\"success\",\"MSG2\":1,\"DATA\":[" + server.trips().bookingJson(job) + "]}");
		trip.dropRegion = "4";
		FCMIntentService fcm = Robolectric.buildService(FCMIntentService.class).create().get();
		// Called directly, without a push; the ETA notification is posted under the job id.
		fcm.showBookingEta(trip);
		Notification n = shadowOf(manager).getNotification(job);
		assertNotNull(n);
		tap(n.bigContentView, R.id.contact);
		// The contact button goes through BlankActivity first, and building that activity starts
		// the dial intent.
		Intent blank = nextStarted();
		assertEquals(BlankActivity.class.getName(), blank.getComponent().getClassName());
		Robolectric.buildActivity(BlankActivity.class, blank).setup();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The number dialled comes from the trip's carModel field.
		assertEquals("tel:" + trip.carModel, dial.getDataString());
	}

	@Test
	public void safeDropAnswerIsPosted() throws Exception {
		Rider rider = new Rider().signIn();
		int job = server.trips().book(rider.mobile, 19.066, 72.868, "Office", 19.076, 72.877, "Home");
		// The body is empty, yet the dialog shows its fixed safe-drop question.
		NotificationDailogActivity dialog = openDialog(push(sms("ETS DROP CONFIRMATION", "", job)));
		assertEquals("Have you reached home safe?", ((TextView) dialog.findViewById(R.id.message_engage)).getText().toString());
		dialog.findViewById(R.id.engage_yes_btn).performClick();
		// Matched by prefix because the recorded acknowledgement may carry more after the mobile.
		assertTrue(Rider.await(() -> server.notificationAcks().stream().anyMatch(a -> a.startsWith("safedrop job=" + job + " answer=Yes mobile=" + rider.mobile))));
		assertTrue(Rider.await(dialog::isFinishing));
	}

	@Test
	public void unknownTypeOnlyClosesAndASignedOutUserIsSentToSignIn() throws Exception {
		new Rider().signIn();
		// For a type the dialog does not handle, its button only closes it and starts nothing.
		NotificationDailogActivity dialog = openDialog(push(sms("SURGE UPDATE", "Fares are higher now", 0)));
		dialog.findViewById(R.id.btnYes).performClick();
		assertTrue(dialog.isFinishing());
		assertNull(nextStarted());
		// Marking the user signed out makes the next dialog send them to VerifyMobileActivity as
		// soon as it opens, with no tap.
		PrefUtils.savePreference("login_cred", new PreferenceItem("isLoggedIn", "false", 104));
		dialog = openDialog(push(sms("REMINDER", "Your ride is in 30 minutes", 0)));
		assertEquals(VerifyMobileActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void emergencyPushOpensTheAlertScreen() throws Exception {
		new Rider().signIn();
		// Copied into a HashMap because the map from sms cannot take the extra key.
		Map<String, String> data = new java.util.HashMap<>(sms("EMERGENCY", "Asha needs help", 0));
		data.put("emergency_id", "4711");
		NotificationDailogActivity dialog = openDialog(push(data));
		dialog.findViewById(R.id.btnYes).performClick();
		Intent next = nextStarted();
		assertEquals(GCMAlertNotificationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("4711", next.getStringExtra("emergency_id"));
	}

	@Test
	public void cepPushOpensItsWebPage() throws Exception {
		new Rider().signIn();
		// The page is served by the local server, so the WebView's load can be compared with this
		// exact URL.
		String page = server.baseUrl() + "web/offers/monsoon.html";
		Notification n = push(Map.of("messageurl", page, "subject", "Monsoon rides at flat fares", "type", "Web view", "button1", "View", "button2", "Later"));
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CEPNotificationDailogActivity.class.getName(), tapped.getComponent().getClassName());
		CEPNotificationDailogActivity dialog = Robolectric.buildActivity(CEPNotificationDailogActivity.class, tapped).setup().get();
		assertEquals("Monsoon rides at flat fares", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.btnYes).performClick();
		Intent web = nextStarted();
		assertEquals(GCMCEPWebActivity.class.getName(), web.getComponent().getClassName());
		GCMCEPWebActivity shown = Robolectric.buildActivity(GCMCEPWebActivity.class, web).setup().get();
		// PaymentsTest.find locates the WebView inside the activity's decor view.
		assertEquals(page, shadowOf(PaymentsTest.find(shown.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void cepPushInTheBackgroundOpensItsDialogFromTheHomeScreenOnce() throws Exception {
		Rider rider = new Rider().signIn();
		// Reporting the app's own process as cached makes the service treat the push as arriving
		// in the background.
		ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(cached));
		Notification n = push(Map.of("messageurl", server.baseUrl() + "web/offers/monsoon.html", "subject", "Rides at flat fares today", "type", "Dialog"));
		Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
		// In the background the tap opens the home screen, carrying the intent that leads to the
		// dialog.
		assertEquals(PickupLocationActivity.class.getName(), tapped.getComponent().getClassName());
		PickupLocationActivity home = Home.open(rider.mobile, 19.066, 72.868, tapped);
		Intent shown = null;
		// Drains all started activities and keeps the last CEP dialog among them.
		for (Intent i; (i = nextStarted()) != null; ) if (CEPNotificationDailogActivity.class.getName().equals(i.getComponent().getClassName())) shown = i;
		assertNotNull("no CEP dialog", shown);
		CEPNotificationDailogActivity dialog = Robolectric.buildActivity(CEPNotificationDailogActivity.class, shown).setup().get();
		assertEquals("Rides at flat fares today", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
		dialog.findViewById(R.id.btnYes).performClick();
		assertTrue(dialog.isFinishing());
		// Recreating the home screen after the dialog was answered must not open the dialog a
		// second time.
		home.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent i; (i = nextStarted()) != null; ) assertNotEquals(CEPNotificationDailogActivity.class.getName(), i.getComponent().getClassName());
	}

	@Test
	public void bookingPushForACabOnItsWayPostsTheEtaNotificationWhoseTrackOpensTracking() throws Exception {
		Rider rider = new Rider().signIn();
		int job = server.trips().book(rider.mobile, 19.066, 72.868, "Bandra Kurla Complex", 18.922, 72.834, "Gateway of India");
		push(sms("CAB PICKUP", "Your cab is on its way", job));
		// The booking push leads to a separate ETA notification under the job id, posted after the
		// service fetches the booking.
		assertTrue(Rider.await(() -> shadowOf(manager).getNotification(job) != null));
		Notification eta = shadowOf(manager).getNotification(job);
		// The expanded view is inflated to read its title, which must mention "MINS away".
		assertTrue(((TextView) eta.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.titlecontent)).getText().toString().contains("MINS away"));
		tap(eta.bigContentView, R.id.trackMap);
		// The track button also goes through BlankActivity, which then starts tracking.
		Robolectric.buildActivity(BlankActivity.class, nextStarted()).setup();
		Intent track = nextStarted();
		assertEquals(TrackingActivity.class.getName(), track.getComponent().getClassName());
		assertEquals(job, ((TripDetails) track.getSerializableExtra("ProcessedBookDO")).freeMinutes);
	}

	@Test
	public void lampMediaPushShowsItsPictureAndItsButtonOpensTheAppWithTheAction() throws Exception {
		new Rider().signIn();
		// The call_of_actions JSON array becomes the notification's action buttons, and deep_link
		// becomes the content intent's ACTION.
		Notification n = push(Map.of("NotificationSource", "LampMedia", "title", "Weekend offer", "subject", "Flat fares to the airport",
				"media", server.baseUrl() + "images/offers/weekend.png", "deep_link", "offers",
				"call_of_actions", "[{\"action\":\"wallet\",\"button_label\":\"Open wallet\"}]"));
		// The picture is fetched from the media URL into the big-picture extra.
		assertNotNull("no picture", n.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("Open wallet", n.actions[0].title.toString());
		// The action button opens SplashActivity with that action's name as its ACTION extra.
		Intent button = shadowOf(n.actions[0].actionIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), button.getComponent().getClassName());
		assertEquals("wallet", button.getStringExtra("ACTION"));
		assertEquals("offers", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("ACTION"));
	}

	@Test
	public void imageBodyPushShowsTheBigPictureAndOpensTheApp() throws Exception {
		new Rider().signIn();
		// With imagebody set, the picture comes from that URL and a tap opens SplashActivity.
		Notification n = push(Map.of("imagebody", server.baseUrl() + "images/offers/rain.png", "subject", "Rainy day fares", "title", "CityRide"));
		assertNotNull("no picture", n.extras.get(Notification.EXTRA_PICTURE));
		assertEquals(SplashActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
