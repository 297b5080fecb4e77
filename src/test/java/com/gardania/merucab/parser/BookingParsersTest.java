/*
 * Calls the booking-reply and cab-allocation parsers directly on literal JSON and checks which
 * result field each reply field lands in. PostBookingParser returns a ResultWrapper whose
 * messageCode is MSG1. Its data is either a list of trips or a message string. CabAllocationParser
 * returns a FareBreakdown for an allotted job and an Integer code otherwise. Several field names
 * differ from the reply keys they hold, so the assertions record the mapping itself.
 */
package com.gardania.merucab.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardania.merucab.dataobjects.FareBreakdown;
import com.gardania.merucab.dataobjects.TripDetails;
import com.gardania.merucab.model.ResultWrapper;
import com.gardania.merucab.request.WsRequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Ride-now / scheduled booking replies and the allotted-cab (job details) reply. */
@RunWith(RobolectricTestRunner.class)
public class BookingParsersTest {

	@Test
	@SuppressWarnings("unchecked")
	public void bookingReplyBuildsTripsWithNamedStops() {
		// The first waypoint is real; the second has zero coordinates and the address "null".
		ResultWrapper reply = new PostBookingParser().parseBookings(WsRequestType.WS_POST_CURRENT_BOOKING,
				"{\"MSG1\":1,\"MSG2\":\"Booking confirmed\",\"DATA\":[{\"id\":\"77\",\"job_id\":\"5012\",\"address\":\"Bandra%20West%2C%20Mumbai\","
				+ "\"pickup_time\":\"10:30\",\"pickup_date\":\"2026-12-14\",\"status_id\":\"2\",\"cab_num\":\"MH01AB1234\",\"latitude\":\"19.06\","
				+ "\"longitude\":\"72.83\",\"total_charge\":250,\"WayPoints\":[{\"latitude\":\"19.07\",\"longitude\":\"72.84\",\"address\":\"Khar\"},"
				+ "{\"latitude\":\"0\",\"longitude\":\"0\",\"address\":\"null\"}]}]}");
		assertEquals(1, reply.messageCode);
		// On success, data holds a list of TripDetails, one per DATA entry.
		List<TripDetails> trips = (List<TripDetails>) reply.data;
		assertEquals(1, trips.size());
		TripDetails trip = trips.get(0);
		assertEquals("77", trip.tripCode);
		// job_id "5012" becomes the int 5012 in freeMinutes, while id stays the string "77" in
		// tripCode.
		assertEquals(5012, trip.freeMinutes);
		// The address is URL-decoded, so "Bandra%20West%2C%20Mumbai" becomes "Bandra West,
		// Mumbai".
		assertEquals("Bandra West, Mumbai", trip.pickupAddress);
		// pickup_time lands in driverName and cab_num lands in carType.
		assertEquals("10:30", trip.driverName);
		assertEquals(2, trip.waitingMinutes);
		assertEquals("MH01AB1234", trip.carType);
		// latitude "19.06" is parsed to a double in cashPaid.
		assertEquals(19.06, trip.cashPaid, 1e-9);
		// The numeric total_charge 250 is kept as the string "250".
		assertEquals("250", trip.walletBalance);
		// Only the first waypoint survives; the zero-coordinate stop with address "null" is left
		// out.
		assertEquals(1, trip.routePoints.size());
		assertEquals("Khar", trip.routePoints.get(0).label);
	}

	@Test
	public void bookingRefusalsCarryTheMessage() {
		// With MSG1 3, the reply's MSG2 and COUPONERROR are both kept.
		ResultWrapper coupon = new PostBookingParser().parseBookings(WsRequestType.WS_POST_ADVANCE_BOOKING,
				"{\"MSG1\":3,\"MSG2\":\"Booking confirmed\",\"COUPONERROR\":\"Coupon expired\"}");
		assertEquals(3, coupon.messageCode);
		// The two messages are joined with "[:]", giving "Booking confirmed[:]Coupon expired".
		assertEquals("Booking confirmed[:]Coupon expired", coupon.data);
		ResultWrapper refused = new PostBookingParser().parseBookings(WsRequestType.WS_POST_CURRENT_BOOKING,
				"{\"MSG1\":0,\"MSG2\":\"No cabs available\"}");
		assertEquals(0, refused.messageCode);
		// With MSG1 0, data is just the MSG2 text.
		assertEquals("No cabs available", refused.data);
	}

	@Test
	public void jobDetailsReplyListsAllottedCabs() {
		// Status, AirportCharges and each CabNos entry make up the FareBreakdown for an allotted
		// job.
		FareBreakdown job = (FareBreakdown) new CabAllocationParser().parseCabAllocation("{\"MobileNo\":\"9876543210\",\"CityId\":\"10\","
				+ "\"JobType\":\"Kerb\",\"Status\":\"Allotted\",\"AirportCharges\":150,\"CabNos\":[{\"CabNo\":\"MH01AB1234\",\"JobID\":\"5012\","
				+ "\"TripId\":\"T9\",\"PickupLat\":19.09,\"PickupLong\":72.86,\"BrandId\":3}]}");
		assertEquals("Allotted", job.summary);
		// AirportCharges 150 fills the job's total and, per the next checks, each cab's amount2.
		assertEquals(150, job.total, 0);
		assertEquals(1, job.components.size());
		FareBreakdown.FareComponent cab = job.components.get(0);
		assertEquals("MH01AB1234", cab.name);
		assertEquals("5012", cab.description);
		// PickupLat goes to minimum, and BrandId 3 goes to quantity.
		assertEquals(19.09, cab.minimum, 1e-9);
		assertEquals(3, cab.quantity);
		assertEquals(150, cab.amount2, 0);
		// A reply without allotted cabs gives back the Integer 109 instead of a FareBreakdown.
		assertTrue(new CabAllocationParser().parseCabAllocation("{\"Status\":\"Failed\"}").equals(109));
	}
}
