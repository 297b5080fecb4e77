// Local stand-in for the app's backends: push-notification acknowledgements, the booking a push names, safe-drop answers and customer events.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.LocalServer.Unauthorized;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Notifications {
    static final String BOOKING_KEY = "YOUR_ENCRYPTION_KEY";

    private final LocalServer server;
    private final List<String> acks = new ArrayList<>();

    Notifications(LocalServer server) { this.server = server; }

    synchronized List<String> acks() { return new ArrayList<>(acks); }

    private String owner(Req r, String mobile) {
        String token = r.header("Authorization", "Oauthtoken");
        if (mobile.isEmpty()) mobile = r.header("Mobile", "Mobilenumber");
        if (token.isEmpty() || !token.equals(server.accounts.tokenFor(mobile))) throw new Unauthorized("Auth token not issued to " + mobile);
        return mobile;
    }

    // POST PushNotificationACK/V1/WalletNotAck {MobileNo, NotificationID, NotificationType, NotificationReceviedTime}
    synchronized Reply walletNotAck(Req r) {
        String mobile = r.json("MobileNo"), id = r.json("NotificationID"), type = r.json("NotificationType");
        if (!mobile.matches("\\d{10}") || id.isEmpty() || !type.matches("[1-4]") || r.json("NotificationReceviedTime").isEmpty())
            return json(map("StatusCode", 400, "StatusMessage", "MobileNo, NotificationID, NotificationType and NotificationReceviedTime required"));
        acks.add("wallet id=" + id + " type=" + type + " mobile=" + mobile);
        return json(map("StatusCode", 200, "StatusMessage", "Success"));
    }

    // POST ETSBooking/tripendacknowledgement {..., noti_feedback, job_id, customer_mobile, latitude, longitude, ...}
    synchronized Reply tripEndAck(Req r) {
        String mobile = owner(r, r.json("customer_mobile")), answer = r.json("noti_feedback");
        if (!answer.equals("Yes") && !answer.equals("No")) return json(map("StatusCode", 400, "StatusMessage", "noti_feedback must be Yes or No"));
        if (r.json("job_id").isEmpty()) return json(map("StatusCode", 400, "StatusMessage", "job_id required"));
        acks.add("safedrop job=" + r.json("job_id") + " answer=" + answer + " mobile=" + mobile + " at=" + r.json("latitude") + "," + r.json("longitude"));
        return json(map("StatusCode", 200, "StatusMessage", answer.equals("Yes") ? "Glad you reached safely" : "Your emergency contacts are being informed"));
    }

    // GET JobBookingDetails/api/JobBooking?id=<encrypted job id> (JobBookingParser)
    synchronized Reply jobBooking(Req r) {
        String mobile = owner(r, "");
        String job;
        try {
            byte[] all = Base64.getMimeDecoder().decode(r.params().getOrDefault("id", ""));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(BOOKING_KEY.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new IvParameterSpec(Arrays.copyOf(all, 16)));
            job = new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return json(map("MSG1", "fail", "MSG2", 0, "message", "Invalid booking id"));
        }
        int jobId = Trips.toInt(job);
        if (!mobile.equals(server.trips().mobileOf(jobId))) return json(map("MSG1", "fail", "MSG2", 0, "message", "Booking not found"));
        return json(map("MSG1", "success", "MSG2", 1, "DATA", List.of(JsonParser.parseString(server.trips().bookingJson(jobId)))));
    }

    // POST CustomerAppEvents/TagCustomerEvents {DeviceType, JobID, MobileNumber, EventName, EventDateTime, CabRegistrationNo}
    synchronized Reply customerEvent(Req r) {
        String mobile = owner(r, r.json("MobileNumber"));
        if (r.json("EventName").isEmpty()) return json(map("StatusCode", 400, "StatusMessage", "EventName required"));
        acks.add("event " + r.json("EventName") + " job=" + r.json("JobID") + " mobile=" + mobile);
        return json(map("StatusCode", 200, "StatusMessage", "Success"));
    }
}
