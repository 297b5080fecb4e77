/*
 * Drives the favourites screens through their real server calls and checks what the list then
 * shows. `openAdd` builds the add/edit screen from an Intent carrying a place. `saveNamed` signs a
 * rider in, fills the form and waits for the screen to close, and `openList` opens the list the
 * way the profile does. Each test saves through one screen, then opens a fresh list, so the rows
 * come from what was stored rather than from the screen that saved them. Rows are read from the
 * adapter, and each test uses its own mobile number and user id so saved favourites do not mix.
 */
package com.gardania.merucab.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.gardania.merucab.AddEditFavourites;
import com.gardania.merucab.FavouritesActivity;
import com.gardania.merucab.R;
import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.database.MeruCabDbHelper;
import com.gardania.merucab.dataobjects.MsgDataResponse;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.payments.CardsAndDefaultTest;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.utilities.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Favourites: a searched place saved under a name, then listed after Home and Office. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class FavouritesTest {
	/**
	 * Shared server from the sandbox; its `calls()` log is added to failure messages to show which
	 * requests were made.
	 */
	private static final LocalServer server = ServerSandbox.SERVER;

	/**
	 * Defaults the caller to "SearchLocation", the route a place found by search takes.
	 */
	private static AddEditFavourites openAdd(String address, double lat, double lng) {
		return openAdd(address, lat, lng, "SearchLocation");
	}

	private static AddEditFavourites openAdd(String address, double lat, double lng, String from) {
		// `FavoriteAddress` is a non-static inner class, so it needs an enclosing
		// `MsgDataResponse` instance to be created.
		MsgDataResponse.FavoriteAddress fav = new MsgDataResponse().new FavoriteAddress();
		fav.setFavoriteAddressesId(-1L);
		fav.setAddress(address);
		fav.setLatitude(lat);
		fav.setLongitude(lng);
		// The place goes in under "favourite" with "edit" set, and "From" names the screen that
		// opened it; the tests pass either "SearchLocation" or "PickupLocation" here.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddEditFavourites.class)
				.putExtra("edit", true).putExtra("favourite", fav).putExtra("From", from);
		return Robolectric.buildActivity(AddEditFavourites.class, i).setup().get();
	}

	/** Signed in as that user, the rider saves the place under a name of their own; returns the closed screen. */
	private static AddEditFavourites saveNamed(String mobile, int userId, String address, double lat, double lng, String title) throws InterruptedException {
		// The login preferences are saved before the screen is built, so they are already set when
		// it starts and sends the save.
		PrefUtils.savePreference("login_cred", new PreferenceItem("mobile_num", mobile, 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("user_id", userId, 101));
		AddEditFavourites add = openAdd(address, lat, lng);
		((EditText) add.findViewById(R.id.editTextAddress)).setText(address);
		((EditText) add.findViewById(R.id.editTextTitle)).setText(title);
		// Saving goes through the server, so it finishes asynchronously; the screen only closes
		// once the reply is handled.
		add.findViewById(R.id.save).performClick();
		// The wait fails with the server's call log if the screen never finishes, which tells an
		// unsent request apart from a rejected one.
		assertTrue("not saved: " + server.calls(), SearchDropTest.waitFor(add::isFinishing));
		return add;
	}

	/** The favourites list as the profile opens it. */
	private static FavouritesActivity openList() {
		// "From" = "Profile" opens the list in the mode the profile uses.
		return Robolectric.buildActivity(FavouritesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FavouritesActivity.class).putExtra("From", "Profile")).setup().get();
	}

	@Test
	public void namedPlaceIsSavedAndListed() throws Exception {
		// After this call the screen has already finished, so only its result code is left to
		// check.
		AddEditFavourites add = saveNamed("9876500041", 4041, "Powai Lake, Powai, Mumbai", 19.1273, 72.9050, "Gym");
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		FavouritesActivity list = openList();
		ListView rows = list.findViewById(R.id.favoritesList);
		// Three rows means Home and Office plus the one saved place; the adapter is null until the
		// list has loaded from the server.
		assertTrue(SearchDropTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
		assertEquals("Home", ((MsgDataResponse.FavoriteAddress) rows.getAdapter().getItem(0)).getAddressName());
		assertEquals("Office", ((MsgDataResponse.FavoriteAddress) rows.getAdapter().getItem(1)).getAddressName());
		MsgDataResponse.FavoriteAddress gym = (MsgDataResponse.FavoriteAddress) rows.getAdapter().getItem(2);
		assertEquals("Gym", gym.getAddressName());
		// The tolerance of 1e-4 allows for rounding of the coordinate on its way through the
		// server and back.
		assertEquals(19.1273, gym.getLatitude(), 1e-4);
	}

	@Test
	public void homeIsTaggedAndListedFirst() throws Exception {
		// Creating the helper prepares the app's database before anything reads from or writes to
		// it.
		new MeruCabDbHelper(RuntimeEnvironment.getApplication());
		PrefUtils.savePreference("login_cred", new PreferenceItem("mobile_num", "9876500042", 104));
		PrefUtils.savePreference("login_cred", new PreferenceItem("user_id", 4042, 101));
		String home = "Gateway of India, Colaba, Mumbai";
		// Opened from "PickupLocation", so saving also updates the current booking, which is
		// checked below.
		AddEditFavourites add = openAdd(home, 18.922, 72.8347, "PickupLocation");
		// Tapping Home tags the place as Home, so no title is typed in this test.
		add.findViewById(R.id.btnHome).performClick();
		((EditText) add.findViewById(R.id.editTextAddress)).setText(home);
		add.findViewById(R.id.save).performClick();
		assertTrue("not tagged: " + server.calls(), SearchDropTest.waitFor(add::isFinishing));
		// Saving from the pickup route also sets the current booking's address to the tagged
		// place.
		assertEquals(home, AppConstants.currentBookingInfo.address);

		FavouritesActivity list = openList();
		ListView rows = list.findViewById(R.id.favoritesList);
		// At least two rows is enough here: the tagged place must be first and carry the Home
		// name, whatever else follows.
		assertTrue(SearchDropTest.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 2));
		MsgDataResponse.FavoriteAddress first = (MsgDataResponse.FavoriteAddress) rows.getAdapter().getItem(0);
		assertEquals("Home", first.getAddressName());
		assertEquals(home, first.getAddress());
	}

	@Test
	public void renamedFavouriteKeepsOneEntry() throws Exception {
		saveNamed("9876500043", 4043, "Juhu Beach, Juhu, Mumbai", 19.0988, 72.8267, "Walk");

		FavouritesActivity list = openList();
		ListView rows = list.findViewById(R.id.favoritesList);
		// This waits on laid-out child views, not on the adapter count, because the third row's
		// option button must exist before it can be clicked.
		assertTrue(SearchDropTest.waitFor(() -> rows.getChildCount() == 3));
		rows.getChildAt(2).findViewById(R.id.option).performClick();
		// Chooses "Edit" from the menu the option button opens, which starts the edit screen for a
		// result.
		CardsAndDefaultTest.pick("Edit");
		// Robolectric does not launch the started activity itself, so the test builds the edit
		// screen from the captured Intent.
		AddEditFavourites edit = Robolectric.buildActivity(AddEditFavourites.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		EditText title = edit.findViewById(R.id.editTextTitle);
		// The edit screen starts with the saved title, which shows the same entry was loaded.
		assertEquals("Walk", title.getText().toString());
		title.setText("Evening walk");
		edit.findViewById(R.id.save).performClick();
		assertTrue("not updated: " + server.calls(), SearchDropTest.waitFor(edit::isFinishing));

		FavouritesActivity again = openList();
		ListView after = again.findViewById(R.id.favoritesList);
		// The count stays at three after the rename, so the edit changed the entry in place and
		// did not add a second one.
		assertTrue(SearchDropTest.waitFor(() -> after.getAdapter() != null && after.getAdapter().getCount() == 3));
		assertEquals("Evening walk", ((MsgDataResponse.FavoriteAddress) after.getAdapter().getItem(2)).getAddressName());
	}
}
