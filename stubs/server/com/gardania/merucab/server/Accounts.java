// Local stand-in for the app's backends: users by mobile number, OTP login, auth tokens, profile, version check, T&C, FCM keys, installs, Google auth codes.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.LocalServer.Unauthorized;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Accounts {
    static final long OTP_LIFETIME_MS = 10 * 60 * 1000;
    static final int OTP_MAX_TRIES = 5;

    static final class User {
        final int id; final String mobile; final String created;
        String name = "", email = "", title = "", trackingNum = "", token, gcmKey = "", utm = "", advId = "";
        String gAuthCode, gAuthDevice;
        String contact1Name = "", contact1Number = "", contact2Name = "", contact2Number = "", emergencyContacts = "[]", profileImage = "";
        int tandc;
        User(int id, String mobile, String created) { this.id = id; this.mobile = mobile; this.created = created; }
    }

    private static final class Otp {
        final String code; final long expires; int tries;
        Otp(String code, long expires) { this.code = code; this.expires = expires; }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> installs = new HashMap<>();
    private final Map<String, String> deviceGcmKeys = new HashMap<>();
    private String minimumVersion = "200", currentVersion = "233";
    private int nextUserId = 1001;

    synchronized String otpFor(String mobile) { Otp o = otps.get(mobile); return o == null ? null : o.code; }

    synchronized String tokenFor(String mobile) { User u = users.get(mobile); return u == null ? null : u.token; }

    synchronized String utmOf(String mobile) { User u = users.get(mobile); return u == null ? null : u.utm; }

    synchronized String gAuthCodeOf(String mobile) { User u = users.get(mobile); return u == null ? null : u.gAuthCode; }

    synchronized String emailOf(String mobile) { User u = users.get(mobile); return u == null ? "" : u.email; }

    synchronized void setVersions(String minimum, String current) { minimumVersion = minimum; currentVersion = current; }

    /** A call that sends a token (Oauthtoken or Authorization) must send one issued to the number it names. */
    synchronized void checkToken(Req r) {
        String token = r.header("Oauthtoken", "Authorization");
        if (token.isEmpty()) return;
        String owner = tokens.get(token);
        if (owner == null) throw new Unauthorized("Invalid auth token");
        String mobile = r.header("Mobilenumber", "Mobile", "mobile");
        if (!mobile.isEmpty() && !mobile.equals(owner)) throw new Unauthorized("Auth token not issued to " + mobile);
    }

    User requireUser(Req r) {
        String token = r.header("Oauthtoken", "Authorization");
        if (token.isEmpty()) throw new Unauthorized("Auth token required");
        return users.get(tokens.get(token));
    }

    // POST app/api/otp/generate, form mobile_number
    synchronized Reply generateOtp(Req r) {
        String mobile = r.form().getOrDefault("mobile_number", r.header("Mobilenumber"));
        if (!mobile.matches("\\d{10}")) return json(map("code", 400, "status", "fail", "message", "Please enter a valid 10 digit mobile number"));
        User u = users.computeIfAbsent(mobile, m -> new User(nextUserId++, m, Masters.format(System.currentTimeMillis())));
        // The code is only stored here, where verifyOtp checks it and otpFor reads it back.
        // Nothing is delivered to the phone, whereas in a real OTP login the code reaches the
        // number by message.
        otps.put(mobile, new Otp(String.format(Locale.US, "%04d", random.nextInt(10000)), System.currentTimeMillis() + OTP_LIFETIME_MS));
        return json(map("code", 200, "status", "success", "message", "OTP sent to ******" + mobile.substring(6),
                "data", map("user_id", String.valueOf(u.id))));
    }

    // POST app/api/otp/verify, form mobile_number, otp_number
    synchronized Reply verifyOtp(Req r) {
        String mobile = r.form("mobile_number"), code = r.form("otp_number");
        Otp o = otps.get(mobile);
        String error = null;
        if (o == null) error = "Please request an OTP first";
        else if (System.currentTimeMillis() > o.expires) { otps.remove(mobile); error = "OTP expired, please request a new one"; }
        else if (!o.code.equals(code)) {
            error = "Invalid OTP";
            if (++o.tries >= OTP_MAX_TRIES) { otps.remove(mobile); error = "Too many attempts, please request a new OTP"; }
        }
        if (error != null) return json(map("code", 400, "status", "fail", "message", error));
        otps.remove(mobile);
        User u = users.get(mobile);
        if (u.token != null) tokens.remove(u.token);
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder t = new StringBuilder();
        for (byte x : b) t.append(String.format("%02x", x));
        u.token = t.toString();
        tokens.put(u.token, mobile);
        return json(map("code", 200, "status", "success", "message", "OTP verified",
                "data", map("auth_token", u.token, "user_id", String.valueOf(u.id))));
    }

    // POST app/api/user, form imageType, lat, lng, s_token (UserLoginResponseParser)
    synchronized Reply profile(Req r) {
        User u = requireUser(r);
        Map<String, Object> details = map("id", u.id, "title", u.title, "name", u.name, "profile_image", u.profileImage, "tandc", u.tandc,
                "auth_token", u.token, "email", u.email, "mobile_num", u.mobile, "tracking_num", u.trackingNum,
                "contact1_name", u.contact1Name, "contact1_number", u.contact1Number, "contact2_name", u.contact2Name,
                "contact2_number", u.contact2Number, "emergency_contacts", u.emergencyContacts,
                "home_tagged_address_id", 0, "office_tagged_address_id", 0, "created_date", u.created);
        return json(map("code", 200, "status", "success", "message", "success",
                "data", map("details", details, "show_promo", 0, "WalletPromoUrl", "", "corporate_user", false)));
    }

    // POST app/api/user/profile, form name, email, utm, adv_id (GrantType: register)
    synchronized Reply register(Req r) {
        User u = requireUser(r);
        String name = r.form("name").trim(), email = r.form("email").trim().toLowerCase(Locale.US);
        String error = null;
        if (name.isEmpty()) error = "Please enter your name";
        else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) error = "Please enter a valid email address";
        else if (!u.name.isEmpty() && !u.email.isEmpty()) error = "Mobile number already registered";
        else for (User o : users.values()) if (o != u && email.equals(o.email)) error = "Email address already registered with another mobile number";
        if (error != null) return json(map("code", 400, "status", "fail", "message", error));
        u.name = name; u.email = email; u.utm = r.form("utm"); u.advId = r.form("adv_id");
        return json(map("code", 200, "status", "success", "message", "Profile updated"));
    }

    // POST app/api/installs, form gcmkey, imei_no, adv_id
    synchronized Reply installTracker(Req r) {
        String device = r.form("imei_no");
        if (device.isEmpty()) return json(map("code", 400, "status", "fail", "message", "imei_no required"));
        boolean known = installs.containsKey(device);
        Map<String, String> in = installs.computeIfAbsent(device, d -> new HashMap<>(Map.of("id", String.valueOf(installs.size() + 1), "first_seen", Masters.format(System.currentTimeMillis()))));
        in.put("gcmkey", r.form("gcmkey"));
        in.put("adv_id", r.form("adv_id"));
        return json(map("code", 200, "status", "success", "message", known ? "Install updated" : "Install recorded",
                "data", map("install_id", Integer.parseInt(in.get("id")))));
    }

    // Genie checkAndroidVersion {APIVersion, device_id, AndroidVersion, DeviceName}; the app's version is its AppVersion header
    synchronized Reply checkVersion(Req r) {
        String version = r.header("AppVersion");
        if (version.isEmpty()) version = r.json("APIVersion");
        int code;
        String title, message;
        if (compareVersions(version, minimumVersion) < 0) {
            code = 202; title = "Update required"; message = "Version " + version + " is no longer supported. Please update to version " + currentVersion + ".";
        } else if (compareVersions(version, currentVersion) < 0) {
            code = 101; title = "Update available"; message = "Version " + currentVersion + " is available.";
        } else {
            code = 100; title = ""; message = "Your app is up to date";
        }
        return json(map("MSG1", code, "MSG2", message, "MSCode", code, "MSMessage", message, "Title", title,
                "Button1", code == 100 ? "" : "Update", "Button2", code == 202 ? "Exit" : code == 101 ? "Later" : "",
                "PlayURL", "market://details?id=com.gardania.merucab", "FbId", "", "background_base_url", ""));
    }

    // Genie acceptTandC {phonenumber, device_id, device_type}
    synchronized Reply acceptTc(Req r) {
        String mobile = r.json("phonenumber");
        User u = users.get(mobile.isEmpty() ? r.header("Mobilenumber") : mobile);
        if (u == null) return json(map("MSG1", 0, "MSG2", "User not found"));
        u.tandc = 1;
        return json(map("MSG1", 1, "MSG2", "success", "DATA", true));
    }

    // Genie check_notify {"gcm_key": token}, for the number in Mobilenumber or else the DeviceId
    synchronized Reply updateGcmKey(Req r) {
        String key = r.json("gcm_key");
        if (key.isEmpty()) return json(map("MSG1", 0, "MSG2", "gcm_key missing"));
        User u = users.get(r.header("Mobilenumber"));
        if (u != null) u.gcmKey = key; else deviceGcmKeys.put(r.header("DeviceId"), key);
        return json(map("MSG1", 1, "MSG2", "success", "DATA", true));
    }

    // GET mobile/MCabBooking/Booking.svc/rest/SaveGAuthInfo?LoginID=<mobile>&DeviceID=&AuthCode= (SaveGAuthInfoResponse)
    synchronized Reply saveGAuthInfo(Req r) {
        User u = users.get(r.params().getOrDefault("LoginID", ""));
        String device = r.params().getOrDefault("DeviceID", ""), code = r.params().getOrDefault("AuthCode", "");
        if (u == null || device.isEmpty() || code.isEmpty())
            return json(400, map("code", 400, "message", u == null ? "Unknown LoginID" : "DeviceID and AuthCode required"));
        String result = u.gAuthCode == null ? "Saved" : "Updated";
        u.gAuthCode = code;
        u.gAuthDevice = device;
        return json(map("SaveGAuthInfoResult", result));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
