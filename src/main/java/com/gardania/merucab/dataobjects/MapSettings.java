/*
 * Map display options with defaults (traffic on, markers and clustering off) plus a driver list;
 * drivers starts null, and driverCount is kept separately rather than derived from it.
 */
package com.gardania.merucab.dataobjects;

import java.util.ArrayList;

public class MapSettings {
    public String title = "";
    public String subtitle = "";
    public boolean trafficEnabled = true;
    public boolean markersVisible = false;
    public boolean clusterEnabled = false;
    public int zoomLevel2 = 7;
    public int refreshSeconds = 60;
    public int maxMarkers = 25;

    public ArrayList<NearbyDriver> drivers;
    public int driverCount;

    public String hint = "";
    public String legend = "";
    public String caption = "";
}
