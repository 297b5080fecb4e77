/*
 * Maps a latitude/longitude point to the rectangular box of the first listed city whose box
 * strictly contains it, returned as a Maps LatLngBounds. Corner values sit in instance fields, and
 * the private constructor, reached through getInstance, turns them into CityBound entries appended
 * to the shared static list. findCityBounds scans that list in insertion order, so where boxes
 * overlap the earlier entry wins, and a point outside every box yields null.
 */
package com.gardania.merucab.utilities;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public class CityBounds {

    /**
     * Non-static inner class, so each entry needs an enclosing CityBounds instance, which is why
     * entries are built inside the constructor; findCityBounds reads the four limits but not
     * cityName.
     */
    public class CityBound {
        public String cityName;
        public double minLat;
        public double minLng;
        public double maxLat;
        public double maxLng;

        /**
         * Parameter order is min latitude, min longitude, max latitude, max longitude, then the
         * name, and every call in the constructor relies on it.
         */
        public CityBound(double minLat, double minLng, double maxLat, double maxLng, String name) {
            this.minLat = minLat;
            this.maxLat = maxLat;
            this.minLng = minLng;
            this.maxLng = maxLng;
            this.cityName = name;
        }
    }

    /**
     * Filled only by the constructor, so the list holds each city once as long as a single
     * instance is created; its order is the priority order used by findCityBounds.
     */
    public static final ArrayList<CityBound> cityBounds = new ArrayList<>();

    /**
     * In each group, Lat1/Lng1 hold the lower south-west values and Lat2/Lng2 the higher
     * north-east values, passed in that order as min and max.
     */
    double delhiLat1 = 28.272572;
    double delhiLng1 = 76.382446;
    double delhiLat2 = 28.926439;
    double delhiLng2 = 77.640381;

    double bangloreLat1 = 12.78226;
    double bangloreLng1 = 77.285857;
    double bangloreLat2 = 13.36624;
    double bangloreLng2 = 77.891479;

    double hyderabadLat1 = 16.45699;
    double hyderabadLng1 = 78.18163;
    double hyderabadLat2 = 17.66349;
    double hyderabadLng2 = 80.74625;

    double mumbaiLat1 = 18.29195;
    double mumbaiLng1 = 72.591736;
    double mumbaiLat2 = 19.722757;
    double mumbaiLng2 = 73.429443;

    double chennaiLat1 = 11.94019;
    double chennaiLng1 = 78.4023;
    double chennaiLat2 = 13.304625;
    double chennaiLng2 = 80.32948;

    double jaipurLat1 = 24.58209;
    double jaipurLng1 = 70.90851;
    double jaipurLat2 = 28.02532;
    double jaipurLng2 = 77.49068;

    double ahmedabadLat1 = 22.5;
    double ahmedabadLng1 = 70.38454;
    double ahmedabadLat2 = 23.25436;
    double ahmedabadLng2 = 73.22677;

    double puneLat1 = 18.26005;
    double puneLng1 = 73.50493;
    double puneLat2 = 18.76027;
    double puneLng2 = 74.15042;

    double kolkataLat2 = 22.98292;
    double kolkataLng2 = 88.94928;
    double kolkataLat1 = 22.24884;
    double kolkataLng1 = 87.29224;

    double suratLat2 = 21.28106;
    double suratLng2 = 73.00141;
    double suratLat1 = 21.07857;
    double suratLng1 = 72.64111;

    double vadodaraLat2 = 22.43746;
    double vadodaraLng2 = 73.93011;
    double vadodaraLat1 = 22.05304;
    double vadodaraLng1 = 73.06488;

    double chandigarhLat2 = 31.03704;
    double chandigarhLng2 = 77.10348;
    double chandigarhLat1 = 30.40802;
    double chandigarhLng1 = 76.49261;

    double visakhapatnamLat2 = 17.98265;
    double visakhapatnamLng2 = 83.45052;
    double visakhapatnamLat1 = 17.59198;
    double visakhapatnamLng1 = 83.07733;

    double kualaLumpurLat2 = 3.269433;
    double kualaLumpurLng2 = 101.753216;
    double kualaLumpurLat1 = 3.026385;
    double kualaLumpurLng1 = 101.686169;

    double bhubaneswarLat2 = 20.48776;
    double bhubaneswarLng2 = 85.93669;
    double bhubaneswarLat1 = 20.21645;
    double bhubaneswarLng1 = 85.75114;

    double mysoreLat2 = 12.42440;
    double mysoreLng2 = 76.85966;
    double mysoreLat1 = 12.12711;
    double mysoreLng1 = 76.45257;

    double jodhpurLat2 = 26.44867;
    double jodhpurLng2 = 73.15022;
    double jodhpurLat1 = 26.11809;
    double jodhpurLng1 = 72.93182;

    double udaipurLat2 = 24.81915;
    double udaipurLng2 = 73.90263;
    double udaipurLat1 = 24.50941;
    double udaipurLng1 = 73.63827;

    double indoreLat2 = 22.98562;
    double indoreLng2 = 76.07648;
    double indoreLat1 = 22.52407;
    double indoreLng1 = 75.70649;

    double ludhianaLat2 = 30.95874;
    double ludhianaLng2 = 75.97538;
    double ludhianaLat1 = 30.84456;
    double ludhianaLng1 = 75.76310;

    /**
     * Here the unsuffixed kochiLat/kochiLng are the lower corner and kochiLat1/kochiLng1 the upper
     * one, so the constructor passes the unsuffixed pair first.
     */
    double kochiLat1 = 10.15999;
    double kochiLng1 = 76.44997;
    double kochiLat = 9.491138;
    double kochiLng = 76.22434;

    double coimbatoreLat2 = 11.23220;
    double coimbatoreLng2 = 77.26701;
    double coimbatoreLat1 = 10.89905;
    double coimbatoreLng1 = 76.84232;

    private static CityBounds instance;

    /**
     * Appends to the static list rather than a per-instance one, so a second construction would
     * duplicate every entry; the add order below decides which box wins on overlap.
     */
    private CityBounds() {
        cityBounds.add(new CityBound(delhiLat1, delhiLng1, delhiLat2, delhiLng2, "Delhi"));
        cityBounds.add(new CityBound(bangloreLat1, bangloreLng1, bangloreLat2, bangloreLng2, "Banglore"));
        cityBounds.add(new CityBound(hyderabadLat1, hyderabadLng1, hyderabadLat2, hyderabadLng2, "Hyderabad"));
        cityBounds.add(new CityBound(mumbaiLat1, mumbaiLng1, mumbaiLat2, mumbaiLng2, "Mumbai"));
        cityBounds.add(new CityBound(chennaiLat1, chennaiLng1, chennaiLat2, chennaiLng2, "Chenai"));
        cityBounds.add(new CityBound(ahmedabadLat1, ahmedabadLng1, ahmedabadLat2, ahmedabadLng2, "Ahemdabad"));
        cityBounds.add(new CityBound(puneLat1, puneLng1, puneLat2, puneLng2, "Pune"));
        cityBounds.add(new CityBound(kolkataLat1, kolkataLng1, kolkataLat2, kolkataLng2, "Kolkata"));
        cityBounds.add(new CityBound(suratLat1, suratLng1, suratLat2, suratLng2, "Surat"));
        cityBounds.add(new CityBound(vadodaraLat1, vadodaraLng1, vadodaraLat2, vadodaraLng2, "Vadodara"));
        cityBounds.add(new CityBound(chandigarhLat1, chandigarhLng1, chandigarhLat2, chandigarhLng2, "Chandigarh"));
        cityBounds.add(new CityBound(visakhapatnamLat1, visakhapatnamLng1, visakhapatnamLat2, visakhapatnamLng2, "Vishakaptanam"));
        cityBounds.add(new CityBound(kualaLumpurLat1, kualaLumpurLng1, kualaLumpurLat2, kualaLumpurLng2, "Kuala Lumpur"));
        cityBounds.add(new CityBound(bhubaneswarLat1, bhubaneswarLng1, bhubaneswarLat2, bhubaneswarLng2, "Bhubaneswar"));
        cityBounds.add(new CityBound(mysoreLat1, mysoreLng1, mysoreLat2, mysoreLng2, "Mysore"));
        cityBounds.add(new CityBound(jodhpurLat1, jodhpurLng1, jodhpurLat2, jodhpurLng2, "Jodhpur"));
        cityBounds.add(new CityBound(udaipurLat1, udaipurLng1, udaipurLat2, udaipurLng2, "Udaipur"));
        // Jaipur's box holds Jodhpur's and part of Udaipur's, so it is checked after them.
        cityBounds.add(new CityBound(jaipurLat1, jaipurLng1, jaipurLat2, jaipurLng2, "Jaipur"));
        cityBounds.add(new CityBound(indoreLat1, indoreLng1, indoreLat2, indoreLng2, "Indore"));
        cityBounds.add(new CityBound(ludhianaLat1, ludhianaLng1, ludhianaLat2, ludhianaLng2, "Ludhiana"));
        cityBounds.add(new CityBound(kochiLat, kochiLng, kochiLat1, kochiLng1, "Kochi"));
        cityBounds.add(new CityBound(coimbatoreLat1, coimbatoreLng1, coimbatoreLat2, coimbatoreLng2, "Coimbatore"));
    }

    /**
     * The null check makes the constructor, and so the list fill, run only on the first call.
     */
    public static CityBounds getInstance() {
        if (instance == null) {
            instance = new CityBounds();
        }
        return instance;
    }

    /**
     * Returns a new LatLngBounds for the first box containing the point, or null if none does.
     * Example: (12.9716, 77.5946) is inside Banglore's box, latitude 12.78226 to 13.36624 and
     * longitude 77.285857 to 77.891479, so that box is returned.
     */
    public LatLngBounds findCityBounds(double latitude, double longitude) {
        LatLngBounds bounds = null;
        for (CityBound cityBound : cityBounds) {
            // Comparisons are strict, so a point exactly on an edge, such as latitude 28.272572
            // for Delhi, does not match that box and the scan moves on.
            if (latitude > cityBound.minLat && longitude > cityBound.minLng && latitude < cityBound.maxLat && longitude < cityBound.maxLng) {
                // Reached only when minLat < latitude < maxLat, so the first corner passed is
                // south of the second, as LatLngBounds expects of its south-west and north-east
                // arguments.
                bounds = new LatLngBounds(new LatLng(cityBound.minLat, cityBound.minLng), new LatLng(cityBound.maxLat, cityBound.maxLng));
                break;
            }
        }
        return bounds;
    }
}
