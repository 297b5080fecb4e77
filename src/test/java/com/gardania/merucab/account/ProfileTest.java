package com.gardania.merucab.account;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.gardania.merucab.EditActivity;
import com.gardania.merucab.ProfileActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J32: editing the profile name from the profile screen saves it at the server and on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ProfileTest {

	@Test
	public void editedNameIsSavedAndShown() throws Exception {
		SignedIn.as("9820044444", "Asha Rao", "asha@example.com");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.nameEdit).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		assertEquals(1, edit.getIntExtra("Type", 0));
		EditActivity a = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		((EditText) a.findViewById(R.id.etEdit)).setText("Asha R. Rao");
		a.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Asha R. Rao", SignedIn.profile("9820044444").getString("name"));
		shadowOf(profile).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals("Asha R. Rao", ((EditText) profile.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void invalidEmailIsRejectedBeforeSending() throws Exception {
		SignedIn.as("9820044445", "Ravi Nair", "ravi@example.com");
		EditActivity a = Robolectric.buildActivity(EditActivity.class, new Intent().putExtra("Type", 2)).setup().get();
		((EditText) a.findViewById(R.id.etEdit)).setText("ravi@example");
		long calls = profileCalls();
		a.findViewById(R.id.submit).performClick();
		assertEquals("Please enter valid Email Id.", SignedIn.lastToast());
		Thread.sleep(300);
		assertEquals(calls, profileCalls());
		assertFalse(a.isFinishing());
		assertEquals("ravi@example.com", PrefUtils.getString("login_cred", "email"));
	}

	/** Profile updates go to a Genie script; other tests' background polls don't. */
	private static long profileCalls() {
		return ServerSandbox.SERVER.calls().stream().filter(c -> c.contains("Genie")).count();
	}
}
