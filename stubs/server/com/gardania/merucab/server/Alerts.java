// Local stand-in for the account and safety services: profile and emergency-contact updates, profile photo uploads, SOS alerts stored and shown to the alerting user's contacts.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps SOS alerts and uploaded profile photos in memory under this object's lock, while profile
 * fields live on Accounts users and change only under the accounts lock. makeAlert stores an alert
 * with ids counted up from 501. It keeps only the contact numbers that pass validNumber, cut to
 * their last 10 digits, together with any cab details sent, and adds the caller's active trip cab
 * when that job is not already listed. alertDetails answers the alerting number, one of its
 * contacts, or a caller with no Mobilenumber header, and reports the cab's position instead while
 * that trip's status is 0. A photo upload is taken from the multipart body and kept only if its
 * first two bytes are the JPEG start marker.
 */
public final class Alerts {
    static final class Alert {
        final int id; final String mobile, name, time; final double lat, lng; final List<String> contacts = new ArrayList<>();
        final List<Map<String, Object>> cabs = new ArrayList<>();
        Alert(int id, String mobile, String name, String time, double lat, double lng) {
            this.id = id; this.mobile = mobile; this.name = name; this.time = time; this.lat = lat; this.lng = lng;
        }
    }

    private final LocalServer server;
    private final Map<Integer, Alert> alerts = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextId = 501;

    Alerts(LocalServer server) { this.server = server; }

    /** The alert's contact numbers, or null when there is no such alert. */
    public synchronized List<String> alertContacts(int id) { Alert a = alerts.get(id); return a == null ? null : new ArrayList<>(a.contacts); }

    /** Size of the profile photo last uploaded by this user id, or -1. */
    public synchronized int imageSize(int userId) { byte[] b = images.get(String.valueOf(userId)); return b == null ? -1 : b.length; }

    synchronized byte[] image(String userId) { return images.get(userId); }

    private static boolean validNumber(String s) { return s.replaceFirst("^\\+?91(?=\\d{10}$)", "").matches("[6-9]\\d{9}"); }

    private static String last10(String s) { return s.length() > 10 ? s.substring(s.length() - 10) : s; }

    // Genie updateUserDetails {userid, name, email, tracking_num, contact1_name/_number, contact2_name/_number, emergency_contacts[{e_name, e_number}]}
    Reply updateProfile(Req r) {
        Accounts.User u;
        synchronized (server.accounts) { u = server.accounts.requireUser(r); }
        if (u == null || !String.valueOf(u.id).equals(r.json("userid"))) return json(map("MSG1", 0, "MSG2", "User not found"));
        String name = r.json("name").trim(), email = r.json("email").trim().toLowerCase(Locale.US), tracking = r.json("tracking_num").trim();
        String[][] contacts = {{r.json("contact1_name"), r.json("contact1_number")}, {r.json("contact2_name"), r.json("contact2_number")}};
        JsonArray more = r.json().has("emergency_contacts") && r.json().get("emergency_contacts").isJsonArray() ? r.json().getAsJsonArray("emergency_contacts") : new JsonArray();
        String error = null;
        if (name.isEmpty()) error = "Please enter your name";
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "Please enter a valid email address";
        else if (!tracking.isEmpty() && !validNumber(tracking)) error = "Please enter a valid tracking number";
        for (String[] c : contacts) if (error == null && !c[1].isEmpty() && (!validNumber(c[1]) || c[0].trim().isEmpty())) error = "Invalid emergency contact " + c[1];
        for (JsonElement e : more) {
            JsonObject o = e.getAsJsonObject();
            if (error == null && (!validNumber(o.get("e_number").getAsString()) || o.get("e_name").getAsString().trim().isEmpty())) error = "Invalid emergency contact " + o.get("e_number").getAsString();
        }
        if (error == null && (last10(contacts[0][1]).equals(u.mobile) || last10(contacts[1][1]).equals(u.mobile))) error = "Your own number cannot be an emergency contact";
        if (error != null) return json(map("MSG1", 0, "MSG2", error));
        synchronized (server.accounts) {
            u.name = name; u.email = email; u.trackingNum = tracking;
            u.contact1Name = contacts[0][0]; u.contact1Number = contacts[0][1]; u.contact2Name = contacts[1][0]; u.contact2Number = contacts[1][1];
            u.emergencyContacts = more.toString();
        }
        return json(map("MSG1", 1, "MSG2", "Profile updated", "DATA", true));
    }

    // Genie makeAlert {latitude, longitude, contact1..n_name/_number, userid, customer_name, alert_time, customer_mobile, cab_details?}
    synchronized Reply makeAlert(Req r) {
        String mobile = r.header("Mobilenumber");
        if (mobile.isEmpty()) mobile = r.json("customer_mobile");
        double lat = num(r.json("latitude")), lng = num(r.json("longitude"));
        if (lat == 0 && lng == 0) return json(map("MSG1", 0, "MSG2", "Location not available"));
        Alert a = new Alert(nextId, mobile, r.json("customer_name"), r.json("alert_time").isEmpty() ? Masters.format(System.currentTimeMillis()) : r.json("alert_time"), lat, lng);
        for (int i = 1; r.json().has("contact" + i + "_number"); i++) {
            String n = r.json("contact" + i + "_number");
            if (validNumber(n)) a.contacts.add(last10(n));
        }
        if (a.contacts.isEmpty()) return json(map("MSG1", 0, "MSG2", "Please add an emergency contact"));
        JsonElement cabs = r.json().get("cab_details");
        if (cabs != null && cabs.isJsonArray()) {
            for (JsonElement e : cabs.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                a.cabs.add(map("cab_number", str(o, "cab_number"), "job_id", str(o, "job_id"), "plus_meru", str(o, "isgenie"),
                        "driver_num", str(o, "driver_num"), "driver_name", str(o, "driver_name")));
            }
        }
        Trips.Trip live = server.trips.activeTrip(mobile);
        if (live != null && a.cabs.stream().noneMatch(c -> String.valueOf(live.jobId).equals(c.get("job_id"))))
            a.cabs.add(map("cab_number", live.cabNum, "job_id", String.valueOf(live.jobId), "plus_meru", "0", "driver_num", live.driverNum, "driver_name", live.driver));
        alerts.put(nextId++, a);
        return json(map("MSG1", 1, "MSG2", "success", "DATA", map("emergency_id", String.valueOf(a.id))));
    }

    // Genie getAlertDetails {emergency_id}: for the alerting user or one of the alert's contacts; the position follows the user's live trip
    synchronized Reply alertDetails(Req r) {
        Alert a = alerts.get(Trips.toInt(r.json("emergency_id")));
        String me = last10(r.header("Mobilenumber"));
        if (a == null) return json(map("MSG1", 0, "MSG2", "Alert not found"));
        if (!me.isEmpty() && !me.equals(a.mobile) && !a.contacts.contains(me)) return json(map("MSG1", 0, "MSG2", "You are not an emergency contact of this user"));
        double lat = a.lat, lng = a.lng;
        Trips.Trip live = server.trips.activeTrip(a.mobile);
        if (live != null && live.status(server.trips.now()) == 0) { double[] cab = server.trips.cabPosition(live); lat = cab[0]; lng = cab[1]; }
        return json(map("MSG1", 1, "MSG2", "success", "DATA", map("customer_mobile", a.mobile, "customer_name", a.name,
                "job_id", a.cabs.isEmpty() ? "0" : a.cabs.get(0).get("job_id"), "alert_time", a.time,
                "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "cab_details", a.cabs)));
    }

    // POST app/api/user/profile/image_upload, multipart: user_id, image_type and the picture file
    Reply uploadImage(Req r) {
        Accounts.User u;
        synchronized (server.accounts) { u = server.accounts.requireUser(r); }
        String type = r.headers.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (u == null || b < 0) return json(400, map("code", 400, "status", "fail", "message", "Multipart form expected"));
        String boundary = "--" + type.substring(b + 9), userId = "", file = null;
        for (String part : r.body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), value = part.substring(head + 4).replaceFirst("\r\n$", "");
            if (headers.contains("filename=")) file = value;
            else if (headers.contains("name=\"user_id\"")) userId = value.trim();
        }
        if (!String.valueOf(u.id).equals(userId)) return json(map("code", 403, "status", "fail", "message", "Photo of another user"));
        byte[] bytes = file == null ? new byte[0] : file.getBytes(StandardCharsets.ISO_8859_1);
        if (bytes.length < 4 || (bytes[0] & 0xff) != 0xFF || (bytes[1] & 0xff) != 0xD8) return json(map("code", 400, "status", "fail", "message", "Please upload a JPEG picture"));
        String path;
        synchronized (this) { images.put(userId, bytes); path = server.baseUrl() + "app/profile/images/" + userId + "_" + bytes.length + ".jpg"; }
        synchronized (server.accounts) { u.profileImage = path; }
        return json(map("code", 200, "status", "success", "data", path));
    }

    private static double num(String s) { try { return Double.parseDouble(s); } catch (NumberFormatException e) { return 0; } }

    private static String str(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? "" : e.getAsString(); }
}
