// Local stand-in for the app's backends: master data and tariffs (small in-memory tables), places, geocoding, distances and nearby cabs.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

final class Masters {
    record City(int id, String name, String state, double x1, double y1, double x2, double y2, double fareFactor) {}

    record Place(String id, String name, String area, String city, String state, String pin, double lat, double lng, boolean airport, String formatted) {}

    /** A master-data row and when it last changed, so a sync sends only what changed since the client's last one. */
    record Row(long changed, Map<String, Object> data) {}

    static final String SUPPORT = "1800 000 0000";
    static final java.util.Set<Integer> TRAFFIC_CITIES = java.util.Set.of(1, 2);
    static final String[] BRANDS = {"Hatchback", "Sedan", "SUV", "SedanEV"};
    static final int[] BRAND_IDS = {10, 11, 12, 14}, KM_RATE = {11, 13, 17, 14}, HOUR_RATE = {90, 110, 150, 120};
    static final int[][] PACKAGES = {{2, 20}, {4, 40}, {8, 80}};
    static final double ZONE_HALF = 0.004, CELL = 0.01, CAB_RADIUS_M = 3000, ROAD_FACTOR = 1.3, CITY_SPEED_MPS = 6.0, GEOCODE_RADIUS_M = 30000;

    final List<City> cities = List.of(
            new City(1, "Mumbai", "Maharashtra", 18.85, 72.75, 19.35, 73.10, 1.10),
            new City(2, "Delhi", "Delhi", 28.40, 76.85, 28.90, 77.40, 1.00),
            new City(3, "Bengaluru", "Karnataka", 12.75, 77.40, 13.30, 77.85, 1.05),
            new City(4, "Hyderabad", "Telangana", 17.20, 78.20, 17.60, 78.70, 0.95));
    final List<Place> places = new ArrayList<>();
    private final Map<String, List<Row>> tables = new LinkedHashMap<>();
    final List<Row> tariffs = new ArrayList<>();
    private final Map<String, Object[]> polygons = new LinkedHashMap<>();
    private final long started = System.currentTimeMillis() / 1000 * 1000;

    Masters(LocalServer server) {
        place(101, "Mumbai Airport Terminal 2", "Andheri East", 1, "400099", 19.0990, 72.8747, true);
        place(102, "Gateway of India", "Colaba", 1, "400001", 18.9220, 72.8347, false);
        place(103, "Bandra Kurla Complex", "Bandra East", 1, "400051", 19.0660, 72.8679, false);
        place(104, "Powai Lake", "Powai", 1, "400076", 19.1273, 72.9050, false);
        place(105, "Juhu Beach", "Juhu", 1, "400049", 19.0988, 72.8267, false);
        place(201, "Delhi Airport Terminal 3", "IGI Airport", 2, "110037", 28.5562, 77.1000, true);
        place(202, "India Gate", "Rajpath", 2, "110001", 28.6129, 77.2295, false);
        place(203, "Connaught Place", "New Delhi", 2, "110001", 28.6315, 77.2167, false);
        place(204, "Qutub Minar", "Mehrauli", 2, "110030", 28.5245, 77.1855, false);
        place(301, "Bengaluru Airport", "Devanahalli", 3, "560300", 13.1986, 77.7066, true);
        place(302, "MG Road Metro Station", "MG Road", 3, "560001", 12.9755, 77.6068, false);
        place(303, "Koramangala Forum Mall", "Koramangala", 3, "560095", 12.9347, 77.6112, false);
        place(304, "Whitefield ITPL", "Whitefield", 3, "560066", 12.9866, 77.7369, false);
        place(401, "Hyderabad Airport", "Shamshabad", 4, "500409", 17.2403, 78.4294, true);
        place(402, "Charminar", "Old City", 4, "500002", 17.3616, 78.4747, false);
        place(403, "HITEC City", "Madhapur", 4, "500081", 17.4435, 78.3772, false);

        String base = server.baseUrl() + "maps/polygon/";
        List<Row> city = table("City"), airports = table("airport_details"), reasons = table("cancel_reasons"),
                config = table("app_config"), feedback = table("trip_feedback_master"), areas = table("area_polygons");
        for (City c : cities) {
            city.add(row("id", String.valueOf(c.id), "city", c.name, "currency", "\u20B9", "display_name", c.name, "order", String.valueOf(c.id),
                    "parent_id", "0", "Brand", "1", "brand_type", "13", "geo_x1", c.x1, "geo_y1", c.y1, "geo_x2", c.x2, "geo_y2", c.y2, "Action", "INSERT"));
            for (int b = 0; b < BRANDS.length; b++)
                for (int[] p : PACKAGES)
                    tariffs.add(row("id", c.id * 100 + b * 10 + p[0], "package_name", p[0] + " Hrs " + p[1] + " Km", "CityID", c.id, "base_Km", p[1],
                            "base_Fare", (int) Math.round((p[0] * HOUR_RATE[b] + p[1] * KM_RATE[b] * 0.5) * c.fareFactor / 10) * 10,
                            "base_ride_time", p[0], "addition_km_fare", KM_RATE[b], "additional_hour_fare", HOUR_RATE[b], "service_tax", 5,
                            "parking_service_tax", 18, "ActualCity", c.name, "ActualState", c.state, "status", 1, "IsCorporate", 0, "brand_id", BRAND_IDS[b]));
        }
        // Pickup zones around the busy places, each with named gates (entry points) a cab can reach.
        for (Place p : places) {
            if (p.airport) continue;
            int id = Integer.parseInt(p.id.substring(3));
            double d = ZONE_HALF;
            polygons.put("zone_" + id, new Object[]{p.name, p.lat - d, p.lng - d, p.lat + d, p.lng + d,
                    new Object[][]{{"Gate 1", p.lat + d / 2, p.lng}, {"Gate 2", p.lat - d / 2, p.lng}, {"Gate 3", p.lat, p.lng + d / 2}}});
            areas.add(row("id", id, "CityID", cityAt(p.lat, p.lng).id, "PolygonName", p.name, "MinLat", p.lat - d, "MinLong", p.lng - d,
                    "MaxLat", p.lat + d, "MaxLong", p.lng + d, "Path", base + "zone_" + id + ".json", "Status", 1, "Action", "INSERT"));
        }
        for (Place p : places) {
            if (!p.airport) continue;
            String id = p.id.substring(3);
            City c = cityAt(p.lat, p.lng);
            polygons.put("airport_" + id, new Object[]{p.name, p.lat - 0.02, p.lng - 0.02, p.lat + 0.02, p.lng + 0.02});
            airports.add(row("airport_id", id, "airport_name", p.name, "city_id", c.id, "city", c.name, "is_allow", 1,
                    "alert_msg", "Please walk to the cab pickup zone outside arrivals", "latitude", p.lat, "longitude", p.lng,
                    "geo_x1", p.lat - 0.02, "geo_y1", p.lng - 0.02, "geo_x2", p.lat + 0.02, "geo_y2", p.lng + 0.02,
                    "is_otp_enabled", 1, "polygon_path", base + "airport_" + id + ".json", "Action", "INSERT"));
        }
        String[][] reasonList = {{"1", "Driver asked me to cancel", "1"}, {"2", "Cab is taking too long", "1"},
                {"3", "Changed my plans", "1"}, {"4", "Booked by mistake", "2"}, {"5", "Found another ride", "2"}};
        for (String[] x : reasonList)
            reasons.add(row("ReasonId", x[0], "Reason", x[1], "BookingType", x[2], "ReasonStatus", "1", "Type", "1",
                    "ReasonCreatedOn", format(started), "SyncLogId", x[0], "Action", "INSERT"));
        String[][] settings = {{"CancelCabTimer", "5"}, {"CancelPopupDuration", "10"}, {"DropEditAllowed", "1"}, {"MinDistRecentSearch", "100"},
                {"SearchCharCount", "3"}, {"SearchRequestDelay", "500"}, {"SnapTrack", "1"}, {"isErrorLogEnabled", "0"}};
        for (String[] x : settings) config.add(row("key", x[0], "value", x[1]));
        Object[][] categories = {{1, "driver", "Driver", 0, 0}, {2, "cab", "Cab", 0, 0}, {3, "app", "App", 0, 0},
                {11, "rude", "Driver was rude", 1, 1}, {12, "route", "Driver took a longer route", 1, 1},
                {21, "clean", "Cab was not clean", 2, 0}, {22, "ac", "AC was not working", 2, 0}, {31, "payment", "Payment issue", 3, 1},
                {111, "rude_trip", "Misbehaved during the trip", 11, 1}, {112, "rude_call", "Was rude on the phone", 11, 0},
                {121, "route_ignored", "Did not follow the suggested route", 12, 1}, {211, "clean_seats", "Seats were dirty", 21, 0},
                {221, "ac_off", "AC was switched off", 22, 0}, {311, "payment_extra", "Charged more than the fare", 31, 1}};
        for (Object[] x : categories)
            feedback.add(row("id", x[0], "value", x[1], "display_text", x[2], "parent_id", x[3], "comment_required", x[4],
                    "status", 1, "priority_order", x[0], "Action", "INSERT"));
    }

    private void place(int id, String name, String area, int cityId, String pin, double lat, double lng, boolean airport) {
        City c = cities.get(cityId - 1);
        places.add(new Place("pl_" + id, name, area, c.name, c.state, pin, lat, lng, airport,
                name + ", " + area + ", " + c.name + ", " + c.state + " " + pin + ", India"));
    }

    private List<Row> table(String name) { return tables.computeIfAbsent(name, n -> new ArrayList<>()); }

    private Row row(Object... kv) { return new Row(started, map(kv)); }

    // POST app/api/sync/services, form lastSyncDate, device_type, device_id, auth_token (MasterDataParser)
    synchronized Reply masterSync(Req r) {
        long since = parseTime(r.form("lastSyncDate"));
        Map<String, Object> data = new LinkedHashMap<>();
        tables.forEach((name, rows) -> data.put(name, changedSince(rows, since)));
        data.put("server_time", format(System.currentTimeMillis()));
        return json(map("code", 200, "status", "success", "message", "success", "data", data));
    }

    // POST mobile/CityFares/v1/GetPackageDetails, JSON {cityId (1000 = all), status (2 = any), Timestamp} (PackageDetailsParser)
    synchronized Reply packageDetails(Req r) {
        int city = r.json("cityId").isEmpty() ? 1000 : Integer.parseInt(r.json("cityId"));
        int status = r.json("status").isEmpty() ? 2 : Integer.parseInt(r.json("status"));
        List<Map<String, Object>> list = changedSince(tariffs, parseTime(r.json("Timestamp"))).stream()
                .filter(t -> (city == 1000 || t.get("CityID").equals(city)) && (status == 2 || t.get("status").equals(status)))
                .collect(Collectors.toList());
        return json(map("StatusCode", 200, "StatusMessage", "Success", "Timestamp", format(System.currentTimeMillis()), "TariffDetails", list));
    }

    // POST maps/maps/geocode, JSON {latlng} | {place_id} | {address (spaces as %20)}
    synchronized Reply geocode(Req r) {
        Place p = null;
        double[] at = point(r.json("latlng"));
        if (at != null) {
            p = places.stream().min(Comparator.comparingDouble(x -> meters(at[0], at[1], x.lat, x.lng))).orElse(null);
            if (p != null && meters(at[0], at[1], p.lat, p.lng) > GEOCODE_RADIUS_M) p = null;
        } else if (!r.json("place_id").isEmpty()) {
            p = Places.withOutside(places).stream().filter(x -> x.id.equals(r.json("place_id"))).findFirst().orElse(null);
        } else if (!r.json("address").isEmpty()) {
            List<Place> hits = search(URLDecoder.decode(r.json("address"), StandardCharsets.UTF_8), 0, 0);
            p = hits.isEmpty() ? null : hits.get(0);
        } else {
            return json(map("code", 400, "message", "latlng, place_id or address required", "status", "INVALID_REQUEST",
                    "data", map("results", List.of(), "status", "INVALID_REQUEST")));
        }
        String status = p == null ? "ZERO_RESULTS" : "OK";
        List<Object> results = p == null ? List.of() : List.of(map("formatted_address", p.formatted, "place_id", p.id,
                "geometry", map("location", map("lat", p.lat, "lng", p.lng), "location_type", "ROOFTOP"),
                "address_components", components(p), "types", List.of(p.airport ? "airport" : "point_of_interest")));
        return json(map("code", 200, "message", "success", "status", status, "data", map("results", results, "status", status)));
    }

    private static List<Object> components(Place p) {
        List<Object> c = new ArrayList<>();
        c.add(map("long_name", p.name, "short_name", p.name, "types", List.of("point_of_interest", "establishment")));
        if (!p.area.isEmpty()) c.add(map("long_name", p.area, "short_name", p.area, "types", List.of("sublocality", "political")));
        if (!p.city.isEmpty()) c.add(map("long_name", p.city, "short_name", p.city, "types", List.of("locality", "political")));
        if (!p.state.isEmpty()) c.add(map("long_name", p.state, "short_name", p.state, "types", List.of("administrative_area_level_1", "political")));
        c.add(map("long_name", "India", "short_name", "IN", "types", List.of("country", "political")));
        if (!p.pin.isEmpty()) c.add(map("long_name", p.pin, "short_name", p.pin, "types", List.of("postal_code")));
        return c;
    }

    // POST maps/maps/distancematrix, JSON {origins: "lat,lng|...", destinations: "lat,lng|..."}; one row per origin, in order
    Reply distanceMatrix(Req r) {
        String os = r.json("origins"), ds = r.json("destinations");
        if (os.isEmpty() || ds.isEmpty())
            return json(map("code", 400, "message", "origins and destinations required", "data", map("status", "INVALID_REQUEST", "rows", List.of())));
        List<Object> rows = new ArrayList<>();
        for (String o : os.split("\\|")) {
            List<Object> elements = new ArrayList<>();
            for (String d : ds.split("\\|")) {
                double[] a = point(o), b = point(d);
                if (a == null || b == null) { elements.add(map("status", "NOT_FOUND")); continue; }
                long m = Math.round(meters(a[0], a[1], b[0], b[1]) * ROAD_FACTOR), s = Math.round(m / CITY_SPEED_MPS);
                elements.add(map("status", "OK", "distance", map("value", m, "text", String.format(Locale.US, "%.1f km", m / 1000.0)),
                        "duration", map("value", s, "text", Math.max(1, Math.round(s / 60.0)) + " mins")));
            }
            rows.add(map("elements", elements));
        }
        return json(map("code", 200, "message", "Success", "data", map("status", "OK", "rows", rows)));
    }

    // POST mobile/NearbyCabsV14/V1/NearByCabs, JSON {pickuplat, pickuplng, brand, channel, mobilenumber, droplat, droplng, iseta, corporate_id}
    // Cabs sit at fixed spots of a grid seeded per cell, so the same pickup always sees the same cabs.
    Reply nearbyCabs(Req r) {
        double lat = number(r.json("pickuplat")), lng = number(r.json("pickuplng"));
        if (cityAt(lat, lng) == null)
            return json(map("error_code", 300, "error_msg", "Sorry, we do not serve this location yet", "city_code", "", "contact", SUPPORT));
        // Live traffic ETAs (minutes) only where the server has traffic data; elsewhere -2 leaves them to the distance matrix.
        boolean eta = Boolean.parseBoolean(r.json("iseta")) && TRAFFIC_CITIES.contains(cityAt(lat, lng).id);
        List<Map<String, Object>> cabs = new ArrayList<>();
        long ci = (long) Math.floor(lat / CELL), cj = (long) Math.floor(lng / CELL);
        for (long i = ci - 3; i <= ci + 3; i++)
            for (long j = cj - 3; j <= cj + 3; j++) {
                Random rnd = new Random(i * 1_000_003L ^ j);
                for (int k = 0, n = rnd.nextInt(3); k < n; k++) {
                    double clat = (i + rnd.nextDouble()) * CELL, clng = (j + rnd.nextDouble()) * CELL;
                    String brand = BRANDS[rnd.nextInt(BRANDS.length)];
                    int heading = rnd.nextInt(360);
                    double m = meters(lat, lng, clat, clng);
                    if (m > CAB_RADIUS_M) continue;
                    cabs.add(map("brand", brand, "deviceId", String.format(Locale.US, "%s%06d%d", brand.substring(0, 2).toUpperCase(Locale.US),
                                    Math.floorMod(i * 7919 + j, 1_000_000), k),
                            "lat", String.format(Locale.US, "%.6f", clat), "lng", String.format(Locale.US, "%.6f", clng),
                            "orientationdegrees", String.valueOf(heading), "radialdistance", String.valueOf(Math.round(m)),
                            "trafficeta", eta ? String.valueOf(etaMinutes(m)) : "-2"));
                }
            }
        cabs.sort(Comparator.comparingLong(c -> Long.parseLong((String) c.get("radialdistance"))));
        Map<String, Object> conf = new LinkedHashMap<>();
        for (String b : BRANDS)
            conf.put(b, map("display_name", b, "current", true, "advance", true, "premium", b.equals("SUV"),
                    "description", b + " rides", "schedule", true, "scheduleeta", 30));
        // packagesbookingtime: the rental screen's earliest slot, the 30-minute advance minimum (Bookings) plus the 5 minutes the app's own ride-later pickers (35) leave to confirm
        return json(map("cablist", cabs, "services", "City Ride,Rental,Reserve" + (airportOf(cityAt(lat, lng).id) != null ? ",Airport" : ""), "brand_conf", conf, "addtoeta", 2, "exceedtime", 30,
                "isweboutstation", false, "servicemsg", "", "airportwelcomeimg", "", "packagesbookingtime", 35));
    }

    // GET maps/api/gld?<URL-encoded "keyword=..&lat=..&lng=..&a_t=..&channel=8&mob=..&s_m=<0|1>&triptype=&r_id=..">; outside places come without coordinates
    synchronized Reply searchPlaces(Req r) {
        Map<String, String> q = LocalServer.parseForm(URLDecoder.decode(r.rawQuery == null ? "" : r.rawQuery, StandardCharsets.UTF_8));
        String keyword = q.getOrDefault("keyword", "").trim();
        if (keyword.isEmpty()) return json(map("status", 400, "status_msg", "keyword required", "data", List.of()));
        List<Place> hits = search(keyword, number(q.get("lat")), number(q.get("lng")));
        int limit = "1".equals(q.get("s_m")) ? 20 : 5;
        List<Object> data = hits.stream().limit(limit).map(p -> map("f_a", p.formatted, "p_id", p.id, "p_t", p.name,
                "s_t", p.city.isEmpty() ? p.area : p.area + ", " + p.city, "lat", places.contains(p) ? p.lat : 0, "lng", places.contains(p) ? p.lng : 0)).collect(Collectors.toList());
        return json(map("status", 200, "status_msg", "success", "s_m", hits.size() > limit ? 1 : 0, "data", data));
    }

    // POST maps/api/ld, JSON {data:[{p_id, a, a_c, lat, lng, p_t, s_t, r_t, a_t, f_a}], channel, mob}; learns the places, answers accepted ids
    synchronized Reply sendPlaces(Req r) {
        JsonElement data = r.json().get("data");
        if (data == null || !data.isJsonArray()) return json(map("status", 400, "status_msg", "data required", "data", map("ids", List.of())));
        List<String> ids = new ArrayList<>();
        for (JsonElement e : (JsonArray) data) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            String id = str(o, "p_id");
            double lat = number(str(o, "lat")), lng = number(str(o, "lng"));
            if (id.isEmpty() || (lat == 0 && lng == 0)) continue;
            ids.add(id);
            if (places.stream().anyMatch(p -> p.id.equals(id))) continue;
            City c = cityAt(lat, lng);
            String fa = str(o, "f_a").isEmpty() ? str(o, "a") : str(o, "f_a");
            places.add(new Place(id, str(o, "p_t"), str(o, "s_t"), c == null ? "" : c.name, c == null ? "" : c.state, "", lat, lng, false, fa));
        }
        return json(map("status", 200, "status_msg", "success", "data", map("ids", ids)));
    }

    // GET maps/polygon/<airport_ID|zone_ID>.json: GeoJSON of the zone's box and its gates (polygon_path / Path in master data)
    Reply polygon(Req r) {
        Object[] p = polygons.get(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".json", ""));
        if (p == null) return json(404, map("code", 404, "message", "No polygon " + r.path));
        double x1 = (double) p[1], y1 = (double) p[2], x2 = (double) p[3], y2 = (double) p[4];
        List<Object> ring = List.of(List.of(y1, x1), List.of(y2, x1), List.of(y2, x2), List.of(y1, x2), List.of(y1, x1));
        List<Object> features = new ArrayList<>();
        features.add(map("type", "Feature", "properties", map("Name", p[0]), "geometry", map("type", "Polygon", "coordinates", List.of(ring))));
        if (p.length > 5)
            for (Object[] g : (Object[][]) p[5])
                features.add(map("type", "Feature", "properties", map("Name", g[0]), "geometry", map("type", "Point", "coordinates", List.of(g[2], g[1]))));
        return json(map("type", "FeatureCollection", "features", features));
    }

    private List<Place> search(String text, double lat, double lng) {
        String phrase = text.toLowerCase(Locale.US).trim();
        String[] words = phrase.split("[\\s,]+");
        Comparator<Place> order = Comparator.comparing((Place p) -> !p.name.toLowerCase(Locale.US).contains(phrase)).thenComparing(
                lat == 0 && lng == 0 ? Comparator.comparing(Place::name) : Comparator.comparingDouble(p -> meters(lat, lng, p.lat, p.lng)));
        return Places.withOutside(places).stream().filter(p -> {
            String s = (p.name + " " + p.area + " " + p.city + " " + p.formatted).toLowerCase(Locale.US);
            for (String w : words) if (!s.contains(w)) return false;
            return true;
        }).sorted(order).collect(Collectors.toList());
    }

    static long etaMinutes(double meters) { return Math.max(1, (long) Math.ceil(meters * ROAD_FACTOR / CITY_SPEED_MPS / 60)); }

    double[] airportOf(int cityId) {
        for (Place p : places) if (p.airport && cityAt(p.lat, p.lng).id == cityId) return new double[]{p.lat, p.lng};
        return null;
    }

    City cityAt(double lat, double lng) {
        for (City c : cities) if (lat > c.x1 && lat < c.x2 && lng > c.y1 && lng < c.y2) return c;
        return null;
    }

    private static List<Map<String, Object>> changedSince(List<Row> rows, long since) {
        return rows.stream().filter(x -> x.changed > since).map(Row::data).collect(Collectors.toList());
    }

    static double meters(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double[] point(String s) {
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String s) {
        try { return s == null ? 0 : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String format(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis)); }

    /** The client's last sync stamp as we sent it (or the app's own MM/dd/yyyy form); anything else means "send everything". */
    static long parseTime(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss"}) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.US);
                sdf.setLenient(false);
                return sdf.parse(s.trim()).getTime();
            } catch (ParseException | RuntimeException ignored) {
                // try the next form
            }
        }
        return Long.MIN_VALUE;
    }
}
