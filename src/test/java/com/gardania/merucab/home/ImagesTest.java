/*
 * Checks that image URLs from the sandbox server end up as bitmaps in the profile screen, the
 * tracking screen and the ETA notification. The configuration fixes an xhdpi screen, so a 48dp
 * image is 96 pixels wide, and shows96 tests exactly that width. The booking test runs the whole
 * Ride now and cash payment flow to reach tracking, binds the tracking service by hand, then posts
 * the ETA notification and inflates its expanded layout to read the photo. The @After step waits
 * for loads still running.
 */
package com.gardania.merucab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardania.merucab.ConfirmBookingActivity;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.ProfileActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.TrackingActivity;
import com.gardania.merucab.cabservices.TrackMyCabService;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.payments.Rider;
import com.gardania.merucab.services.FCMIntentService;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Images the server names, shown through the app's image loader: profile photo, driver photo on tracking and in the ETA notification. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE, qualifiers = "w360dp-h740dp-xhdpi")
public class ImagesTest {

	/** The ETA notification's photo loads may still be running: their results must not land in the next test's start. */
	@After
	public void settle() throws InterruptedException { Rider.settle(); }

	/**
	 * True only for a bitmap drawable exactly 96 pixels wide; vector drawables and other sizes
	 * fail.
	 */
	private static boolean shows96(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 96;
	}

	@Test
	public void profileScreenShowsThePhoto() throws Exception {
		Home.open("9876510031", 19.0661, 72.8680);
		String photo = ServerSandbox.SERVER.baseUrl() + "images/profile/9876510031.png";
		// Puts the photo URL into the login_cred preferences before the profile screen is built.
		PrefUtils.savePreference("login_cred", new PreferenceItem("profile_image", photo, 104));
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		ImageView pic = p.findViewById(R.id.profilePic);
		// at xhdpi the layout's 48px placeholder is 96px too: wait for another bitmap
		Bitmap placeholder = ((BitmapDrawable) p.getDrawable(R.drawable.default_image)).getBitmap();
		// The bitmap is compared by identity, because the downloaded photo has the same 96-pixel
		// width as the placeholder.
		assertTrue(Home.runUntil(() -> shows96(pic.getDrawable()) && ((BitmapDrawable) pic.getDrawable()).getBitmap() != placeholder));
		// The sandbox log shows the picture was actually requested from it.
		assertTrue(ServerSandbox.SERVER.calls().contains("GET images/profile/9876510031.png"));
	}

	@Test
	public void bookedDriversPhotoShowsOnTrackingAndInTheEtaNotification() throws Exception {
		// Juhu, where no other test books, so a free cab is near whatever ran before
		PickupLocationActivity a = Home.open("9876510032", 19.0988, 72.8267);
		RecyclerView list = a.findViewById(R.id.cabListView);
		Home.runUntil(() -> list.getChildCount() > 0);
		Home.drop(a, 18.9220, 72.8347, "Gateway of India, Colaba, Mumbai");
		Home.runUntil(() -> list.getChildCount() > 0);
		a.findViewById(R.id.book_now).performClick();
		ConfirmBookingActivity c = Robolectric.buildActivity(ConfirmBookingActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The fare must show before confirming, so the confirmation acts on a priced booking.
		Home.runUntil(() -> ((TextView) c.findViewById(R.id.tvFare)).getText().length() > 0);
		c.findViewById(R.id.confirmBooking).performClick();
		Intent[] next = {null};
		// Each poll clicks the cash option if the payment dialog is up and stops once tracking has
		// started, whenever the dialog appears.
		Home.runUntil(() -> {
			Dialog cash = ShadowDialog.getLatestDialog();
			if (cash != null && cash.isShowing() && cash.findViewById(R.id.payByCash) != null) cash.findViewById(R.id.payByCash).performClick();
			return (next[0] = shadowOf(c).getNextStartedActivity()) != null;
		});
		assertEquals(TrackingActivity.class.getName(), next[0].getComponent().getClassName());
		TripDetails trip = (TripDetails) next[0].getSerializableExtra("ProcessedBookDO");
		// The driver photo URL must point at the sandbox's driver images.
		assertTrue(trip.driverImageUrl, trip.driverImageUrl.startsWith(ServerSandbox.SERVER.baseUrl() + "images/drivers/"));

		Context app = RuntimeEnvironment.getApplication();
		// Robolectric binds no real service, so this maps the tracking service's component to the
		// binder of a created instance, and the tracking screen's bindService receives it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, TrackMyCabService.class),
				Robolectric.buildService(TrackMyCabService.class).create().get().onBind(null));
		TrackingActivity t = Robolectric.buildActivity(TrackingActivity.class, next[0]).setup().get();
		ImageView driver = t.findViewById(R.id.ivTrackDriverImage);
		assertTrue("tracking photo", Home.runUntil(() -> shows96(driver.getDrawable())));

		// dropRegion and waitingMinutes are set on the trip before the notification is built from
		// it.
		trip.dropRegion = "4";
		trip.waitingMinutes = 2;
		Robolectric.buildService(FCMIntentService.class).create().get().showBookingEta(trip);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue("notification photo", Home.runUntil(() -> {
			// The notification is looked up under trip.freeMinutes as its id.
			Notification n = shadowOf(nm).getNotification(trip.freeMinutes);
			// The expanded RemoteViews are inflated into a throwaway FrameLayout to reach the
			// profilePic view and its drawable.
			return n != null && shows96(((ImageView) n.bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.profilePic)).getDrawable());
		}));
		assertNotNull(shadowOf(nm).getNotification(trip.freeMinutes));
	}
}
