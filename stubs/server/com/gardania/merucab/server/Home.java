// Local stand-in for the home screen's reserve card: one reservation's details, from the caller's own reserve bookings.
package com.gardania.merucab.server;

import static com.gardania.merucab.server.LocalServer.json;
import static com.gardania.merucab.server.LocalServer.map;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks up a confirmed reservation owned by the caller's Mobile header while holding Airport's
 * lock, and rebuilds the reply from the stored request: one leg per BookingDetails entry, with the
 * start and end taken from the first and last legs' times.
 */
final class Home {
    private final LocalServer server;

    Home(LocalServer server) { this.server = server; }

    private static String at(JsonObject day, String key) {
        JsonElement e = day.get(key);
        return e == null || e.isJsonNull() || e.getAsString().equals("-") ? "" : e.getAsString();
    }

    // GET mobile/Reserve/v1/bookingdetail?reservebooking_Id=<id> (ReserveBookingDetailsParser)
    Reply reserveDetail(Req r) {
        synchronized (server.airport) {
            String id = r.params().getOrDefault("reservebooking_Id", "");
            Airport.Reservation res = id.matches("\\d+") ? server.airport.reservations.get(Integer.parseInt(id)) : null;
            if (res == null || !res.mobile.equals(r.header("Mobile")) || !"Confirmed".equals(res.status))
                return json(map("StatusCode", 404, "StatusMessage", "Reservation " + id + " not found"));
            JsonObject q = res.request;
            List<Object> legs = new ArrayList<>();
            String first = "", last = "";
            for (JsonElement d : q.getAsJsonArray("BookingDetails")) {
                JsonObject day = d.getAsJsonObject();
                String when = at(day, "ForwardDateTime").isEmpty() ? at(day, "ReturnDateTime") : at(day, "ForwardDateTime");
                if (first.isEmpty()) first = when;
                last = when;
                legs.add(map("TripDate", when.length() >= 10 ? when.substring(0, 10) : when, "ForwardDateTime", at(day, "ForwardDateTime"),
                        "ReturnDateTime", at(day, "ReturnDateTime")));
            }
            return json(map("StatusCode", 200, "StatusMessage", "Success", "Details", map("ReserveBooking_Id", res.id,
                    "BookingStartDateTime", first, "BookingEndDateTime", last, "IsRoundTrip", q.get("IsRoundTrip").getAsBoolean(),
                    "BrandId", q.get("BrandTypeId").getAsInt(), "PickUpLat", q.get("PickUpLatitude").getAsDouble(), "PickUpLng", q.get("PickUpLongitude").getAsDouble(),
                    "PickUpAddress", URLDecoder.decode(q.get("PickUpAddress").getAsString(), StandardCharsets.UTF_8),
                    "DropLat", q.get("DropLatitide").getAsDouble(), "DropLng", q.get("DropLongitude").getAsDouble(),
                    "DropAddress", URLDecoder.decode(q.get("DropAddress").getAsString(), StandardCharsets.UTF_8),
                    "TotalBookingAmount", res.amount, "FreeRideCount", 0, "BookingDetails", legs)));
        }
    }
}
