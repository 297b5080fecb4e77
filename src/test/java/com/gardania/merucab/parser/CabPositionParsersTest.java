/*
 * Checks the parsers behind cab positions: NearByCabsParser for the nearby-cab map and
 * DistanceMatrixParser for per-cab ETAs. It also covers the track-my-cab parser, which receives
 * JSON wrapped in an XML string element. track builds that wrapped stream, creates the parser for
 * the track method and runs a SAX parse of the same stream with it as the handler. The test then
 * reads getStatus and getResult. NearByCabsParser returns settings, a contact or a bare Integer
 * code, depending on the reply.
 */
package com.gardania.merucab.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gardania.merucab.dataobjects.AppSettings;
import com.gardania.merucab.dataobjects.ContactInfo;
import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.VehicleInfo;
import com.gardania.merucab.request.ApiMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/** Nearby cabs for the home map, and the track-my-cab reply fed through SAX as WebServiceClient's RequestThread does. */
@RunWith(RobolectricTestRunner.class)
public class CabPositionParsersTest {

	/**
	 * The JSON sits as the text of a string element in the serialization namespace, which is the
	 * form this parser reads.
	 */
	private static ResponseParser track(String json) throws Exception {
		ByteArrayInputStream in = new ByteArrayInputStream(("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
				+ json + "</string>").getBytes(StandardCharsets.UTF_8));
		ResponseParser parser = ResponseParser.createParser(ApiMethod.WS_GET_RADIS_TRACK_MY_CAB, in);
		// The ResponseParser is the SAX handler, so its status and result are filled in during
		// this parse.
		SAXParserFactory.newInstance().newSAXParser().parse(in, parser);
		return parser;
	}

	@Test
	public void nearbyReplyListsCabsWithPremiumBrandsLast() {
		// The reply ends with a trailing comma before its closing brace, which the parser accepts.
		AppSettings nearby = (AppSettings) new NearByCabsParser().parse("{\"cablist\":[{\"brand\":\"Sedan\",\"deviceId\":\"SE0001\","
				+ "\"lat\":\"19.071\",\"lng\":\"72.871\",\"orientationdegrees\":\"90\",\"radialdistance\":\"420\",\"trafficeta\":\"3\"},"
				+ "{\"brand\":\"SUV\",\"deviceId\":\"SU0002\",\"lat\":\"19.075\",\"lng\":\"72.869\",\"radialdistance\":\"900\"}],"
				+ "\"services\":\"SUV,Sedan\",\"brand_conf\":{\"SUV\":{\"display_name\":\"SUV\",\"premium\":true},"
				+ "\"Sedan\":{\"display_name\":\"Sedan\",\"advance\":true}},\"addtoeta\":2,}");
		// The cabs from cablist are kept in days, in reply order.
		assertEquals(2, nearby.days.size());
		NearbyDriver cab = nearby.days.get(0);
		assertEquals("SE0001", cab.deviceId);
		assertEquals(19.071, cab.latitude, 1e-9);
		assertEquals(420, cab.distanceMeters, 0);
		// trafficeta "3" becomes the priority; the SUV entry has no trafficeta and gets -2.
		assertEquals(3, cab.priority);
		assertEquals(-2, nearby.days.get(1).priority);
		// services lists "SUV,Sedan", yet the time slots come out as Sedan then SUV, because SUV
		// is marked premium and goes last.
		assertEquals("Sedan", nearby.timeSlots.get(0).getProduct());
		assertEquals("SUV", nearby.timeSlots.get(1).getProduct());
		// addtoeta 2 is stored in retryCount.
		assertEquals(2, nearby.retryCount);
	}

	@Test
	public void nearbyOutsideServiceAreaGivesContactElseCode() {
		// error_code 300 yields a ContactInfo holding the code, message and contact number.
		ContactInfo contact = (ContactInfo) new NearByCabsParser().parse("{\"error_code\":300,\"error_msg\":\"Sorry, we do not serve this location yet\","
				+ "\"city_code\":\"\",\"contact\":\"02244224422\"}");
		assertEquals(300, contact.type);
		assertEquals("Sorry, we do not serve this location yet", contact.name);
		assertEquals("02244224422", contact.phone);
		// Any other error code comes back as the bare Integer; an empty reply gives 110.
		assertEquals(500, new NearByCabsParser().parse("{\"error_code\":500}"));
		assertEquals(110, new NearByCabsParser().parse(""));
	}

	/** One matrix row per cab, in order: a point the matrix cannot reach still uses up its cab. */
	@Test
	public void unreachableCabKeepsTheEtaRowsPairedWithTheirCabs() {
		// Two cabs, pushed SE0001 then SE0002, one for each matrix row.
		Stack<VehicleInfo> cabs = new Stack<>();
		for (String id : new String[] {"SE0001", "SE0002"}) {
			VehicleInfo cab = new VehicleInfo();
			cab.model = id;
			cab.seats = 10;
			cabs.push(cab);
		}
		// The first row is NOT_FOUND and the second is OK, with 120 s and 900 m.
		Object[] lists = (Object[]) new DistanceMatrixParser(cabs, 0, 0).parseResponse("{\"code\":200,\"message\":\"Success\",\"data\":{\"status\":\"OK\",\"rows\":["
				+ "{\"elements\":[{\"status\":\"NOT_FOUND\"}]},{\"elements\":[{\"status\":\"OK\",\"duration\":{\"value\":120},\"distance\":{\"value\":900}}]}]}}");
		Vector<NearestCab> sedans = (Vector<NearestCab>) lists[0];
		// Only SE0002 is returned, so the second row stayed paired with the second cab and was not
		// shifted onto the unreachable first one.
		assertEquals(1, sedans.size());
		assertEquals("SE0002", sedans.get(0).getCabDeviceId());
	}

	@Test
	public void cabPositionReadFromXmlWrappedJson() throws Exception {
		// One cab entry, whose ETADuration holds two numbers separated by '|'.
		ResponseParser parser = track("[{\"Latitude\":\"19.0991\",\"Longitude\":\"72.8741\",\"Direction\":\"135\",\"CabStatus\":\"2\","
				+ "\"TrafficETA\":4,\"ETADuration\":\"5|12\",\"EnablePaymentMode\":true,\"PaymentMessgae\":\"Pay by wallet\"}]");
		// A single position entry gives status 1.
		assertEquals(1, parser.getStatus());
		NearbyDriver cab = (NearbyDriver) parser.getResult();
		assertEquals(19.0991, cab.latitude, 1e-9);
		assertEquals(72.8741, cab.longitude, 1e-9);
		// Direction "135" is kept as a string in driverCity.
		assertEquals("135", cab.driverCity);
		assertEquals(4, cab.priority);
		// "5|12" is split on '|' into pickupRadius 5 and searchRadius 12.
		assertEquals(5, cab.pickupRadius);
		assertEquals(12, cab.searchRadius);
		assertTrue(cab.online);
		// vehicleCode gets this fixed sentence, not the reply's own payment message.
		assertEquals("Please pay the amount before the trip ends", cab.vehicleCode);
	}

	@Test
	public void emptyPositionListIsNoCab() throws Exception {
		ResponseParser parser = track("[]");
		// An empty list gives status 0 and no result.
		assertEquals(0, parser.getStatus());
		assertNull(parser.getResult());
	}
}
