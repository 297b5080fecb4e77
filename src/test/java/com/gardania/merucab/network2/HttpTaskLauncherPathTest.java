/*
 * Drives the JSON request path through HttpTaskLauncher against the shared local server, once as a
 * GET and once as a POST, and reads back what the parser hands to the listener. Each test starts
 * one request with the shared listener and then calls await. await pumps the main looper until
 * onSuccess stores a result, then checks that onFailure was called exactly once. The place search
 * builds its query string, URL-encodes the whole of it and appends it to the endpoint. The 401
 * case shows that a rejected token reaches onSuccess as the bare status code.
 */
package com.gardania.merucab.network2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.gardania.merucab.ServerSandbox;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.dataobjects.SelectedOptions;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.server.LocalServer;
import com.gardania.merucab.utilities.PrefUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

/** JSON calls as the search screens and SendPlaceData make them: HttpTaskLauncher -> AsyncJsonTask -> parser -> listener. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = ServerSandbox.CONFIG_PACKAGE)
public class HttpTaskLauncherPathTest {

	private static final LocalServer server = ServerSandbox.SERVER;
	/**
	 * Counts onFailure calls; await demands exactly one per request, so no call or a repeat call
	 * fails the test whatever the outcome.
	 */
	private int started;
	/**
	 * Set by onSuccess with whatever the parser produced: a RideEstimate, a SelectedOptions, or
	 * the Integer 401 when the token is refused.
	 */
	private Object result;

	private final ResponseListener listener = new ResponseListener() {
		@Override public void onSuccess(Object output) { result = output; }
		@Override public void onFailure() { started++; }
	};

	/**
	 * Polls up to 500 times, 10 ms apart, idling the main looper so results posted to it are
	 * delivered; it stops as soon as result is non-null.
	 */
	private Object await() throws InterruptedException {
		for (int i = 0; i < 500 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(1, started);
		assertNotNull("no reply", result);
		return result;
	}

	private void searchPlaces(String keyword) throws Exception {
		// The whole query, '=' and '&' included, is encoded in one piece, so "keyword=Powai&lat=…"
		// goes out as "keyword%3DPowai%26lat%3D…", and the space in "Bandra Kurla" becomes '+'.
		String query = "keyword=" + keyword + "&lat=19.07&lng=72.87&a_t=P&channel=8&mob=9876543210&s_m=0&triptype=&r_id=1";
		// Passes an Activity that is built but not created, an empty string and an empty JSON
		// body; the request type string selects the parser.
		new HttpTaskLauncher().getRequest(Robolectric.buildActivity(Activity.class).get(), "", new JSONObject(),
				ApiEndpoints.SUPPORTED_LOCATIONS_URL + URLEncoder.encode(query, "UTF-8"), WsRequestType.WS_GET_SEARCH_PLACES.toString(), listener);
	}

	@Test
	public void placeSearchGetReturnsParsedPlaces() throws Exception {
		searchPlaces("Bandra Kurla");
		// The search reply is parsed into a RideEstimate, with 200 in estimateId and the places in
		// promotions.
		RideEstimate found = (RideEstimate) await();
		assertEquals(200, found.estimateId);
		assertEquals("Bandra Kurla Complex", found.promotions.get(0).placeName);
		assertEquals(19.066, found.promotions.get(0).latitude, 1e-3);
	}

	@Test
	public void resolvedPlacesPostReturnsAcceptedIds() throws Exception {
		// One resolved place in the shape the POST body carries: id, address parts, coordinates
		// and display strings.
		JSONObject place = new JSONObject().put("p_id", "test-place-1").put("a", "Hill Road").put("a_c", new JSONArray())
				.put("lat", 19.055).put("lng", 72.834).put("p_t", "Hill Road").put("s_t", "Bandra West").put("f_a", "Hill Road, Bandra West");
		// Unlike the search, this call takes the application context and a JSON body of the form
		// {data:[place], channel, mob}.
		new HttpTaskLauncher().executePostWithContext(RuntimeEnvironment.getApplication(), "",
				new JSONObject().put("data", new JSONArray().put(place)).put("channel", 8).put("mob", "9876543210"),
				ApiEndpoints.SUPPORTED_LONG_DISTANCE_LOCATIONS_URL, WsRequestType.WS_SEND_PLACE.toString(), listener);
		// The accepted place ids come back in SelectedOptions.items, with 200 in position.
		SelectedOptions ids = (SelectedOptions) await();
		assertEquals(200, ids.position);
		assertEquals("test-place-1", ids.items.get(0));
		// Confirms the server saw the body as a POST to the long-distance places path.
		assertTrue(server.calls().contains("POST maps/api/ld"));
	}

	@Test
	public void rejectedTokenGives401() throws Exception {
		// The saved stale key makes the server refuse the search.
		PrefUtils.savePreference("login_cred", new PreferenceItem("auth_key", "stale-token", 104));
		searchPlaces("Powai");
		// The refusal reaches onSuccess as the boxed int 401 rather than a parsed object, so
		// await's non-null check still passes.
		assertEquals(401, await());
	}
}
