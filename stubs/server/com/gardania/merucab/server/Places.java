// Local stand-in for the app's backends: recent places and spots, pickup city lookup, each user's favourite and Home/Office addresses, and an outside gazetteer for place search.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.gardania.merucab.server.Masters.City;
import com.gardania.merucab.server.Masters.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {
    static final double SPOT_RADIUS_M = 5000;
    static final int MAX_RECENT = 5, MAX_FAVOURITES = 20;

    static final class Favourite {
        final int id; String name, address, lat, lng;
        Favourite(int id, String name, String address, String lat, String lng) { this.id = id; this.name = name; this.address = address; this.lat = lat; this.lng = lng; }
    }

    private final LocalServer server;
    private final Map<String, Map<Integer, Favourite>> favourites = new HashMap<>();
    private final Map<String, Map<String, Favourite>> tags = new HashMap<>();
    private int nextId = 101;

    /** Places known only to an outside gazetteer: search suggests them by id alone until a client uploads them resolved (maps/api/ld). */
    static final List<Place> OUTSIDE = List.of(
            new Place("ext_sgnp", "Sanjay Gandhi National Park", "Borivali East", "Mumbai", "Maharashtra", "400066", 19.2147, 72.9106, false,
                    "Sanjay Gandhi National Park, Borivali East, Mumbai, Maharashtra 400066, India"),
            new Place("ext_golconda", "Golconda Fort", "Ibrahim Bagh", "Hyderabad", "Telangana", "500008", 17.3833, 78.4011, false,
                    "Golconda Fort, Ibrahim Bagh, Hyderabad, Telangana 500008, India"));

    Places(LocalServer server) { this.server = server; }

    /** The server's own places followed by the outside ones it has not learned yet. */
    static List<Place> withOutside(List<Place> known) {
        List<Place> all = new ArrayList<>(known);
        for (Place p : OUTSIDE) if (known.stream().noneMatch(k -> k.id().equals(p.id()))) all.add(p);
        return all;
    }

    private Map<Integer, Favourite> favs(String user) { return favourites.computeIfAbsent(user, u -> new LinkedHashMap<>()); }

    private static double num(String s) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return 0; }
    }

    // POST mobile/RecentAddressAPI/api/GetRecentAddressWithSpots {c_mn, lat, lng, ch, t_t}: drops of the user's bookings, latest first, and spots near lat/lng
    Reply recent(Req r) {
        String mobile = r.json("c_mn");
        double lat = num(r.json("lat")), lng = num(r.json("lng"));
        List<Object> recent = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        List<Bookings.Booking> mine = server.bookings.of(mobile);
        for (int i = mine.size() - 1; i >= 0 && recent.size() < MAX_RECENT; i--) {
            Map<String, Object> d = mine.get(i).data;
            String addr = String.valueOf(d.get("drop_location"));
            if (addr.isEmpty() || seen.contains(addr)) continue;
            seen.add(addr);
            recent.add(map("p_n", addr.split(",")[0], "p_id", "", "add", addr, "lat", num(String.valueOf(d.get("latitude_drop"))), "lng", num(String.valueOf(d.get("longitude_drop")))));
        }
        List<Object> spots = new ArrayList<>();
        synchronized (server.masters) {
            for (Place p : server.masters.places)
                if (Masters.meters(lat, lng, p.lat(), p.lng()) <= SPOT_RADIUS_M)
                    spots.add(map("p_n", p.name() + " pickup point", "add", p.formatted(), "lat", p.lat(), "lng", p.lng()));
        }
        return json(map("status", 200, "message", "success", "data", map("recent", recent, "meru_spots", spots)));
    }

    // GET mobile/GeoCodeInfo/ReverseGeoCoding?Lat=..&Long=..: the served city and state at the point
    Reply reverseGeocode(Req r) {
        City c = server.masters.cityAt(num(r.params().getOrDefault("Lat", "")), num(r.params().getOrDefault("Long", "")));
        if (c == null) return json(map("StatusCode", 404, "StatusMessage", "We do not serve this location yet", "City", "", "State", ""));
        return json(map("StatusCode", 200, "StatusMessage", "Success", "City", c.name(), "State", c.state()));
    }

    // Genie getFavoriteAddress {userid, mobile_number, ...} (FavoriteAddressParser)
    synchronized Reply list(Req r) {
        List<Object> data = new ArrayList<>();
        for (Favourite f : favs(r.json("userid")).values())
            data.add(map("favorite_addresses_id", String.valueOf(f.id), "address", f.address, "latitude", f.lat, "longitude", f.lng,
                    "is_favorite", "true", "address_name", f.name));
        return json(map("MSG1", 1, "MSG2", "success", "DATA", data));
    }

    // Genie addFavoriteAddress {userid, address (URL-encoded), address_name, latitude, longitude}
    synchronized Reply add(Req r) {
        String name = r.json("address_name").trim(), user = r.json("userid");
        String error = check(r.json("address"), name, r.json("latitude"), r.json("longitude"));
        Map<Integer, Favourite> mine = favs(user);
        if (error == null && mine.size() >= MAX_FAVOURITES) error = "You can save up to " + MAX_FAVOURITES + " favourites";
        if (error == null) for (Favourite f : mine.values()) if (f.name.equalsIgnoreCase(name)) error = "A favourite named " + name + " already exists";
        if (error != null) return json(map("MSG1", 0, "MSG2", error));
        Favourite f = new Favourite(nextId++, name, r.json("address"), r.json("latitude"), r.json("longitude"));
        mine.put(f.id, f);
        return json(map("MSG1", 1, "MSG2", "success", "DATA", String.valueOf(f.id)));
    }

    // Genie addTag {userid, tag (HOME|OFFICE), address (URL-encoded), latitude, longitude}
    synchronized Reply tag(Req r) {
        String tag = r.json("tag").trim().toUpperCase(Locale.US);
        String error = !tag.equals("HOME") && !tag.equals("OFFICE") ? "Tag must be Home or Office" : check(r.json("address"), tag, r.json("latitude"), r.json("longitude"));
        if (error != null) return json(map("MSG1", 0, "MSG2", error));
        tags.computeIfAbsent(r.json("userid"), u -> new HashMap<>()).put(tag, new Favourite(tag.equals("HOME") ? 1000 : 2000, tag, r.json("address"), r.json("latitude"), r.json("longitude")));
        return json(map("MSG1", 1, "MSG2", "success", "DATA", true));
    }

    // Genie deleteFavoriteAddress {userid, favorite_addresses_id}
    synchronized Reply delete(Req r) {
        Favourite f = favs(r.json("userid")).remove((int) num(r.json("favorite_addresses_id")));
        return f == null ? json(map("MSG1", 0, "MSG2", "Favourite not found")) : json(map("MSG1", 1, "MSG2", "success", "DATA", true));
    }

    // POST app/api/user/favorite/update/, form user_id, favorite_addresses_id, address_name, address, latitude, longitude (raw {code, message})
    synchronized Reply update(Req r) {
        Favourite f = favs(r.form("user_id")).get((int) num(r.form("favorite_addresses_id")));
        String name = r.form("address_name").trim();
        String error = f == null ? "Favourite not found" : check(r.form("address"), name, r.form("latitude"), r.form("longitude"));
        if (error == null) for (Favourite o : favs(r.form("user_id")).values()) if (o != f && o.name.equalsIgnoreCase(name)) error = "A favourite named " + name + " already exists";
        if (error != null) return json(map("code", f == null ? 404 : 400, "message", error));
        f.name = name; f.address = r.form("address"); f.lat = r.form("latitude"); f.lng = r.form("longitude");
        return json(map("code", 200, "message", "Favourite updated"));
    }

    private static String check(String address, String name, String lat, String lng) {
        if (name.isEmpty()) return "Please enter a name for this place";
        if (address.isBlank() || num(lat) == 0 || num(lng) == 0) return "Please choose a location";
        return null;
    }
}
