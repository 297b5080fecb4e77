/*
 * Checks the place parsers, each called directly on a JSON string. Their results reuse shared data
 * objects whose fields hold reply values under their own names. Search replies fill a
 * RideEstimate, id uploads a SelectedOptions, geocode replies a RideOption and zone files a Route.
 * On unusable input some parsers return the Integer 109 instead of an object, while IdsParser
 * returns an object whose position is 109, so a caller has to know which shape each one gives.
 */
package com.gardania.merucab.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gardania.merucab.dataobjects.RideEstimate;
import com.gardania.merucab.dataobjects.RideOption;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.dataobjects.SelectedOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Place search (api/gld), resolved-place upload (api/ld), geocode and zone polygon replies. */
@RunWith(RobolectricTestRunner.class)
public class PlacesParsersTest {

	@Test
	public void searchReplyListsPlacesAndMorePagesFlag() {
		// Short keys map as f_a to fullAddress, p_id to placeId, p_t to placeName and s_t to
		// placeAddress, with lat and lng as doubles.
		RideEstimate found = (RideEstimate) new PlacesParser().parse("{\"status\":200,\"status_msg\":\"success\",\"s_m\":1,\"data\":["
				+ "{\"f_a\":\"Terminal 2, Andheri East, Mumbai\",\"p_id\":\"bom-t2\",\"p_t\":\"Terminal 2\",\"s_t\":\"Andheri East, Mumbai\",\"lat\":19.0989,\"lng\":72.8679},"
				+ "{\"f_a\":\"Bandra, Mumbai\",\"p_id\":\"bandra\",\"p_t\":\"Bandra\",\"s_t\":\"Mumbai\",\"lat\":19.0596,\"lng\":72.8295}]}");
		// estimateId carries the reply status 200, passengers carries the s_m flag 1, and
		// promotions carries the places in reply order.
		assertEquals(200, found.estimateId);
		assertEquals(1, found.passengers);
		assertEquals(2, found.promotions.size());
		assertEquals("bom-t2", found.promotions.get(0).placeId);
		assertEquals("Terminal 2", found.promotions.get(0).placeName);
		assertEquals("Andheri East, Mumbai", found.promotions.get(0).placeAddress);
		assertEquals("Terminal 2, Andheri East, Mumbai", found.promotions.get(0).fullAddress);
		assertEquals(19.0989, found.promotions.get(0).latitude, 1e-9);
		assertEquals(72.8295, found.promotions.get(1).longitude, 1e-9);
	}

	@Test
	public void searchErrorReplyCarriesMessageAndNoPlaces() {
		// On status 400, vehicleName takes status_msg and promotions stays null even though data
		// is an empty array, so callers must null-check it rather than test its size.
		RideEstimate found = (RideEstimate) new PlacesParser().parse("{\"status\":400,\"status_msg\":\"keyword required\",\"data\":[]}");
		assertEquals(400, found.estimateId);
		assertEquals("keyword required", found.vehicleName);
		assertNull(found.promotions);
	}

	@Test
	public void uploadReplyListsAcceptedIdsAndBadJsonGives109() {
		// position takes the status, label takes status_msg and items takes the accepted ids in
		// order.
		SelectedOptions ids = (SelectedOptions) new IdsParser().parse("{\"status\":200,\"status_msg\":\"success\",\"data\":{\"ids\":[\"p1\",\"p2\"]}}");
		assertEquals(200, ids.position);
		assertEquals("success", ids.label);
		assertEquals(2, ids.items.size());
		assertEquals("p2", ids.items.get(1));
		// Non-JSON input still yields a SelectedOptions, so the cast holds, and its position is
		// set to 109.
		assertEquals(109, ((SelectedOptions) new IdsParser().parse("<html>")).position);
	}

	@Test
	public void geocodeEnvelopeHandsDataToCaller() throws Exception {
		// optionCode takes code and optionValue holds the data object as JSON text, which the
		// caller parses again, as the next line does.
		RideOption ok = (RideOption) new GeocodeResponseParser().parseGeocode("{\"code\":200,\"message\":\"success\",\"data\":{\"status\":\"OK\","
				+ "\"results\":[{\"formatted_address\":\"Bandra, Mumbai\",\"geometry\":{\"location\":{\"lat\":19.06,\"lng\":72.83}}}]}}");
		assertEquals(200, ok.optionCode);
		assertEquals("Bandra, Mumbai", new JSONObject(ok.optionValue).getJSONArray("results").getJSONObject(0).getString("formatted_address"));
		// With no data member, the message goes to optionName instead.
		RideOption none = (RideOption) new GeocodeResponseParser().parseGeocode("{\"code\":400,\"message\":\"latlng, place_id or address required\"}");
		assertEquals(400, none.optionCode);
		assertEquals("latlng, place_id or address required", none.optionName);
	}

	@Test
	public void zonePolygonsSwapGeoJsonOrderAndKeepPoints() {
		// GeoJSON gives each pair as [lng, lat] and the parser swaps them. The third pair
		// [72.88,19.10] becomes latitude 19.10, longitude 72.88. The repeated closing pair is
		// kept, giving 4 points. The Polygon feature's Name becomes summary, and Point features
		// become labelled waypoints.
		Route zone = (Route) new ZonePolygonParser().parseZonePolygons("{\"type\":\"FeatureCollection\",\"features\":["
				+ "{\"properties\":{\"Name\":\"Airport\"},\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[72.86,19.08],[72.88,19.08],[72.88,19.10],[72.86,19.08]]]}},"
				+ "{\"properties\":{\"Name\":\"Gate 4\"},\"geometry\":{\"type\":\"Point\",\"coordinates\":[72.87,19.09]}}]}");
		assertEquals("Airport", zone.summary);
		assertEquals(4, zone.points.size());
		assertEquals(19.10, zone.points.get(2).latitude, 1e-9);
		assertEquals(72.88, zone.points.get(2).longitude, 1e-9);
		assertEquals(1, zone.waypoints.size());
		assertEquals("Gate 4", zone.waypoints.get(0).label);
		assertEquals(19.09, zone.waypoints.get(0).latitude, 1e-9);
		// A features member that is not an array makes the parser return the Integer 109.
		assertEquals(109, new ZonePolygonParser().parseZonePolygons("{\"features\":\"none\"}"));
	}
}
