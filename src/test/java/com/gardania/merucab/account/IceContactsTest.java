/*
 * Checks the emergency-contact editor. Each test signs a number in through SignedIn.as, fills rows
 * of UpdateIceContactDetails and clicks save. It then reads the outcome back from the server's
 * profile, the result delivered to ProfileActivity, the stored preferences or the latest toast.
 * Requests that reach the server are counted through the shared server's call log.
 */
package com.gardania.merucab.account;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gardania.merucab.ProfileActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.UpdateIceContactDetails;
import com.gardania.merucab.utilities.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Emergency contacts entered from the profile are saved at the server and on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class IceContactsTest {

	static void fillRow(UpdateIceContactDetails a, int row, String name, String number) {
		// Rows are children of the container in order, so row 0 is the first contact.
		ViewGroup r = (ViewGroup) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(row);
		((EditText) r.findViewById(R.id.name)).setText(name);
		((EditText) r.findViewById(R.id.mobile)).setText(number);
	}

	@Test
	public void twoContactsAreSaved() throws Exception {
		SignedIn.as("9820055555", "Asha Rao", "asha@example.com");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.emergencyEdit).performClick();
		// The edit click only queues the start intent; the editor is built from that intent so it
		// gets the profile's extras.
		Intent next = shadowOf(profile).getNextStartedActivity();
		UpdateIceContactDetails a = Robolectric.buildActivity(UpdateIceContactDetails.class, next).setup().get();
		fillRow(a, 0, "Kiran Rao", "9876543210");
		a.findViewById(R.id.addMore).performClick();
		fillRow(a, 1, "Neha Rao", "9123456780");
		a.findViewById(R.id.btnFillContactInfoSave).performClick();
		// Saving goes over the network, so the test idles until the editor finishes itself.
		assertTrue(waitFor(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JSONObject p = SignedIn.profile("9820055555");
		assertEquals("Kiran Rao", p.getString("contact1_name"));
		assertEquals("9123456780", p.getString("contact2_number"));
		// Delivering RESULT_OK to the profile, as the framework would, makes it show both numbers
		// joined with ", ".
		shadowOf(profile).receiveResult(next, Activity.RESULT_OK, null);
		assertEquals("9876543210, 9123456780", ((EditText) profile.findViewById(R.id.emergency)).getText().toString());
	}

	@Test
	public void invalidNumberIsRejectedOnTheDevice() throws Exception {
		SignedIn.as("9820055556", "Ravi Nair", "ravi@example.com");
		UpdateIceContactDetails a = Robolectric.buildActivity(UpdateIceContactDetails.class).setup().get();
		// A five-digit number fails the check on the device.
		fillRow(a, 0, "Kiran", "98765");
		// The count is taken before the click, so any request the click causes would raise it.
		long calls = profileUpdates();
		a.findViewById(R.id.btnFillContactInfoSave).performClick();
		assertEquals("Please enter the phone number of the first contact.", SignedIn.lastToast());
		a.findViewById(R.id.addMore).performClick();
		// The test expects addMore not to add a row while the first row is invalid.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
		// The pause gives a stray background request time to reach the server before the second
		// count.
		Thread.sleep(300);
		assertEquals(calls, profileUpdates());
		assertFalse(a.isFinishing());
	}

	@Test
	public void ownNumberIsRefusedByTheServerAndNothingSaved() throws Exception {
		SignedIn.as("9820055557", "Meera Shah", "meera@example.com");
		UpdateIceContactDetails a = Robolectric.buildActivity(UpdateIceContactDetails.class).setup().get();
		// The contact number equals the signed-in number, which the server refuses.
		fillRow(a, 0, "Me", "9820055557");
		a.findViewById(R.id.btnFillContactInfoSave).performClick();
		assertTrue(waitFor(() -> SignedIn.lastToast().equals("Your own number cannot be an emergency contact")));
		assertFalse(a.isFinishing());
		// After the refusal, both the local preference and the server profile must still hold an
		// empty first contact number.
		assertEquals("", PrefUtils.getString("login_cred", "contactNumber1"));
		assertEquals("", SignedIn.profile("9820055557").getString("contact1_number"));
	}

	private static long profileUpdates() {
		// Only requests whose path ends in GenieUsersAPI.php are counted as profile updates.
		return ServerSandbox.SERVER.calls().stream().filter(c -> c.endsWith("GenieUsersAPI.php")).count();
	}
}
