// Local stand-in for the app's backends: city rides booked now, later or as rental packages (stored with ids and assigned cabs), the rider's next upcoming one, their drop changes and their cancellation.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.Masters.City;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds every booking in memory, keyed by job id, under this object's lock. book checks the number
 * and the pickup city, and that the drop is in the same city unless the ride is a rental. It
 * checks the 30 minute to 31 day window for later rides, then the fare: a rental package's base
 * plus service tax, rounded up, or an Airport quote matching this mobile and brand, less its promo
 * discount. A wallet payment must be covered by a known balance. Rides now take a free cab and
 * their job id from Trips, which then follows them, while later rides are numbered from 700001.
 * Cancelling and drop changes check the Mobile header when it is sent and edit the stored reply
 * map in place.
 */
final class Bookings {
    static final long MIN_ADVANCE_MS = 30 * 60 * 1000, MAX_ADVANCE_MS = 31L * 24 * 60 * 60 * 1000;
    static final String[] DRIVERS = {"Ramesh Patil", "Suresh Yadav", "Imran Shaikh", "Vijay Kumar", "Anil Deshmukh", "Manoj Singh"};
    static final String[] COLOURS = {"White", "Silver", "Grey", "Blue"};

    static final class Booking {
        final int jobId; final String ref, mobile, type; final Map<String, Object> data; String status = "Confirmed", cab = "";
        Booking(int jobId, String ref, String mobile, String type, Map<String, Object> data) {
            this.jobId = jobId; this.ref = ref; this.mobile = mobile; this.type = type; this.data = data;
        }
    }

    private final LocalServer server;
    final Map<Integer, Booking> bookings = new LinkedHashMap<>();
    private int nextJob = 700001;

    Bookings(LocalServer server) { this.server = server; }

    synchronized String status(int jobId) { Booking b = bookings.get(jobId); return b == null ? null : b.status; }

    synchronized List<Booking> of(String mobile) {
        List<Booking> l = new ArrayList<>();
        for (Booking b : bookings.values()) if (b.mobile.equals(mobile)) l.add(b);
        return l;
    }

    /** This number's rides booked for later (not rides now, which are trips) that are not cancelled and not yet due, latest booked first. */
    synchronized List<Map<String, Object>> ahead(String mobile) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Booking b : of(mobile))
            if (!b.type.equals("current") && !b.status.equals("Cancelled") && pickupOf(b) > new Date().getTime()) l.add(0, b.data);
        return l;
    }

    private static double num(Req r, String k) {
        try { return Double.parseDouble(r.json(k)); } catch (NumberFormatException e) { return 0; }
    }

    private static Reply refused(int code, String msg) { return json(map("MSG1", code, "MSG2", msg)); }

    // POST mobile/booking/currentbooking/book: a quoted fare, then the nearest free cab of the brand (PostBookingParser)
    synchronized Reply current(Req r) { return book(r, "current"); }

    // POST mobile/booking/advancebooking/book: a quoted fare, or a rental PackageID, for a pickup 30 min to 31 days ahead
    synchronized Reply advance(Req r) { return book(r, r.json("PackageID").isEmpty() || "0".equals(r.json("PackageID")) ? "advance" : "rental"); }

    private Reply book(Req r, String type) {
        String mobile = r.json("CustomerMobileNo");
        double pl = num(r, "PickupLatitude"), pg = num(r, "PickupLongitude"), dl = num(r, "DropLatitude"), dg = num(r, "DropLongitude");
        City c = server.masters.cityAt(pl, pg);
        int brand = (int) num(r, "BrandTypeId");
        if (!mobile.matches("\\d{10}")) return refused(0, "Invalid mobile number");
        if (c == null) return refused(2, "Sorry, we do not serve this pickup location yet");
        if (!type.equals("rental") && server.masters.cityAt(dl, dg) != c) return refused(2, "Pickup and drop city must be same.");
        Date pickup = null;
        try { pickup = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(r.json("PickupDateTime")); } catch (ParseException ignored) { }
        if (pickup == null) return refused(0, "Invalid pickup time");
        long ahead = pickup.getTime() - new Date().getTime();
        if (!type.equals("current") && (ahead < MIN_ADVANCE_MS || ahead > MAX_ADVANCE_MS))
            return refused(2, "Please choose a pickup time between 30 minutes and 31 days from now");
        long fare, payable;
        String promo = r.json("PromoCode").trim().toUpperCase(Locale.US);
        if (type.equals("rental")) {
            Map<String, Object> t = server.masters.tariffs.stream().map(Masters.Row::data)
                    .filter(x -> String.valueOf(x.get("id")).equals(r.json("PackageID"))).findFirst().orElse(null);
            if (t == null || !t.get("CityID").equals(c.id()) || !t.get("brand_id").equals(brand)) return refused(2, "This package is not available in " + c.name());
            long base = ((Number) t.get("base_Fare")).longValue();
            fare = payable = (long) Math.ceil(base + base * ((Number) t.get("service_tax")).doubleValue() / 100);
            if (Math.round(num(r, "TripFare")) != fare) return refused(0, "Package fare has changed, please try again");
        } else {
            Airport.Fare f = server.airport.quote((int) num(r, "FixedFareLogid"));
            if (f == null || f.brand() != brand || !f.mobile().equals(mobile)) return refused(0, "Fare has expired, please check the fare again");
            if (!promo.isEmpty() && !promo.equals(f.promo())) return json(map("MSG1", 3, "MSG2", "Booking not placed", "COUPONERROR", "Coupon " + promo + " is not valid"));
            fare = f.fare();
            payable = f.fare() - f.discount();
        }
        int provider = (int) num(r, "ProviderID");
        boolean cash = "Cash".equalsIgnoreCase(r.json("PaymentMode"));
        BigDecimal balance = server.payments.available(mobile, provider);
        if (balance != null && !cash && balance.compareTo(BigDecimal.valueOf(payable)) < 0)
            return refused(2, "Insufficient balance in your " + Payments.WALLETS.get(provider) + ", please add money or pay by cash");
        Map<String, Object> cab = type.equals("current") ? freeCab(pl, pg, brand, r.json("CabIds")) : null;
        if (type.equals("current") && cab == null) return refused(2, "No " + Airport.brandName(brand) + " cabs are free near you right now, please try again");
        // a ride now is also a trip that the tracking call follows, driven by the cab assigned here (assign below)
        int job = type.equals("current") ? server.trips.book(mobile, pl, pg, r.json("PickupAddress"), dl, dg, r.json("DropAddress")) : nextJob++;
        String ref = (type.equals("current") ? "CB" : type.equals("rental") ? "RB" : "AB") + job;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US), time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Map<String, Object> d = map("id", ref, "job_id", String.valueOf(job), "PackageID", type.equals("rental") ? r.json("PackageID") : "0",
                "address", r.json("PickupAddress"), "isGenie", "0", "pickup_time", time.format(pickup), "pickup_date", day.format(pickup),
                "drop_location", r.json("DropAddress"), "status_id", cab != null ? "2" : "1", "booking_reference_id", ref,
                "latitude", String.valueOf(pl), "longitude", String.valueOf(pg), "latitude_drop", String.valueOf(dl), "longitude_drop", String.valueOf(dg),
                "status_state", cab != null ? "Cab assigned" : "Confirmed", "job_type", type.equals("current") ? "Current" : "Advance",
                "total_charge", payable, "PaymentMode", cash ? 99 : provider, "ProviderID", provider, "PromoCode", promo,
                "CouponAmount", String.valueOf(fare - payable), "WayPoints", r.json().has("WayPoints") ? r.json().get("WayPoints") : List.of());
        // The driver, colour, phone, plate and rating are made up from the device id's hash, so
        // one cab always gets the same ones; for h = 123 that is colour Blue, driver Vijay Kumar,
        // phone 9800000123 and plate letters T and E.
        if (cab != null) {
            String id = (String) cab.get("deviceId");
            int h = Math.abs(id.hashCode());
            d.putAll(map("CabDeviceId", id, "ETA", String.valueOf(Masters.etaMinutes(Double.parseDouble((String) cab.get("radialdistance")))),
                    "CabModel", Airport.brandName(brand), "CabColor", COLOURS[h % COLOURS.length], "cab_driver_name", DRIVERS[h % DRIVERS.length],
                    "cab_driver_num", String.format(Locale.US, "98%08d", h % 100_000_000), "cab_driver_image", server.baseUrl() + "images/drivers/" + id + ".png", "cab_num",
                    String.format(Locale.US, "%s %02d %c%c %04d", c.name().substring(0, 2).toUpperCase(Locale.US), h % 50 + 1, 'A' + h % 26, 'A' + h / 26 % 26, h % 10000),
                    "cab_driver_rating", 4.0 + h % 10 / 10.0, "CabLat", cab.get("lat"), "CabLong", cab.get("lng")));
        }
        Booking b = new Booking(job, ref, mobile, type, d);
        if (cab != null) b.cab = (String) cab.get("deviceId");
        if (cab != null) server.trips.assign(job, d);
        bookings.put(job, b);
        return json(map("MSG1", 1, "MSG2", "Booking confirmed", "DATA", List.of(d)));
    }

    /** The first of the cabs the app saw (CabIds) that is still near and free, else the nearest free cab of the brand. */
    private Map<String, Object> freeCab(double lat, double lng, int brand, String seen) {
        Req q = new Req("POST", "mobile/NearbyCabsV14/V1/NearByCabs", null, LocalServer.GSON.toJson(map("pickuplat", lat, "pickuplng", lng,
                "brand", Airport.brandName(brand), "iseta", "true")), new Headers());
        JsonElement list = JsonParser.parseString(server.masters.nearbyCabs(q).body).getAsJsonObject().get("cablist");
        List<Map<String, Object>> free = new ArrayList<>();
        for (JsonElement e : list == null ? new com.google.gson.JsonArray() : list.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String id = o.get("deviceId").getAsString();
            if (!o.get("brand").getAsString().equals(Airport.brandName(brand))) continue;
            if (bookings.values().stream().anyMatch(b -> id.equals(b.cab) && !b.status.equals("Cancelled") && server.trips.onTrip(b.jobId))) continue;
            free.add(map("deviceId", id, "lat", o.get("lat").getAsString(), "lng", o.get("lng").getAsString(), "trafficeta", o.get("trafficeta").getAsString(),
                    "radialdistance", o.get("radialdistance").getAsString()));
        }
        for (String id : seen.split(","))
            for (Map<String, Object> m : free) if (m.get("deviceId").equals(id.trim())) return m;
        return free.isEmpty() ? null : free.get(0);
    }

    // POST mobile/UpdateDropLocation/api/Update {BookingReferenceNo, JobId, MobileNo, DropLatitude, DropLongitude, DropAddress} (StatusMessageParser: code, message, status)
    synchronized Reply updateDrop(Req r) {
        Booking b = bookings.get((int) num(r, "JobId"));
        String mobile = r.header("Mobile");
        double dl = num(r, "DropLatitude"), dg = num(r, "DropLongitude");
        String error = null;
        if (b == null || (!mobile.isEmpty() && !b.mobile.equals(mobile))) error = "Booking not found";
        else if (b.status.equals("Cancelled") || b.type.equals("current") && !server.trips.onTrip(b.jobId)) error = "Booking " + b.ref + " is over";
        else if (server.masters.cityAt(dl, dg) == null || server.masters.cityAt(dl, dg) != server.masters.cityAt(Double.parseDouble((String) b.data.get("latitude")),
                Double.parseDouble((String) b.data.get("longitude")))) error = "Pickup and drop city must be same.";
        if (error != null) return json(map("code", 400, "status", "fail", "message", error));
        if (b.type.equals("current")) server.trips.changeDrop(b.jobId, dl, dg, r.json("DropAddress"));
        b.data.putAll(map("drop_location", r.json("DropAddress"), "latitude_drop", String.valueOf(dl), "longitude_drop", String.valueOf(dg)));
        return json(map("code", 200, "status", "success", "message", "Drop location changed to " + r.json("DropAddress")));
    }

    // GET mobile/UserBookingDetails/api/BookingDataV3 (UserBookingParser): the caller's next booking not cancelled whose pickup is still ahead
    synchronized Reply upcoming(Req r) {
        Booking next = null;
        for (Booking b : of(r.header("Mobile")))
            if (!b.status.equals("Cancelled") && pickupOf(b) > new Date().getTime() && (next == null || pickupOf(b) < pickupOf(next))) next = b;
        return next == null ? json(map("code", 404, "status", "failure", "message", "No upcoming booking"))
                : json(map("code", 200, "status", "success", "bookings", next.data));
    }

    private static long pickupOf(Booking b) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(b.data.get("pickup_date") + " " + b.data.get("pickup_time")).getTime();
        } catch (ParseException e) { return 0; }
    }

    // POST mobile/BookingCancellation/api/CancelBooking {BookingReferenceNo, JobId, CancellationReason, VendorId} (IdNamePair from StatusCode/StatusMessage)
    synchronized Reply cancel(Req r) {
        Booking b = bookings.get((int) num(r, "JobId"));
        String mobile = r.header("Mobile");
        if (b == null || (!mobile.isEmpty() && !b.mobile.equals(mobile)) || (!r.json("BookingReferenceNo").isEmpty() && !b.ref.equals(r.json("BookingReferenceNo"))))
            return json(map("StatusCode", 404, "StatusMessage", "Booking not found"));
        if (r.json("CancellationReason").isBlank()) return json(map("StatusCode", 400, "StatusMessage", "Please choose a reason to cancel"));
        if (b.status.equals("Cancelled")) return json(map("StatusCode", 409, "StatusMessage", "Booking " + b.ref + " is already cancelled"));
        b.status = "Cancelled";
        if (b.type.equals("current")) server.trips.cancel(b.jobId);
        b.data.put("status_state", "Cancelled");
        b.data.put("CancellationReason", r.json("CancellationReason"));
        return json(map("StatusCode", 200, "StatusMessage", "Success"));
    }
}
