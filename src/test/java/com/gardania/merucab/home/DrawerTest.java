/*
 * Opens the home screen through Home.open for a given mobile and pickup point, then works the
 * drawer fragment's list and header. pick clicks a list position, runs until some activity is
 * started and returns that intent, so tests can check component names, actions and extras. Other
 * tests cover a delayed entry cancelled by closing home, the call permission flow, the profile
 * photo loaded through the app's image loader, and signing out through the profile screen's
 * dialog.
 */
package com.gardania.merucab.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.gardania.merucab.IceAlertDisplayActivity;
import com.gardania.merucab.menu.MyBookings;
import com.gardania.merucab.OffersActivity;
import com.gardania.merucab.wallets.PaymentScreen;
import com.gardania.merucab.PickupLocationActivity;
import com.gardania.merucab.ProfileActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.VerifyMobileActivity;
import com.gardania.merucab.WebViewActivity;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.menu.AirportOrKerbPickupActivity;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The navigation drawer and header on the home screen: its entries, customer care call, the profile photo, signing out from the profile. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class DrawerTest {

	/**
	 * Clicks with a null view and the position as both position and id. getNextStartedActivity
	 * removes the intent it returns, so each call sees only the screen its own click opened.
	 */
	private static Intent pick(PickupLocationActivity a, int position) throws InterruptedException {
		ListView menu = a.drawerFragment.getView().findViewById(R.id.recycler_view);
		menu.performItemClick(null, position, position);
		Intent[] next = {null};
		Home.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		PickupLocationActivity a = Home.open("9876510011", 19.0661, 72.8680);
		// List positions 0 to 4 must open these screens in this order.
		Class<?>[] screens = {MyBookings.class, PaymentScreen.class, AirportOrKerbPickupActivity.class, OffersActivity.class, IceAlertDisplayActivity.class};
		for (int i = 0; i < screens.length; i++) assertEquals(screens[i].getName(), pick(a, i).getComponent().getClassName());
		// Position 5 opens the FAQ page in the web view, with the URL passed as the "URL" extra.
		Intent faq = pick(a, 5);
		assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(ApiEndpoints.WEB_FAQ_URL, faq.getStringExtra("URL"));
		// Position 6 produces a chooser rather than a direct screen.
		assertEquals(Intent.ACTION_CHOOSER, pick(a, 6).getAction());
		// Position 7 is a send intent whose text contains the app link.
		Intent share = pick(a, 7);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://cityride.example/app"));
		// Position 8 opens the about page the same way as the FAQ.
		assertEquals(ApiEndpoints.WEB_ABOUT_URL, pick(a, 8).getStringExtra("URL"));
		// A tap on the header's top layout opens the profile.
		a.drawerFragment.getView().findViewById(R.id.layoutTop).performClick();
		Intent[] next = {null};
		Home.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(ProfileActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void entryTappedAsTheHomeClosesOpensNothingLater() throws Exception {
		PickupLocationActivity a = Home.open("9876510015", 19.0661, 72.8680);
		ListView menu = a.drawerFragment.getView().findViewById(R.id.recycler_view);
		// My bookings and Payments open half a second after the tap; the rider has left by then
		menu.performItemClick(null, 0, 0);
		menu.performItemClick(null, 1, 1);
		// Home is closed before the delayed entries would fire.
		Home.controller.pause().stop().destroy();
		// One second of looper time passes the half-second delay; no screen may open afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void callIconAsksForThePhonePermissionThenCallsCustomerCare() throws Exception {
		PickupLocationActivity a = Home.open("9876510014", 19.0661, 72.8680);
		// The first tap, without the call permission, must request it with this request code.
		a.findViewById(R.id.callCC).performClick();
		assertEquals(4646, shadowOf(a).getLastRequestedPermission().requestCode);
		while (shadowOf(a).getNextStartedActivity() != null) continue;
		// The queue of started intents was emptied above; now the permission is granted and the
		// icon tapped again.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		a.findViewById(R.id.callCC).performClick();
		Intent[] next = {null};
		Home.runUntil(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CALL, next[0].getAction());
		// The call goes straight to customer care's number as a tel: URI.
		assertEquals("tel:9000000000", next[0].getDataString());
	}

	@Test
	public void headerShowsTheProfilePhotoThroughTheLoader() throws Exception {
		// The photo URL is stored before home opens, so the drawer header reads it while building.
		String photo = ServerSandbox.SERVER.baseUrl() + "images/profile/9876510012.png";
		PrefUtils.savePreference("login_cred", new PreferenceItem("profile_image", photo, 104));
		PickupLocationActivity a = Home.open("9876510012", 19.0661, 72.8680);
		ImageView pic = a.drawerFragment.getView().findViewById(R.id.profilePic);
		// Waits for the loaded 96-pixel-wide bitmap, not the placeholder.
		Home.runUntil(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 96);
		Bitmap shown = ((BitmapDrawable) pic.getDrawable()).getBitmap();
		assertEquals(96, shown.getHeight());
		// The photo was fetched from the sandbox server.
		assertTrue(ServerSandbox.SERVER.calls().contains("GET images/profile/9876510012.png"));
		// Asked directly, the same loader returns a bitmap of the same width at once, so the photo
		// is held in its cache.
		assertEquals(shown.getWidth(), a.getAppComponent().getBitmap(new bitmap.cache.ImageLoader.ImageRequest(null, pic, photo), false).getWidth());
	}

	@Test
	public void signOutFromProfileReturnsToSignInWithDataCleared() throws Exception {
		Home.open("9876510013", 19.0661, 72.8680);
		// Stored after opening home so the test can see that sign-out removes it.
		PrefUtils.savePreference("login_cred", new PreferenceItem("wallett_balance", "250", 104));
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		p.findViewById(R.id.btnLogout).performClick();
		// Logout first shows a confirmation dialog; Yes triggers the sign-out.
		Home.runUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btnYes).performClick();
		Intent next = shadowOf(p).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(VerifyMobileActivity.class.getName(), next.getComponent().getClassName());
		// Signing out marks the user as logged out and clears the stored wallet balance.
		assertEquals("false", PrefUtils.getString("login_cred", "isLoggedIn"));
		assertEquals("", PrefUtils.getStringOrDefault("login_cred", "wallett_balance", ""));
	}
}
