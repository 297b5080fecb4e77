// Local stand-in for the app's backends (app/, mobile/, maps/ and web/ hosts) on free localhost ports (http and https): the HTTP frame and route table.
package com.gardania.merucab.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Binds an HTTP and an HTTPS server to loopback on free ports, sharing one daemon thread pool and
 * one dispatcher. The constructor must create each service object before the routes that refer to
 * it, because a method reference bound to a null field throws at once. Each request path, with
 * leading slashes removed and URL-decoded, is matched exactly, or else by the first registered
 * prefix ending in "/". Multipart bodies are read as ISO-8859-1 so each byte stays one char for
 * the photo upload. The Accounts token check runs before any handler: Unauthorized becomes a 401
 * with an ATV header, and any other exception becomes a 500 carrying its text. Genie script calls
 * are split into an action and its JSON and sent on to per-action handlers, and every request's
 * method, path and body are recorded for the public accessors.
 */
public class LocalServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    interface Route { Reply handle(Req r) throws Exception; }

    /** Thrown by a handler when the call's auth token is missing or wrong. */
    static final class Unauthorized extends RuntimeException {
        Unauthorized(String why) { super(why); }
    }

    static final class Reply {
        final int status; final String type; final String body; final Map<String, String> headers = new LinkedHashMap<>();
        byte[] bytes;
        Reply(int status, String type, String body) { this.status = status; this.type = type; this.body = body; }
    }

    static final class Req {
        final String method, path, rawQuery, body; final Headers headers;
        private Map<String, String> form, params; private JsonObject json;
        Req(String method, String path, String rawQuery, String body, Headers headers) {
            this.method = method; this.path = path; this.rawQuery = rawQuery; this.body = body; this.headers = headers;
        }
        /** First non-empty value among the given header names ("" when none; the app sends "null" for an unset pref). */
        String header(String... names) {
            for (String n : names) {
                String v = headers.getFirst(n);
                if (v != null && !v.isEmpty() && !"null".equals(v)) return v;
            }
            return "";
        }
        Map<String, String> form() { return form != null ? form : (form = parseForm(body)); }
        Map<String, String> params() { return params != null ? params : (params = parseForm(rawQuery)); }
        String form(String key) { return form().getOrDefault(key, ""); }
        JsonObject json() {
            if (json == null) {
                JsonElement e = body.isBlank() ? null : JsonParser.parseString(body);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }
        String json(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Route> genieActions = new LinkedHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> lastBodies = Collections.synchronizedMap(new LinkedHashMap<>());
    private final HttpServer http;
    private final HttpsServer https;
    private final SSLContext tls;
    private final ExecutorService pool;
    final Accounts accounts;
    final Masters masters;
    final Trips trips = new Trips();
    final Alerts alerts = new Alerts(this);
    final Bookings bookings = new Bookings(this);
    final Places places = new Places(this);
    final Payments payments;
    final Notifications notifications;
    final Airport airport;

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls = loadTls()));
        masters = new Masters(this);
        accounts = new Accounts();
        // app/ host: Retrofit OTP login, REST user calls, Genie PHP scripts (one Action per call)
        route("app/api/otp/generate", accounts::generateOtp);
        route("app/api/otp/verify", accounts::verifyOtp);
        route("app/api/user", accounts::profile);
        route("app/api/user/profile", accounts::register);
        route("app/api/installs", accounts::installTracker);
        route("mobile/MCabBooking/Booking.svc/rest/SaveGAuthInfo", accounts::saveGAuthInfo);
        route("app/api/sync/services", masters::masterSync);
        route("app/assets/GenieServices/GenieUsersAPI.php", this::genie);
        route("app/assets/GenieServicesV1/GenieUsersAPI.php", this::genie);
        route("app/assets/GenieServices/GenieServicesAPI.php", this::genie);
        route("app/assets/GenieServices/GenieBookingAPI.php", this::genie);
        genieActions.put("checkAndroidVersion", accounts::checkVersion);
        genieActions.put("acceptTandC", accounts::acceptTc);
        genieActions.put("check_notify", accounts::updateGcmKey);
        // mobile/ host (.NET-style JSON services)
        route("mobile/NearbyCabsV14/V1/NearByCabs", masters::nearbyCabs);
        route("mobile/CityFares/v1/GetPackageDetails", masters::packageDetails);
        route("app/CityFares/v1/GetPackageDetails", masters::packageDetails);
        // maps/ host
        route("maps/maps/geocode", masters::geocode);
        route("maps/maps/distancematrix", masters::distanceMatrix);
        route("maps/api/gld", masters::searchPlaces);
        route("maps/api/ld", masters::sendPlaces);
        route("maps/polygon/", masters::polygon);
        airport = new Airport(this);
        route("mobile/ExactoFare/V4/GetFare", airport::fare);
        route("mobile/AppDisplayOffersWebAPI/GetAppDisplayOffers", airport::offers);
        route("web/mobile/offers/index.html", airport::offersPage);
        route("mobile/CustomerAirportCabBooking/V1/CustomerBooking", airport::airportBooking);
        route("mobile/CorporateBooking/V1/CorporateAirportBooking", airport::airportBooking);
        route("mobile/Reserve/v1/prebookingdata", airport::preBooking);
        route("mobile/Reserve/v2/booking", airport::reserveBooking);
        route("mobile/Reserve/v1/reservebookinglist", airport::reserveList);
        route("mobile/Reserve/v1/bookingdetail", new Home(this)::reserveDetail);
        route("mobile/MeruPaymentWeb/RazorPayment", airport::paymentPage);
        route("mobile/MeruPaymentWeb/RazorPay/Pay", airport::pay);
        route("mobile/Tagging/V1/GetJobDetailsByCabNo", airport::jobDetails);
        route("mobile/Tagging/V1/Tagging", airport::tag);
        route("mobile/Tagging/V1/TaggingAck", airport::tagAck);
        payments = new Payments(this);
        String pay = "mobile/MWPay/UserPayment.svc/";
        route(pay + "WalletStatusV2", payments::walletStatus);
        route(pay + "CheckBalance", payments::checkBalance);
        route(pay + "OTPGeneration", payments::otpGeneration);
        route(pay + "Register", payments::register);
        route(pay + "AddMoney", payments::addMoney);
        route(pay + "Acknowledge", payments::acknowledge);
        route(pay + "UpdateProvider", payments::updateProvider);
        route("mobile/Gateway/Paytm", payments::gatewayPage);
        route("mobile/Gateway/Freecharge", payments::gatewayPage);
        route("mobile/Gateway/Jio", payments::gatewayPage);
        route("mobile/Gateway/MobiKwik", payments::gatewayPage);
        route("mobile/Gateway/mobilePaymentResponse.do", payments::mobikwikResult);
        route("mobile/Gateway/zaakpay.js", payments::zaakpayKey);
        route("mobile/Gateway/paymentmappings", payments::bankList);
        route("mobile/Gateway/Simpl", payments::simplDues);
        route("mobile/Gateway/Simpl/ZeroClickToken", payments::simplToken);
        route(pay + "FetchCards", payments::fetchCards);
        route(pay + "DeleteCard", payments::deleteMobikwikCard);
        route("mobile/MeruPaymentApp/v1/deleteCard", payments::deleteCard);
        route("mobile/MeruPaymentWeb/RazorAddCard", payments::addCardPage);
        route("mobile/MeruPaymentWeb/RazorAddCard/Save", payments::addCardSave);
        route("mobile/Wallet/v1/Balance", payments::balance);
        notifications = new Notifications(this);
        route("mobile/PushNotificationACK/V1/WalletNotAck", notifications::walletNotAck);
        route("mobile/ETSBooking/tripendacknowledgement", notifications::tripEndAck);
        route("mobile/JobBookingDetails/api/JobBooking", notifications::jobBooking);
        route("mobile/CustomerAppEvents/TagCustomerEvents", notifications::customerEvent);
        route("mobile/booking/currentbooking/book", bookings::current);
        route("mobile/booking/advancebooking/book", bookings::advance);
        route("mobile/BookingCancellation/api/CancelBooking", bookings::cancel);
        route("mobile/UpdateDropLocation/api/Update", bookings::updateDrop);
        route("mobile/UserBookingDetails/api/BookingDataV3", bookings::upcoming);
        route("mobile/RecentAddressAPI/api/GetRecentAddressWithSpots", places::recent);
        route("mobile/GeoCodeInfo/ReverseGeoCoding", places::reverseGeocode);
        route("app/api/user/favorite/update/", places::update);
        genieActions.put("getFavoriteAddress", places::list);
        genieActions.put("addFavoriteAddress", places::add);
        genieActions.put("addTag", places::tag);
        genieActions.put("deleteFavoriteAddress", places::delete);
        route("mobile/CabTrackACS/GetTrackMyCab.svc/rest/TrackMyCabV2", trips::track);
        route("mobile/mybookingslist/api/bookings", trips::bookings);
        route("mobile/TripFeedback/api/TripFeedback", trips::feedback);
        route("mobile/SendReceipt/api/Send", trips::sendReceipt);
        route("mobile/TaxInvoice/ebill", trips::invoice);
        route("app/api/user/profile/image_upload", alerts::uploadImage);
        genieActions.put("updateUserDetails", alerts::updateProfile);
        genieActions.put("makeAlert", alerts::makeAlert);
        genieActions.put("getAlertDetails", alerts::alertDetails);
        Images images = new Images(this);
        trips.imageBase = baseUrl() + "images/drivers/";
        trips.ahead = bookings::ahead;
        route("images/", images::image);
        route("app/profile/images/", images::image);
        route("web/", LocalServer::webPage);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "local-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        https.createContext("/", this::serve);
        https.setExecutor(pool);
    }

    /** The https port's key and trust: a self-signed certificate for the loopback address, made once by the JDK's keytool into target/. */
    private static SSLContext loadTls() throws IOException {
        char[] pass = "localserver".toCharArray();
        File store = new File("target/localserver.p12");
        try {
            if (!store.exists()) {
                File tmp = File.createTempFile("localserver", ".p12", store.getAbsoluteFile().getParentFile());
                tmp.delete();
                Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", tmp.getPath(), "-storetype", "PKCS12",
                        "-storepass", new String(pass), "-alias", "local", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=localhost",
                        "-ext", "SAN=dns:localhost,ip:" + InetAddress.getLoopbackAddress().getHostAddress()).redirectErrorStream(true).start();
                p.getInputStream().readAllBytes();
                if (p.waitFor() != 0 || !tmp.renameTo(store)) throw new IOException("keytool failed for " + store);
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) { ks.load(in, pass); }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(ks, pass);
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(ks);
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Binds the loopback interface on a free port and starts serving. */
    public static LocalServer start() {
        try {
            LocalServer s = new LocalServer();
            s.http.start();
            s.https.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    /** The same routes over https; clients trust it through {@link #tls()}. */
    public String secureUrl() {
        return "https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + https.getAddress().getPort() + "/";
    }

    /** TLS context that trusts the https port's certificate. */
    public SSLContext tls() { return tls; }

    public void stop() {
        https.stop(0);
        http.stop(0);
        pool.shutdownNow();
    }

    /** The OTP last sent to this number (what its SMS would carry), or null. */
    public String otpFor(String mobile) { return accounts.otpFor(mobile); }

    /** The install source (utm) this number registered with, or null. */
    public String utmOf(String mobile) { return accounts.utmOf(mobile); }

    /** The auth token issued to this number at its last OTP verification, or null. */
    public String tokenFor(String mobile) { return accounts.tokenFor(mobile); }

    /** The Google auth code registered for this number, or null. */
    public String googleAuthCodeOf(String mobile) { return accounts.gAuthCodeOf(mobile); }

    /** Version strings the version check compares the app's against. */
    public void setVersions(String minimum, String current) { accounts.setVersions(minimum, current); }

    /** Status of the booking with this job id ("Confirmed", "Cancelled"), or null when the server holds none. */
    public String bookingStatus(int jobId) { return bookings.status(jobId); }

    /** The OTP last sent for linking this wallet provider to this number, or null. */
    public String walletOtpFor(String mobile, int providerId) { return payments.otpFor(mobile, providerId); }

    /** The balance of this number's linked wallet, or null when not linked. */
    public String walletBalance(String mobile, int providerId) { return payments.balanceOf(mobile, providerId); }

    /** The provider (or saved card) id that is this number's default payment mode. */
    public int defaultPaymentMode(String mobile) { return payments.defaultOf(mobile); }

    /** Wallet add-money orders acknowledged so far, as "orderId status". */
    public List<String> walletAcks() { return payments.acknowledgements(); }

    /** Moves the payment backend's clock forward, so wallet links age. */
    public void advancePaymentClock(long seconds) { payments.advance(seconds); }

    /** Notification acknowledgements received so far, as "kind field=value ...". */
    public List<String> notificationAcks() { return notifications.acks(); }

    /** Trips: booking a cab for a number, the server clock, stored feedback. */
    public Trips trips() { return trips; }

    /** SOS alerts and uploaded profile photos. */
    public Alerts alerts() { return alerts; }

    /** "METHOD path" of each request served so far. */
    public List<String> calls() { synchronized (calls) { return new ArrayList<>(calls); } }

    /** Body of the last request to this path (null before any). */
    public String lastBody(String path) { return lastBodies.get(path); }

    public static void main(String[] args) {
        System.out.println(start().baseUrl());
    }

    void route(String path, Route r) { routes.put(path, r); }

    private Route find(String path) {
        Route r = routes.get(path);
        if (r != null) return r;
        for (Map.Entry<String, Route> e : routes.entrySet())
            if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) return e.getValue();
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            path = URLDecoder.decode(path, StandardCharsets.UTF_8);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            String body = new String(ex.getRequestBody().readAllBytes(), ct != null && ct.startsWith("multipart/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            Req req = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders());
            calls.add(req.method + " " + path);
            lastBodies.put(path, body);
            Route route = find(path);
            try {
                accounts.checkToken(req);
                reply = route == null ? json(404, map("code", 404, "message", "No service at " + path)) : route.handle(req);
            } catch (Unauthorized u) {
                reply = json(401, map("code", 401, "status", "fail", "message", u.getMessage()));
                reply.headers.put("ATV", u.getMessage());
            }
        } catch (Exception e) {
            reply = json(500, map("code", 500, "message", String.valueOf(e)));
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Genie PHP scripts: raw body "Action=<name>&JsoneString=<json>" (JSON not URL-encoded, except from Retrofit forms). */
    private Reply genie(Req r) throws Exception {
        String b = r.body;
        int i = b.indexOf("&JsoneString=");
        String action = i < 0 ? r.form("Action") : URLDecoder.decode(b.substring(b.indexOf("Action=") + 7, i), StandardCharsets.UTF_8);
        String js = i < 0 ? r.form("JsoneString") : b.substring(i + 13).trim();
        if (!js.startsWith("{")) js = URLDecoder.decode(js, StandardCharsets.UTF_8);
        Route h = genieActions.get(action);
        if (h == null) return json(map("MSG1", 0, "MSG2", "Unknown action " + action));
        return h.handle(new Req(r.method, r.path + "#" + action, r.rawQuery, js, r.headers));
    }

    /** Any page on the web/ host: a plain HTML page naming itself. */
    static Reply webPage(Req r) {
        String last = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        String title = r.params().getOrDefault("header", last.isEmpty() ? "Home" : last.replace('_', ' ').replace('-', ' '));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>Page " + r.path + (r.params().containsKey("version") ? " for app version " + r.params().get("version") : "")
                + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Reply json(Object o) { return json(200, o); }

    static Reply json(int status, Object o) { return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o)); }
}
