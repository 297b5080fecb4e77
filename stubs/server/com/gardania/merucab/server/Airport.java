// Local stand-in for the app's backends: fixed-fare airport fares, offers and bookings (paid from the rider's wallets in Payments), Reserve (fares, bookings, RazorPay-like page), on-spot kerb tagging.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.Masters.City;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Airport {
    static final int BASE_FARE = 50, CONVENIENCE = 20, TAX_PERCENT = 5, DRIVER_CONFIRMS_AFTER_POLLS = 2, KERB_MIN_BALANCE = 40;
    static final String[][] COUPONS = {{"FLY20", "20", "150", "20% off airport rides"}, {"RESERVE10", "10", "300", "10% off Reserve rides"}};
    /** Cabs waiting at the airport kerbs: number, city id, brand id, whether the driver's app is online. */
    static final Object[][] KERB_CABS = {{"MH01AB1234", 1, 11, true}, {"MH02CD9234", 1, 10, true}, {"MH04GH5678", 1, 12, false}, {"DL1CA4321", 2, 11, true}};

    record Fare(int id, String mobile, int brand, long fare, long discount, String promo) {}

    static final class Reservation {
        final int id; final String guid, mobile; final JsonObject request; final long amount; String status; String paymentId = "";
        Reservation(int id, String guid, String mobile, JsonObject request, long amount, String status) {
            this.id = id; this.guid = guid; this.mobile = mobile; this.request = request; this.amount = amount; this.status = status;
        }
    }

    static final class Order { final String id; final int booking; final long paise; String status = "created"; Order(String id, int booking, long paise) { this.id = id; this.booking = booking; this.paise = paise; } }

    static final class Tag { final String id, cab, mobile; final boolean driverOnline; int polls; Tag(String id, String cab, String mobile, boolean online) { this.id = id; this.cab = cab; this.mobile = mobile; this.driverOnline = online; } }

    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Fare> fares = new HashMap<>();
    private final List<Map<String, Object>> airportBookings = new ArrayList<>();
    final Map<Integer, Reservation> reservations = new LinkedHashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, String[]> kerbTrips = new HashMap<>();
    private final Map<String, Tag> tags = new HashMap<>();
    private int nextId = 5001;

    Airport(LocalServer server) { this.server = server; }

    synchronized Fare quote(int id) { return fares.get(id); }

    static String brandName(int id) {
        for (int b = 0; b < Masters.BRAND_IDS.length; b++) if (Masters.BRAND_IDS[b] == id) return Masters.BRANDS[b];
        return null;
    }

    /** Fixed fare for a brand over the road distance, with the pickup city's factor. */
    private long fixedFare(int brand, double km, City c) {
        for (int b = 0; b < Masters.BRAND_IDS.length; b++)
            if (Masters.BRAND_IDS[b] == brand) return Math.round((BASE_FARE + km * Masters.KM_RATE[b]) * c.fareFactor());
        return -1;
    }

    private static double roadKm(double lat1, double lng1, double lat2, double lng2) {
        return Masters.meters(lat1, lng1, lat2, lng2) * Masters.ROAD_FACTOR / 1000;
    }

    private static double num(Req r, String k) {
        try { return Double.parseDouble(r.json(k)); } catch (NumberFormatException e) { return 0; }
    }

    // POST mobile/ExactoFare/V4/GetFare {CustomerMobileNo, Pickup/Drop Latitude/Longitude, Brand:[ids], PromoCode, ...} (ExactoFareParser)
    synchronized Reply fare(Req r) {
        double pl = num(r, "PickupLatitude"), pg = num(r, "PickupLongitude"), dl = num(r, "DropLatitude"), dg = num(r, "DropLongitude");
        City c = server.masters.cityAt(pl, pg);
        if (c == null || dl == 0 || dg == 0) return json(map("Status", "Fail", "Message", c == null ? "Service not available at this pickup" : "Please select a drop location"));
        double km = roadKm(pl, pg, dl, dg);
        String promo = r.json("PromoCode").trim().toUpperCase(Locale.US);
        String[] coupon = null;
        for (String[] x : COUPONS) if (x[0].equals(promo)) coupon = x;
        List<Object> brands = new ArrayList<>();
        for (JsonElement e : r.json().has("Brand") ? r.json().getAsJsonArray("Brand") : new JsonArray()) {
            int brand = e.getAsInt();
            long fare = fixedFare(brand, km, c);
            if (fare < 0) continue;
            long discount = coupon == null ? 0 : Math.min(Long.parseLong(coupon[2]), fare * Long.parseLong(coupon[1]) / 100);
            Fare f = new Fare(nextId++, r.json("CustomerMobileNo"), brand, fare, discount, coupon == null ? "" : coupon[0]);
            fares.put(f.id, f);
            brands.add(map("BrandId", brand, "ExactFare", String.valueOf(fare - discount), "ExactFareWithoutDiscount", String.valueOf(fare),
                    "MeteredFare", String.valueOf(Math.round(fare * 1.15)), "ConCharges", String.valueOf(CONVENIENCE), "Surcharge", "0",
                    "ServiceTax", String.valueOf(fare * TAX_PERCENT / 100), "Discount", String.valueOf(discount),
                    "DiscountPercent", coupon == null ? "0" : coupon[1], "FixedFareLogid", String.valueOf(f.id), "GoogleMapFareLogID", String.valueOf(f.id)));
        }
        if (brands.isEmpty()) return json(map("Status", "Fail", "Message", "No cab type available for this ride"));
        int couponStatus = promo.isEmpty() ? 0 : coupon != null ? 1 : 2;
        return json(map("Status", "Ok", "Message", "", "DistancetoDestination", String.format(Locale.US, "%.1f", km),
                "TimetoDestination", String.valueOf(Math.round(km * 1000 / Masters.CITY_SPEED_MPS / 60)), "Brand", brands,
                "CouponStatus", couponStatus, "CouponMessage", couponStatus == 2 ? "Coupon " + promo + " is not valid" : "",
                "PromoCode", coupon == null ? "" : coupon[0], "TollCharges", "0"));
    }

    // POST mobile/AppDisplayOffersWebAPI/GetAppDisplayOffers {ChannelId, CustomerMobileNo, OfferType, IsAirport} (OffersParser)
    Reply offers(Req r) {
        return json(map("StatusCode", 200, "StatusMessage", "success", "AllOffersUrl", server.secureUrl() + "web/offers/", "OffersList", offerList()));
    }

    private List<Map<String, Object>> offerList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < COUPONS.length; i++)
            list.add(map("OfferId", String.valueOf(i + 1), "OfferTitle", COUPONS[i][3], "OfferDescription", "Up to \u20B9" + COUPONS[i][2] + " off",
                    "PromoCode", COUPONS[i][0], "CoverImageUrl", server.secureUrl() + "images/offers/" + COUPONS[i][0] + ".png", "OfferPageUrl", server.secureUrl() + "web/offers/" + COUPONS[i][0], "Terms", "One use per ride"));
        return list;
    }

    // GET web/mobile/offers/index.html?version=&r= (WEB_OFFERS_URL, shown by OffersActivity): the offers GetAppDisplayOffers gives, as a page
    Reply offersPage(Req r) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Offers</title></head><body><h1>Offers</h1>");
        for (Map<String, Object> o : offerList())
            html.append("<div class=\"offer\"><h2>").append(o.get("OfferTitle")).append("</h2><p>").append(o.get("OfferDescription"))
                    .append("</p><p>Use code <b>").append(o.get("PromoCode")).append("</b>. ").append(o.get("Terms")).append("</p></div>");
        return new Reply(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    // POST mobile/CustomerAirportCabBooking/V1/CustomerBooking and CorporateBooking/V1/CorporateAirportBooking (HomeInfoParser)
    synchronized Reply airportBooking(Req r) {
        boolean corporate = r.path.contains("Corporate");
        Fare f = fares.get((int) num(r, "FixedFareLogid"));
        String error = null;
        if (f == null || f.brand != (int) num(r, "BrandTypeId")) error = "Fare has expired, please check the fare again";
        else if (!f.mobile.equals(r.json("CustomerMobileNo"))) error = "Fare was quoted to another number";
        else if (corporate && r.json("CorporateCode").isEmpty()) error = "Corporate account not found";
        else if (Math.round(num(r, "TripFare")) != f.fare) error = "Fare mismatch, please check the fare again";
        if (error != null) return json(map("Status", "Failed", "Message", error));
        fares.remove(f.id);
        if (!server.payments.pay(f.mobile, (int) num(r, "ProviderID"), f.fare - f.discount)) return json(map("Status", "Failed", "Message", "Insufficient wallet balance"));
        String ref = (corporate ? "CAB" : "AB") + nextId++;
        int otp = 1000 + random.nextInt(9000);
        Map<String, Object> booking = map("ref", ref, "mobile", f.mobile, "fare", f.fare - f.discount, "pickup", r.json("PickupAddress"),
                "drop", r.json("DropAddress"), "rider", r.json("RiderName"), "riderMobile", r.json("RiderMobileNumber"), "otp", otp);
        airportBookings.add(booking);
        String rider = r.json("RiderName").isEmpty() ? "you" : r.json("RiderName");
        return json(map("Status", "Success", "Result", ref, "BrandUpgradeMsg", "null", "UniqueId", otp, "otp_time", 30, "carousel", List.of(
                map("title", "Walk to the pickup zone", "image_link", "", "description", "Show OTP " + otp + " at the " + brandName(f.brand) + " desk for " + rider),
                map("title", "Fixed fare \u20B9" + (f.fare - f.discount), "image_link", "", "description", "To " + r.json("DropAddress") + ", no meter, tolls extra"),
                map("title", "Booking " + ref, "image_link", "", "description", "Pickup from " + r.json("PickupAddress")))));
    }

    // POST mobile/Reserve/v1/prebookingdata {MobileNo, PickUp/Drop Latitude/Longitude}: per-ride fares for each brand
    synchronized Reply preBooking(Req r) {
        double pl = num(r, "PickUpLatitude"), pg = num(r, "PickUpLongitude"), dl = num(r, "DropLatitude"), dg = num(r, "DropLongitude");
        City c = server.masters.cityAt(pl, pg);
        if (c == null || server.masters.cityAt(dl, dg) != c) return json(map("StatusCode", 400, "StatusMessage", "Reserve is available only within one city"));
        double km = roadKm(pl, pg, dl, dg);
        List<Object> brands = new ArrayList<>();
        for (int b = 0; b < 3; b++) {
            int id = Masters.BRAND_IDS[b];
            Fare fwd = new Fare(nextId++, r.json("MobileNo"), id, fixedFare(id, km, c), 0, ""), ret = new Fare(nextId++, r.json("MobileNo"), id, fixedFare(id, km, c), 0, "");
            fares.put(fwd.id, fwd);
            fares.put(ret.id, ret);
            brands.add(map("BrandTypeId", id, "BrandName", Masters.BRANDS[b], "ForwardFareId", fwd.id, "ForwardFare", fwd.fare,
                    "ReturnFareId", ret.id, "ReturnFare", ret.fare, "ForwardTollTax", 0, "ReturnTollTax", 0));
        }
        return json(map("StatusCode", 200, "StatusMessage", "success", "Details", map("BrandDetails", brands)));
    }

    private static boolean ride(JsonObject day, String key) {
        JsonElement e = day.get(key);
        return e != null && !e.isJsonNull() && !e.getAsString().isEmpty() && !e.getAsString().equals("-");
    }

    // POST mobile/Reserve/v2/booking (ReserveBookingParser): online payment first reserves, then confirms on the resend quoting RES_<id> and the payment id
    synchronized Reply reserveBooking(Req r) {
        JsonObject j = r.json(), pay = j.getAsJsonObject("PaymentDetails"), fare = j.getAsJsonObject("BookingFareDetails");
        String mobile = r.header("Mobile"), ref = r.json("ReserveBookingId");
        if (!ref.isEmpty()) {
            Reservation res = reservations.get(Integer.parseInt(ref.replace("RES_", "")));
            if (res == null || !res.mobile.equals(mobile)) return json(map("StatusCode", 404, "StatusMessage", "Reservation " + ref + " not found"));
            Order paid = orders.values().stream().filter(o -> o.booking == res.id && "captured".equals(o.status)).findFirst().orElse(null);
            if (paid == null || !paid.id.replace("order_", "pay_").equals(pay.get("PaymentInstrumentId").getAsString()))
                return json(map("StatusCode", 402, "StatusMessage", "Payment for " + ref + " not received"));
            res.status = "Confirmed";
            res.paymentId = paid.id.replace("order_", "pay_");
            return json(map("StatusCode", 200, "StatusMessage", "Rides reserved", "Details", map("ReserveBooking_Id", res.id)));
        }
        for (Reservation res : reservations.values())
            if (res.guid.equals(r.json("reserveGUID")) && !res.guid.isEmpty())
                return json(map("StatusCode", 200, "StatusMessage", "Already received", "Details", map("ReserveBooking_Id", res.id)));
        Fare fwd = fares.get(fare.get("ForwardFareId").getAsInt()), ret = fares.get(fare.get("ReturnFareId").getAsInt());
        boolean round = j.get("IsRoundTrip").getAsBoolean();
        int brand = j.get("BrandTypeId").getAsInt();
        if (fwd == null || fwd.brand != brand || round && (ret == null || ret.brand != brand))
            return json(map("StatusCode", 400, "StatusMessage", "Fares have changed, please check the fares again"));
        JsonArray days = j.getAsJsonArray("BookingDetails");
        int forward = 0, back = 0;
        for (JsonElement d : days) { if (ride(d.getAsJsonObject(), "ForwardDateTime")) forward++; if (round && ride(d.getAsJsonObject(), "ReturnDateTime")) back++; }
        long total = forward * fwd.fare + (round ? back * ret.fare : 0);
        if (days.size() != j.get("TotalTripDays").getAsInt() || forward + back == 0) return json(map("StatusCode", 400, "StatusMessage", "Please select your ride days"));
        if (pay.get("PayableAmount").getAsLong() != total) return json(map("StatusCode", 400, "StatusMessage", "Fare mismatch: " + (forward + back) + " rides cost \u20B9" + total));
        boolean online = "online".equals(pay.get("PaymentMode").getAsString());
        Reservation res = new Reservation(nextId++, r.json("reserveGUID"), mobile, j, total, online ? "PaymentPending" : "Confirmed");
        reservations.put(res.id, res);
        return json(map("StatusCode", 200, "StatusMessage", online ? "Please complete the payment" : "Rides reserved", "Details", map("ReserveBooking_Id", res.id)));
    }

    // POST mobile/Reserve/v1/reservebookinglist {MobileNo} (ReserveListParser)
    synchronized Reply reserveList(Req r) {
        String mobile = r.json("MobileNo").isEmpty() ? r.header("Mobile") : r.json("MobileNo");
        List<Object> list = new ArrayList<>();
        for (Reservation res : reservations.values()) {
            if (!res.mobile.equals(mobile) || !"Confirmed".equals(res.status)) continue;
            List<Object> rides = new ArrayList<>();
            for (JsonElement d : res.request.getAsJsonArray("BookingDetails")) {
                JsonObject day = d.getAsJsonObject();
                String at = ride(day, "ForwardDateTime") ? day.get("ForwardDateTime").getAsString() : day.get("ReturnDateTime").getAsString();
                List<String> times = new ArrayList<>();
                for (String k : new String[]{"ForwardDateTime", "ReturnDateTime"}) if (ride(day, k)) times.add(day.get(k).getAsString().substring(11));
                String[] ymd = at.substring(0, 10).split("-");
                rides.add(map("RideDate", ymd[2] + "-" + ymd[1] + "-" + ymd[0], "Day", java.time.LocalDate.parse(at.substring(0, 10)).getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, Locale.US), "IsRideAvailable", true, "RideTime", times));
            }
            list.add(map("StartDay", ((Map<?, ?>) rides.get(0)).get("RideDate"), "EndDay", ((Map<?, ?>) rides.get(rides.size() - 1)).get("RideDate"),
                    "PickUpAddress", URLDecoder.decode(res.request.get("PickUpAddress").getAsString(), StandardCharsets.UTF_8),
                    "DropAddress", URLDecoder.decode(res.request.get("DropAddress").getAsString(), StandardCharsets.UTF_8),
                    "FreeRideCount", 0, "IsRoundTrip", res.request.get("IsRoundTrip").getAsBoolean(), "ReserveBooking_Id", res.id, "Rides", rides));
        }
        return json(map("StatusCode", 200, "StatusMessage", "success", "Details", list));
    }

    // POST mobile/MeruPaymentWeb/RazorPayment, form Source, Name, Email, Contact, ReferenceId, Amount (paise), ...: the checkout page
    synchronized Reply paymentPage(Req r) {
        String ref = r.form("ReferenceId");
        Reservation res = ref.startsWith("RES_") ? reservations.get(Integer.parseInt(ref.substring(4))) : null;
        long paise = (long) Double.parseDouble(r.form("Amount").isEmpty() ? "0" : r.form("Amount"));
        String action = server.baseUrl() + "mobile/MeruPaymentWeb/RazorPay/Pay";
        if (res == null || !"PaymentPending".equals(res.status) || paise != res.amount * 100)
            return page("<p>Payment cannot be started</p><a href=\"https://closewindow/failed?message=" + enc("Invalid payment request for " + ref) + "\">Close</a>");
        Order o = new Order("order_" + nextId++, res.id, paise);
        orders.put(o.id, o);
        return page("<h1>Pay \u20B9" + paise / 100 + "</h1><p>" + r.form("PurchaseDescription") + " " + ref + " for " + r.form("Name") + "</p>"
                + "<form method=\"post\" action=\"" + action + "\"><input type=\"hidden\" name=\"order_id\" value=\"" + o.id + "\">"
                + "<input name=\"card_number\" placeholder=\"Card number\"><button name=\"action\" value=\"pay\">Pay</button>"
                + "<button name=\"action\" value=\"cancel\">Cancel</button></form>");
    }

    // POST mobile/MeruPaymentWeb/RazorPay/Pay, form order_id, card_number, action: redirects to https://closewindow/success|failed|cancelled
    synchronized Reply pay(Req r) {
        Order o = orders.get(r.form("order_id"));
        String end;
        if (o == null || !"created".equals(o.status)) end = "failed?message=" + enc("Order not found or already paid");
        else if ("cancel".equals(r.form("action"))) { o.status = "cancelled"; end = "cancelled?message=" + enc("Payment cancelled"); }
        else if (!luhn(r.form("card_number").replace(" ", ""))) { o.status = "failed"; end = "failed?message=" + enc("Payment failed: card declined Payment Id " + o.id.replace("order_", "pay_")); }
        else { o.status = "captured"; String id = o.id.replace("order_", "pay_"); end = "success?message=" + enc("Payment successful Payment Id " + id) + "&mpid=" + id; }
        Reply reply = new Reply(302, "text/html; charset=utf-8", "");
        reply.headers.put("Location", "https://closewindow/" + end);
        return reply;
    }

    static boolean luhn(String digits) {
        if (!digits.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static Reply page(String body) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Checkout</title></head><body>" + body + "</body></html>");
    }

    // POST mobile/Tagging/V1/GetJobDetailsByCabNo {MobileNo, CityId, CabNo}: kerb cabs in the city whose number ends with CabNo (CabAllocationParser)
    synchronized Reply jobDetails(Req r) {
        String digits = r.json("CabNo").trim().toUpperCase(Locale.US), city = r.json("CityId");
        City c = server.masters.cities.stream().filter(x -> String.valueOf(x.id()).equals(city)).findFirst().orElse(null);
        List<Object> cabs = new ArrayList<>();
        // Only the four fixed KERB_CABS entries can ever match here, whereas a live tagging
        // service would answer from the cabs actually waiting at the airport at that moment.
        for (Object[] cab : KERB_CABS) {
            if (c == null || (int) cab[1] != c.id() || digits.isEmpty() || !((String) cab[0]).endsWith(digits)) continue;
            String trip = "T" + nextId++, job = "J" + nextId++;
            kerbTrips.put(trip, new String[]{(String) cab[0], job, r.json("MobileNo")});
            double[] at = server.masters.airportOf(c.id());
            cabs.add(map("CabNo", cab[0], "JobID", job, "TripId", trip, "PickupLat", at[0], "PickupLong", at[1], "DropLat", 0, "DropLong", 0, "BrandId", cab[2]));
        }
        String status = c == null ? "Please select a city" : cabs.isEmpty() ? "No cab with number ending " + digits + " is waiting at " + c.name() + " airport" : "Success";
        return json(map("CabNos", cabs, "MobileNo", r.json("MobileNo"), "CityId", city, "JobType", "Kerb", "Status", status, "AirportCharges", 0));
    }

    // POST mobile/Tagging/V1/Tagging {MobileNo, CabNo, TripID, JobID, DropAddress, DropLat, DropLong, WalletBalance, ProviderId, PaymentType} (TaggingResultParser)
    synchronized Reply tag(Req r) {
        String[] trip = kerbTrips.get(r.json("TripID"));
        BigDecimal balance = server.payments.available(r.json("MobileNo"), (int) num(r, "ProviderId"));
        String error = null;
        if (trip == null || !trip[0].equals(r.json("CabNo")) || !trip[1].equals(r.json("JobID"))) error = "This cab is no longer available, please search again";
        else if (num(r, "DropLat") == 0 || num(r, "DropLong") == 0) error = "Please select a drop location";
        else if ("wallet".equals(r.json("PaymentType")) && (balance == null || balance.compareTo(BigDecimal.valueOf(KERB_MIN_BALANCE)) < 0)) error = "Insufficient wallet balance";
        if (error != null) return json(map("TaggingId", "", "Message", error, "Status", "fail"));
        kerbTrips.remove(r.json("TripID"));
        boolean online = false;
        for (Object[] cab : KERB_CABS) if (cab[0].equals(trip[0])) online = (boolean) cab[3];
        Tag t = new Tag("TG" + nextId++, trip[0], r.json("MobileNo"), online);
        tags.put(t.id, t);
        return json(map("TaggingId", t.id, "Message", "Waiting for the driver of " + t.cab + " to confirm", "Status", "Success"));
    }

    // POST mobile/Tagging/V1/TaggingAck {TaggingId}: the driver confirms on the app after a few polls, if the driver's app is online (TaggingResponseParser)
    synchronized Reply tagAck(Req r) {
        Tag t = tags.get(r.json("TaggingId"));
        if (t == null) return json(map("TaggingId", r.json("TaggingId"), "Message", "Unknown tagging", "Status", "fail"));
        boolean done = t.driverOnline && ++t.polls >= DRIVER_CONFIRMS_AFTER_POLLS;
        if (!t.driverOnline) t.polls++;
        return json(map("TaggingId", t.id, "Message", done ? "Your ride in " + t.cab + " has started" : "Waiting for the driver of " + t.cab + " to confirm",
                "Status", done ? "Success" : "Pending"));
    }
}
