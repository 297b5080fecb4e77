/*
 * Checks profile editing end to end. Name and email edits go through EditActivity, and a photo
 * pick goes through the chooser dialog and a fake gallery provider. Each test signs in with
 * SignedIn.as, drives the screens with clicks and delivered results, then reads the outcome from
 * the server's profile, the login_cred preferences, the server call log or a fresh
 * ProfileActivity. waitFor bridges the background requests between these steps.
 */
package com.gardania.merucab.account;

import static com.gardania.merucab.account.SignedIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.gardania.merucab.EditActivity;
import com.gardania.merucab.ProfileActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Editing the profile name saves it at the server and on the device; a photo picked from the gallery is cropped, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class ProfileTest {

	@Test
	public void editedNameIsSavedAndShown() throws Exception {
		SignedIn.as("9820044444", "Asha Rao", "asha@example.com");
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.nameEdit).performClick();
		Intent edit = shadowOf(profile).getNextStartedActivity();
		// The name editor is started with Type 1; the email test below builds EditActivity with
		// Type 2.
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
		// The call count is taken before submitting, so an invalid address that is rejected on the
		// device leaves it unchanged.
		long calls = profileCalls();
		a.findViewById(R.id.submit).performClick();
		assertEquals("Please enter valid Email Id.", SignedIn.lastToast());
		Thread.sleep(300);
		assertEquals(calls, profileCalls());
		assertFalse(a.isFinishing());
		// The stored email stays as signed in because nothing was accepted.
		assertEquals("ravi@example.com", PrefUtils.getString("login_cred", "email"));
	}

	/** The device's gallery: one picture, the file named in the row (as MediaStore answers the app's DATA and ORIENTATION queries). */
	public static class Gallery extends ContentProvider {
		/**
		 * This field is static because Robolectric creates the provider instance; the test sets it
		 * before anything queries the provider.
		 */
		static String file;
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Every query, whatever its URI or projection, returns the same single row: the file
			// path with orientation 0.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.ORIENTATION});
			c.addRow(new Object[]{file, 0});
			return c;
		}
		@Override public String getType(Uri u) { return "image/jpeg"; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryPhotoIsCroppedUploadedAndShown() throws Exception {
		SignedIn.as("9820044446", "Meena Iyer", "meena@example.com");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
		// The picture is 300×200, and the assertions at the end expect the upload to come back as
		// 200×200.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
		Gallery.file = picture.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		profile.findViewById(R.id.capture).performClick();
		// The capture click shows a chooser dialog, and its gallery option starts the pick intent
		// checked next.
		ShadowDialog.getLatestDialog().findViewById(R.id.take_frm_gal_ll).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result points at the fake gallery, whose row leads the app to the JPEG written
		// above.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The uploaded photo's stored URL must begin with the server base, the images path and the
		// user id followed by "_".
		String prefix = ServerSandbox.SERVER.baseUrl() + "app/profile/images/" + PrefUtils.getInt("login_cred", "user_id") + "_";
		assertTrue(waitFor(() -> PrefUtils.getString("login_cred", "profile_image").startsWith(prefix)));
		String photo = PrefUtils.getString("login_cred", "profile_image");

		ProfileActivity again = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		ImageView pic = again.findViewById(R.id.profilePic);
		// The placeholder is compared by reference, so any other bitmap in the view counts as the
		// loaded photo.
		Bitmap placeholder = ((BitmapDrawable) again.getDrawable(R.drawable.default_image)).getBitmap();
		assertTrue(waitFor(() -> pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap() != placeholder));
		// The server logs requests as "GET " plus the path, so the base URL is stripped from the
		// stored photo URL.
		assertTrue(ServerSandbox.SERVER.calls().contains("GET " + photo.substring(ServerSandbox.SERVER.baseUrl().length())));
		Bitmap held;
		// The uploaded image is fetched straight from the server to check the size it stored.
		try (InputStream in = new URL(photo).openStream()) { held = BitmapFactory.decodeStream(in); }
		assertEquals(200, held.getWidth());
		assertEquals(200, held.getHeight());
	}

	/** Profile updates go to a Genie script; other tests' background polls don't. */
	private static long profileCalls() {
		return ServerSandbox.SERVER.calls().stream().filter(c -> c.contains("Genie")).count();
	}
}
