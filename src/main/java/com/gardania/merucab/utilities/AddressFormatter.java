/*
 * Strips a placeholder road name before an address is shown.
 */
package com.gardania.merucab.utilities;

/**
 * Display form of a geocoded or zone address.
 */
public class AddressFormatter {

    // Drops the geocoder's "Unnamed Rd," part, as the drop screen does with its addresses.
    public static String format(String address) {
        // Every occurrence is removed and the following space stays: "Unnamed Rd, Sector 5" gives
        // " Sector 5".
        return address.replace("Unnamed Rd,", "");
    }
}
