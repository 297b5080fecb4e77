/*
 * Fixes the behaviour of CryptoUtils, DateUtils, CityBounds and GeoUtils with small inputs whose
 * expected results can be worked out by hand. The tests cover checksums, lenient number parsing,
 * email and mobile validation, date gaps and display formats, city bounds lookup and
 * point-in-polygon tests for zones.
 */
package com.gardania.merucab.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

	@Test
	public void checksumIsHmacSha256InLowerCaseHex() {
		// the well-known HMAC-SHA256 example for key "key"
		assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",
				CryptoUtils.generateChecksum("The quick brown fox jumps over the lazy dog", "key"));
	}

	@Test
	public void numberParsingFallsBackToZero() throws Exception {
		// Spaces around a number are trimmed, while partly numeric text and null both fall back to
		// 0.
		assertEquals(42, CryptoUtils.parseInt(" 42 "));
		assertEquals(0, CryptoUtils.parseInt("4x"));
		assertEquals(0, CryptoUtils.parseInt(null));
		assertEquals(19.07, CryptoUtils.parseDouble("19.07"), 1e-9);
		assertEquals(0, CryptoUtils.parseDouble("north"), 0);
		assertEquals(0, CryptoUtils.parseDouble(null), 0);
		// trim lets the check hold whether or not the conversion appends a line break.
		assertEquals("a\nb", CryptoUtils.convertStreamToString(new ByteArrayInputStream("a\nb".getBytes("UTF-8"))).trim());
	}

	@Test
	public void validatesEmailAndTenDigitMobile() {
		assertTrue(CryptoUtils.isValidEmail("rider@example.com"));
		assertFalse(CryptoUtils.isValidEmail("rider@"));
		assertFalse(CryptoUtils.isValidEmail(null));
		// A valid number has exactly ten digits and must not start with 5; nine or eleven digits
		// are both rejected.
		assertTrue(CryptoUtils.isValidMobileNumber("9876543210"));
		assertFalse(CryptoUtils.isValidMobileNumber("5876543210"));
		assertFalse(CryptoUtils.isValidMobileNumber("987654321"));
		assertFalse(CryptoUtils.isValidMobileNumber("98765432100"));
	}

	@Test
	public void dateDifferencesUsedBySyncAndVersionChecks() {
		// Splash/SyncIntentService: a day-old stamp means the check is due again
		assertEquals(86410, DateUtils.secondsBetween("01/02/2020 00:00:10", "01/01/2020 00:00:00", "MM/dd/yyyy HH:mm:ss"));
		// An empty stamp yields 0 rather than an exception.
		assertEquals(0, DateUtils.secondsBetween("", "01/01/2020 00:00:00", "MM/dd/yyyy HH:mm:ss"));
		// SyncIntentService passes a date-time to the date-only rule
		assertEquals(7, DateUtils.daysBetween("2020-02-25 10:00:00", "2020-03-03 09:00:00"));
		// The result is negative when the first date is the later one.
		assertEquals(-2, DateUtils.daysBetween("2016-01-03", "2016-01-01"));
	}

	@Test
	public void bookingDatesAndTimesFormatForDisplay() {
		assertEquals("10 Jan 2015", DateUtils.convertToDisplayDate("2015-01-10"));
		// Hour 00 becomes 12 AM, 23 becomes 11 PM and noon stays 12 PM; input without a colon
		// comes back unchanged.
		assertEquals("12:05 AM", DateUtils.convertTo12HourClock("00:05"));
		assertEquals("11:40 PM", DateUtils.convertTo12HourClock("23:40"));
		assertEquals("12:00 PM", DateUtils.convertTo12HourClock("12:00"));
		assertEquals("1500", DateUtils.convertTo12HourClock("1500"));
		assertEquals("10 Jan 2015", DateUtils.convertDateFormat("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", "2015-01-10 13:57:49"));
		// 3723000 ms is 3723 s, which is 1 h 2 min 3 s.
		assertEquals("01:02:03", DateUtils.formatDurationUtc(3723000));
	}

	@Test
	public void cityBoundsOfAPlaceInsideAnotherCitysBox() {
		// Jodhpur and north Udaipur lie inside Jaipur's wide box: each gets its own bounds
		assertEquals(26.11809, CityBounds.getInstance().findCityBounds(26.24, 73.02).southwest.latitude, 1e-9);
		assertEquals(24.50941, CityBounds.getInstance().findCityBounds(24.60, 73.70).southwest.latitude, 1e-9);
		// A point in Jaipur itself gets Jaipur's own bounds, in contrast to the two places above.
		assertEquals(24.58209, CityBounds.getInstance().findCityBounds(26.91, 75.79).southwest.latitude, 1e-9);
	}

	@Test
	public void pointInZonePolygon() {
		// an L-shaped zone: the notch at the top right is outside
		List<LatLng> zone = Arrays.asList(new LatLng(19.0, 72.8), new LatLng(19.0, 73.0), new LatLng(19.1, 73.0),
				new LatLng(19.1, 72.9), new LatLng(19.2, 72.9), new LatLng(19.2, 72.8));
		// Every point is checked with both flat and geodesic edges, and each must give the same
		// answer.
		for (boolean geodesic : new boolean[]{false, true}) {
			assertTrue(GeoUtils.containsLocation(19.05, 72.95, zone, geodesic));
			assertTrue(GeoUtils.containsLocation(19.15, 72.85, zone, geodesic));
			// 19.15, 72.95 lies in the missing corner between latitude 19.1 and 19.2 and longitude
			// 72.9 and 73.0.
			assertFalse(GeoUtils.containsLocation(19.15, 72.95, zone, geodesic));
			// The remaining two points lie south of the zone and east of it.
			assertFalse(GeoUtils.containsLocation(18.9, 72.85, zone, geodesic));
			assertFalse(GeoUtils.containsLocation(19.05, 73.1, zone, geodesic));
		}
	}
}
