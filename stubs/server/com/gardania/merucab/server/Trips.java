// Local stand-in for the trip services: booked trips whose cab drives to the pickup and then the drop, live cab tracking (XML), past bookings, trip feedback, e-mailed receipts and tax invoices.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.LocalServer.Unauthorized;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Trips {
    /** Where the image host serves driver photos (set once the server knows its address). */
    String imageBase = "";
    /** A number's rides booked for later and not yet due or cancelled, as the bookings list sends them (set by the server). */
    Function<String, List<Map<String, Object>>> ahead = mobile -> List.of();
    /** Cab start distance from the pickup (m), approach and trip speeds (m/s), wait at the pickup (s). */
    static final double START_DISTANCE = 1500, APPROACH_SPEED = 7.5, TRIP_SPEED = 10;
    static final long WAIT_AT_PICKUP = 60;
    /** Key the app encrypts the job id with for the invoice link (utilities/Encryptor, AES-CBC over SHA-256 of the key). */
    static final String INVOICE_KEY = "INVOICE_KEY_PLACEHOLDER";

    static final class Trip {
        final int id, jobId; final String mobile, pickup; String ref, drop, driver, driverNum, cabNum, deviceId;
        final double pLat, pLng; double sLat, sLng, dLat, dLng; final long bookedAt;
        boolean cancelled, simplBilled; int rating, covidRating, receiptsSent, polls, paidWith = 99; double tip;
        String comment = "", category = "", area = "", subArea = "", options = "";
        Trip(int id, String mobile, double pLat, double pLng, String pickup, double dLat, double dLng, String drop, long bookedAt) {
            this.id = id; this.jobId = 70000 + id; this.mobile = mobile; this.ref = "BK" + (900000 + id);
            this.pLat = pLat; this.pLng = pLng; this.pickup = pickup; this.dLat = dLat; this.dLng = dLng; this.drop = drop; this.bookedAt = bookedAt;
            driver = DRIVERS[id % DRIVERS.length]; driverNum = "98" + String.format(Locale.US, "%08d", 20000000 + id * 7919);
            cabNum = String.format(Locale.US, "MH01 C %04d", 1000 + id * 37 % 9000); deviceId = "CAB" + (5000 + id);
            double b = Math.toRadians(45 + id * 67 % 360);
            sLat = pLat + START_DISTANCE * Math.cos(b) / 111320.0;
            sLng = pLng + START_DISTANCE * Math.sin(b) / (111320.0 * Math.cos(Math.toRadians(pLat)));
        }
        boolean hasDrop() { return dLat != 0 && dLng != 0; }
        double approachSecs() { return meters(sLat, sLng, pLat, pLng) / APPROACH_SPEED; }
        double tripSecs() { return hasDrop() ? meters(pLat, pLng, dLat, dLng) / TRIP_SPEED : 900; }
        /** 2 heading to the pickup, 1 waiting there, 0 on the way to the drop, 5 completed, 4 cancelled. */
        int status(long now) {
            if (cancelled) return 4;
            double t = (now - bookedAt) / 1000.0;
            return t < approachSecs() ? 2 : t < approachSecs() + WAIT_AT_PICKUP ? 1 : t < approachSecs() + WAIT_AT_PICKUP + tripSecs() ? 0 : 5;
        }
        /** {lat, lng, bearing, seconds to the current target, meters to it}. */
        double[] cab(long now) {
            double t = (now - bookedAt) / 1000.0, a = approachSecs(), w = a + WAIT_AT_PICKUP;
            double[] from, to; double f;
            if (t < a) { from = new double[]{sLat, sLng}; to = new double[]{pLat, pLng}; f = t / a; }
            else if (t < w || !hasDrop()) { return new double[]{pLat, pLng, 0, 0, 0}; }
            else { from = new double[]{pLat, pLng}; to = new double[]{dLat, dLng}; f = Math.min(1, (t - w) / tripSecs()); }
            double lat = from[0] + (to[0] - from[0]) * f, lng = from[1] + (to[1] - from[1]) * f, left = meters(lat, lng, to[0], to[1]);
            double bearing = (Math.toDegrees(Math.atan2(to[1] - from[1], to[0] - from[0])) + 360) % 360;
            return new double[]{lat, lng, bearing, left / (t < a ? APPROACH_SPEED : TRIP_SPEED), left};
        }
        double km() { return hasDrop() ? Math.round(meters(pLat, pLng, dLat, dLng) / 100.0) / 10.0 : 5; }
        long fare() { return Math.round(50 + 15 * km()); }
    }

    static final String[] DRIVERS = {"Ramesh Patil", "Sunil Yadav", "Imran Shaikh", "Anil Kumar", "Vijay More"};
    private final Map<Integer, Trip> trips = new LinkedHashMap<>();
    private long clockOffset;

    static int toInt(String s) { try { return Integer.parseInt(s == null ? "" : s.trim()); } catch (NumberFormatException e) { return 0; } }

    /** Wall-clock time, as Bookings dates rides (inside the Robolectric sandbox a direct System.currentTimeMillis() reads the paused Android clock, near 1 Jan 1970). */
    long now() { return new Date().getTime() + clockOffset; }

    static double meters(double lat1, double lng1, double lat2, double lng2) { return Masters.meters(lat1, lng1, lat2, lng2); }

    /** Books a trip for this number now; a cab is assigned at once. Returns the job id. */
    public synchronized int book(String mobile, double pLat, double pLng, String pickup, double dLat, double dLng, String drop) {
        Trip t = new Trip(trips.size() + 1, mobile, pLat, pLng, pickup, dLat, dLng, drop, now());
        trips.put(t.jobId, t);
        return t.jobId;
    }

    /** The fares of this number's Simpl-paid trips (provider 10) that have ended since last asked: they go to the rider's Simpl dues. */
    synchronized long endedSimplFares(String mobile) {
        long fares = 0;
        for (Trip t : trips.values())
            if (t.paidWith == 10 && !t.simplBilled && t.mobile.equals(mobile) && t.status(now()) == 5) { t.simplBilled = true; fares += t.fare(); }
        return fares;
    }

    /** A ride now's trip takes the booking's reference, the cab it assigned and how it is paid (its booking object's keys), starting where that cab is. */
    synchronized void assign(int jobId, Map<String, Object> booking) {
        Trip t = trips.get(jobId);
        t.ref = (String) booking.get("booking_reference_id"); t.deviceId = (String) booking.get("CabDeviceId");
        t.driver = (String) booking.get("cab_driver_name"); t.driverNum = (String) booking.get("cab_driver_num"); t.cabNum = (String) booking.get("cab_num");
        t.sLat = Double.parseDouble((String) booking.get("CabLat")); t.sLng = Double.parseDouble((String) booking.get("CabLong"));
        t.paidWith = (Integer) booking.get("PaymentMode");
    }

    /** Moves the server's clock forward, so cabs drive on. */
    public synchronized void advance(long seconds) { clockOffset += seconds * 1000; }

    /** Seconds until the trip's cab reaches the pickup. */
    public synchronized long secondsToPickup(int jobId) { Trip t = trips.get(jobId); return (long) Math.ceil(t.approachSecs() - (now() - t.bookedAt) / 1000.0); }

    /** Seconds until the trip ends at the drop. */
    public synchronized long secondsToTripEnd(int jobId) { Trip t = trips.get(jobId); return (long) Math.ceil(t.approachSecs() + WAIT_AT_PICKUP + t.tripSecs() - (now() - t.bookedAt) / 1000.0); }

    /** How many times the trip's cab has been tracked. */
    public synchronized int polls(int jobId) { return trips.get(jobId).polls; }

    /** Whether the cab of this trip is still busy with it (not yet completed or cancelled). */
    synchronized boolean onTrip(int jobId) { Trip t = trips.get(jobId); return t != null && t.status(now()) < 4; }

    /** Gives a trip not yet over a new drop; false when there is no such trip. */
    synchronized boolean changeDrop(int jobId, double lat, double lng, String drop) {
        Trip t = trips.get(jobId);
        if (t == null || t.status(now()) >= 4) return false;
        t.dLat = lat; t.dLng = lng; t.drop = drop;
        return true;
    }

    synchronized void cancel(int jobId) { Trip t = trips.get(jobId); if (t != null) t.cancelled = true; }

    synchronized String mobileOf(int jobId) { Trip t = trips.get(jobId); return t == null ? null : t.mobile; }

    /** The booking object (the keys the booking parsers read), as the bookings list sends it. */
    public synchronized String bookingJson(int jobId) { return LocalServer.GSON.toJson(booking(trips.get(jobId))); }

    /** Stored feedback of a trip: rating, covid, tip, comment, categories, options, receipts sent. */
    public synchronized Map<String, Object> feedback(int jobId) {
        Trip t = trips.get(jobId);
        return map("rating", t.rating, "covid", t.covidRating, "tip", t.tip, "comment", t.comment, "category", t.category, "area", t.area,
                "subArea", t.subArea, "options", t.options, "receipts", t.receiptsSent);
    }

    /** The live trip of this number (cab heading to, waiting at or driving from the pickup), or null. */
    synchronized Trip activeTrip(String mobile) {
        Trip found = null;
        for (Trip t : trips.values()) if (t.mobile.equals(mobile) && t.status(now()) < 4) found = t;
        return found;
    }

    synchronized double[] cabPosition(Trip t) { return t.cab(now()); }

    private Map<String, Object> booking(Trip t) {
        long now = now();
        int status = t.status(now);
        double[] cab = t.cab(now);
        String[] states = {"On trip", "Cab arrived", "Cab assigned", "", "Cancelled", "Completed"};
        Date at = new Date(t.bookedAt);
        return map("id", String.valueOf(t.id), "job_id", String.valueOf(t.jobId), "PackageID", "0", "city_id", "1",
                "address", URLEncoder.encode(t.pickup, StandardCharsets.UTF_8), "isGenie", "0",
                "pickup_time", new SimpleDateFormat("HH:mm:ss", Locale.US).format(at), "pickup_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(at),
                "drop_location", t.hasDrop() ? t.drop : "NA", "status_id", String.valueOf(status), "status_state", states[status],
                "booking_reference_id", t.ref, "cab_driver_name", t.driver, "cab_driver_num", t.driverNum, "cab_driver_image", imageBase + t.deviceId + ".png",
                "cab_num", t.cabNum, "CabColor", "White", "CabModel", "Sedan", "CabDeviceId", t.deviceId, "ETA", String.valueOf((long) Math.ceil(cab[3] / 60)),
                "latitude", String.valueOf(t.pLat), "longitude", String.valueOf(t.pLng),
                "latitude_drop", String.valueOf(t.dLat), "longitude_drop", String.valueOf(t.dLng),
                "CabLat", String.valueOf(cab[0]), "CabLong", String.valueOf(cab[1]),
                "feedback_id", t.rating > 0 ? "Yes" : "No", "total_charge", status == 5 ? String.valueOf(t.fare()) : "0",
                "distance", String.valueOf(t.km()), "paid", status == 5 ? 1 : 0, "PaymentMode", t.paidWith, "ProviderID", t.paidWith, "PWSCash", 0,
                "waiting_period", "0", "cab_driver_rating", 4.6, "Vendor_ID", 1, "Vendor", "Cab Co",
                "ChauffeurRating", String.valueOf(t.rating), "CabCondition", "0", "Timeliness", "0", "OverallRating", String.valueOf(t.rating),
                "FeedbackDetails", t.comment, "isTipAllowed", t.tip == 0, "tipOptions", "20,50,100", "tipMessage", "Tip your driver partner",
                "start_otp", String.valueOf(1000 + t.jobId % 9000), "end_otp", "0", "waypoints", new ArrayList<>());
    }

    private Trip owned(Req r, int jobId) {
        Trip t = trips.get(jobId);
        String mobile = r.header("Mobile", "Mobilenumber");
        if (t == null || (!mobile.isEmpty() && !mobile.equals(t.mobile))) return null;
        return t;
    }

    // GET mobile/CabTrackACS/GetTrackMyCab.svc/rest/TrackMyCabV2?DeviceId=&Latitude=&Longitude=&user_type=&JobId=
    synchronized Reply track(Req r) {
        Trip t = owned(r, toInt(r.params().get("JobId")));
        if (t != null) t.polls++;
        String body = "[]";
        if (t != null && t.deviceId.equals(r.params().get("DeviceId")) && t.status(now()) < 4) {
            double[] cab = t.cab(now());
            int status = t.status(now());
            Map<String, Object> pos = map("Latitude", String.valueOf(cab[0]), "Longitude", String.valueOf(cab[1]),
                    "Direction", String.valueOf(Math.round(cab[2])), "CabStatus", String.valueOf(status),
                    "TrafficETA", (int) Math.ceil(cab[3] / 60), "ETADuration", Math.round(cab[3]) + "|" + Math.round(cab[4]),
                    "EnablePaymentMode", false, "PaymentMessgae", "", "PaymentInfoMessage", "Please pay the amount before the trip ends");
            body = LocalServer.GSON.toJson(List.of(pos));
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">"
                + body.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</string>";
        return new Reply(200, "application/xml; charset=utf-8", xml);
    }

    // POST mobile/mybookingslist/api/bookings {MobileNo, UserId}: the number's rides booked ahead, then its trips (live and over), newest first
    Reply bookings(Req r) {
        String mobile = r.header("Mobile");
        if (mobile.isEmpty()) mobile = r.json("MobileNo");
        if (!mobile.equals(r.json("MobileNo"))) throw new Unauthorized("Bookings of another number");
        List<Object> list = new ArrayList<>(ahead.apply(mobile)); // outside this lock: a booking takes the bookings' lock, then this one
        synchronized (this) {
            List<Trip> all = new ArrayList<>(trips.values());
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).mobile.equals(mobile)) list.add(booking(all.get(i)));
        }
        return json(map("StatusCode", 200, "StatusMessage", "success", "Data", list));
    }

    // POST mobile/TripFeedback/api/TripFeedback {MobileNo, JobId, OverallRating, FeedbackCategoryLevel1..3, FeedbackOptions, FeedbackDescription, TipAmount, CovidRating}
    synchronized Reply feedback(Req r) {
        Trip t = owned(r, toInt(r.json("JobId")));
        int rating = toInt(r.json("OverallRating"));
        double tip = r.json("TipAmount").isEmpty() ? 0 : Double.parseDouble(r.json("TipAmount"));
        String error = null;
        if (t == null) error = "Booking not found";
        else if (t.status(now()) != 5) error = "Feedback can be given once the trip is completed";
        else if ((rating < 1 || rating > 5) && r.json("FeedbackCategoryLevel1").isEmpty()) error = "Please rate your trip";
        else if (tip < 0 || tip > 0 && t.tip > 0) error = "Tip already paid for this trip";
        if (error != null) return json(map("StatusCode", 400, "StatusMessage", error));
        if (rating >= 1 && rating <= 5) t.rating = rating;
        t.covidRating = toInt(r.json("CovidRating"));
        t.tip += tip;
        if (!r.json("FeedbackDescription").isEmpty()) t.comment = r.json("FeedbackDescription");
        if (!r.json("FeedbackCategoryLevel1").isEmpty()) { t.category = r.json("FeedbackCategoryLevel1"); t.area = r.json("FeedbackCategoryLevel2"); t.subArea = r.json("FeedbackCategoryLevel3"); }
        if (!r.json("FeedbackOptions").isEmpty()) t.options = r.json("FeedbackOptions");
        return json(map("StatusCode", 200, "StatusMessage", "Success"));
    }

    // POST mobile/SendReceipt/api/Send {job_id, Vendor_ID}
    synchronized Reply sendReceipt(Req r) {
        Trip t = owned(r, toInt(r.json("job_id")));
        if (t == null) return json(map("StatusCode", 404, "StatusMessage", "Booking not found"));
        if (t.status(now()) != 5) return json(map("StatusCode", 400, "StatusMessage", "Receipt is available after the trip"));
        t.receiptsSent++;
        return json(map("StatusCode", 200, "StatusMessage", "Receipt for " + t.ref + " has been sent to your registered e-mail id"));
    }

    // GET mobile/TaxInvoice/ebill?id=<encrypted job id>: a one-page PDF invoice of a completed trip
    synchronized Reply invoice(Req r) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(r.params().getOrDefault("id", ""));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(INVOICE_KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
                new IvParameterSpec(Arrays.copyOf(all, 16)));
        Trip t = trips.get(toInt(new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8)));
        if (t == null || t.status(now()) != 5) return json(404, map("StatusCode", 404, "StatusMessage", "Invoice not found"));
        String text = "BT /F1 12 Tf 50 780 Td (Tax invoice " + t.ref + " job " + t.jobId + ") Tj 0 -20 Td (" + t.km() + " km, fare Rs " + t.fare() + ") Tj ET";
        String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Contents 4 0 R/Resources<</Font<</F1 5 0 R>>>>>>endobj\n"
                + "4 0 obj<</Length " + text.length() + ">>stream\n" + text + "\nendstream endobj\n5 0 obj<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
        return new Reply(200, "application/pdf", pdf);
    }
}
