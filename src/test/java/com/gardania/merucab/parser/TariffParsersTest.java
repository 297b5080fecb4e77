/*
 * Checks the tariff parsers on JSON strings. PackageDetailsParser returns a list of FareDetails
 * and keeps the reply Timestamp on the parser instance, so the timestamp must be read from the
 * same instance after parsing. ExactoFareParser fills one ExactoFare whose fields hold reply
 * values under their own names. Both return the Integer 109 when the reply cannot be used.
 */
package com.gardania.merucab.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardania.merucab.dataobjects.ExactoFare;
import com.gardania.merucab.dataobjects.FareDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** City package tariffs (CityFares/v1/GetPackageDetails) and the exact fare estimate. */
@RunWith(RobolectricTestRunner.class)
public class TariffParsersTest {

	@Test
	@SuppressWarnings("unchecked")
	public void packageReplyBecomesTariffsWithDefaultBrand() {
		PackageDetailsParser parser = new PackageDetailsParser();
		// The second tariff omits brand_id and most fare fields. Its packageName stays the empty
		// string it was given, and its brandId falls back to 1, as asserted below.
		List<FareDetails> fares = (List<FareDetails>) parser.parsePackageDetails("{\"StatusCode\":200,\"StatusMessage\":\"Success\","
				+ "\"Timestamp\":\"2026-12-14 10:00:00\",\"TariffDetails\":["
				+ "{\"id\":1042,\"package_name\":\"4 Hrs 40 Km\",\"CityID\":10,\"base_Km\":40,\"base_Fare\":960,\"base_ride_time\":4,"
				+ "\"addition_km_fare\":14,\"additional_hour_fare\":120,\"ActualCity\":\"Mumbai\",\"status\":1,\"IsCorporate\":0,\"brand_id\":3},"
				+ "{\"id\":1012,\"package_name\":\"\",\"CityID\":10,\"base_Km\":10,\"base_Fare\":250}]}");
		// The timestamp is a field of the parser instance, not of any FareDetails, so it is only
		// available after parsePackageDetails has run on that instance.
		assertEquals("2026-12-14 10:00:00", parser.timestamp);
		assertEquals(2, fares.size());
		FareDetails first = fares.get(0);
		assertEquals(1042, first.packageId);
		assertEquals("4 Hrs 40 Km", first.packageName);
		assertEquals(10, first.cityId);
		assertEquals(40, first.baseKm);
		assertEquals(960, first.baseFare, 0);
		assertEquals(120, first.additionalHourFare, 0);
		assertEquals("Mumbai", first.actualCity);
		assertEquals(3, first.brandId);
		assertEquals("", fares.get(1).packageName);
		assertEquals(1, fares.get(1).brandId);
	}

	@Test
	public void packageErrorReplyGives109() {
		// A plain-text body is not JSON, so the parser returns the Integer 109.
		assertEquals(109, new PackageDetailsParser().parsePackageDetails("Service Unavailable"));
	}

	@Test
	public void fareEstimateOkListsBrandFares() {
		// minFare takes DistancetoDestination, maxFare takes TimetoDestination and baseFare takes
		// Status. Each Brand entry becomes one item with sequence from BrandId and label from
		// ExactFare; MeteredFare is not checked.
		ExactoFare fare = (ExactoFare) new ExactoFareParser().parseFare("{\"Status\":\"Ok\",\"Message\":\"\",\"DistancetoDestination\":\"12.4\","
				+ "\"TimetoDestination\":\"35\",\"CouponStatus\":1,\"Brand\":[{\"BrandId\":1,\"ExactFare\":\"320\",\"MeteredFare\":\"300\"},"
				+ "{\"BrandId\":3,\"ExactFare\":\"410\"}]}");
		assertEquals("12.4", fare.minFare);
		assertEquals("35", fare.maxFare);
		assertEquals("Ok", fare.baseFare);
		assertEquals(2, fare.items.size());
		assertEquals(3, fare.items.get(1).sequence);
		assertEquals("320", fare.items.get(0).label);
	}

	@Test
	public void fareEstimateErrorKeepsStatusAndMessageOnly() {
		// On Status "Error", distanceFare takes Message and items is an empty list rather than
		// null.
		ExactoFare fare = (ExactoFare) new ExactoFareParser().parseFare("{\"Status\":\"Error\",\"Message\":\"Route not serviceable\"}");
		assertEquals("Error", fare.baseFare);
		assertEquals("Route not serviceable", fare.distanceFare);
		assertTrue(fare.items.isEmpty());
		// A reply with no Status member gives the Integer 109, so Status is the member the parser
		// requires.
		assertEquals(109, new ExactoFareParser().parseFare("{\"Message\":\"no status\"}"));
	}
}
