/*
 * Works off the UI thread to find the zone polygon that contains a drop position and load its
 * route into the activity. It does nothing unless dropInfo is set. It then asks AreaPolygonStore
 * for the polygons containing lat/lng, caches the first match's JSON under the app's files
 * directory, parses it into activity.nearbyCabs and posts AdapterSetupRunnable. With no match it
 * clears cabsLoaded2 and posts ClearPolyPlacesRunnable. bookingOptions, nearbyCabs and
 * selectedPolyName are activity fields written here and read by those UI runnables, and any
 * exception is logged and ends the run.
 */
package com.gardania.merucab;

import com.gardania.merucab.booking.AreaPolygonStore;
import com.gardania.merucab.dataobjects.Route;
import com.gardania.merucab.parser.ZonePolygonParser;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DistanceMatrixClient;
import com.gardania.merucab.utilities.GeoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

class PolygonDownloadRunnable implements Runnable {

    final PickupLocationActivity activity;
    final Double lat;
    final Double lng;
    final String polyName;

    PolygonDownloadRunnable(final PickupLocationActivity activity, final Double lat, final Double lng, final String polyName) {
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
        this.polyName = polyName;
    }

    @Override
    public void run() {

        try {
            if (activity.dropInfo != null) {
                AreaPolygonStore areaPolygonStore = new AreaPolygonStore();
                activity.bookingOptions = areaPolygonStore.getPolygonsContaining(lat, lng);
                if (activity.bookingOptions.size() > 0) {
                    File mPolygonFile = null;

                    if (activity.bookingOptions.size() > 0) {
                        // Only the first matching polygon is used. Its file name joins the name
                        // and id and turns spaces into underscores; for example, name "Zone A"
                        // with id 7 gives "Zone_A7.json".
                        String polygonFileName = (activity.bookingOptions.get(0).getPolygonName() + activity.bookingOptions.get(0).getPolygonId() + ".json").replace(" ", "_");
                        File tempFileDir = new File(activity.getFilesDir() + "/polygon/");
                        if (!tempFileDir.exists()) {
                            // mkdir creates just one level, which is enough because getFilesDir
                            // already exists.
                            tempFileDir.mkdir();
                        }

                        // Polygon files are cached locally and downloaded only once
                        mPolygonFile = new File(tempFileDir, polygonFileName);
                        if (!mPolygonFile.exists()) {
                            DistanceMatrixClient dmClient = new DistanceMatrixClient();
                            InputStream inputStream= dmClient.downloadStream(activity.bookingOptions.get(0).getPath());

                            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                            ByteArrayBuffer baf = new ByteArrayBuffer(50);

                            int current = 0;
                            // The stream is read one byte at a time into a buffer that starts at
                            // 50 bytes and grows, then written to the cache file in a single
                            // write.
                            while ((current = bufferedInputStream.read()) != -1) {
                                baf.append((byte) current);
                            }

                            FileOutputStream fos = new FileOutputStream(mPolygonFile);
                            fos.write(baf.toByteArray());
                            fos.close();
                        }
                    }

                    if (mPolygonFile != null) {

                        // The file is read back even right after a download, so a fresh download
                        // and a cache hit take the same parse path.
                        final String json = activity.readFileToString(activity.getApplicationContext(), mPolygonFile);

                        ZonePolygonParser parser = new ZonePolygonParser();
                        activity.nearbyCabs = (Route) parser.parseZonePolygons(json);

                        // The previous selection is kept only when it matches the new route's
                        // summary, ignoring case; otherwise it is cleared, so a selection from
                        // another zone is not carried over.
                        if (!activity.selectedPolyName.equalsIgnoreCase(activity.nearbyCabs.summary)) {
                            activity.selectedPolyName = "";
                        }

                        // Only data fields were written on this thread; all view changes are
                        // posted to the UI thread.
                        activity.runOnUiThread(new AdapterSetupRunnable(this));

                    } else if (activity.nearbyCabs != null) {
                        if (GeoUtils.containsLocation(lat, lng, activity.nearbyCabs.points, true)) {
                            activity.runOnUiThread(new DropLayoutRunnable(this));
                        }
                    }
                } else {
                    // With no containing polygon, the loaded flag and the list are both reset, so
                    // no entry points from an earlier zone remain shown.
                    activity.cabsLoaded2 = false;
                    activity.runOnUiThread(new ClearPolyPlacesRunnable(this));
                }
            }


        } catch (Exception e) {
            AppLogger.log(PickupLocationActivity.TAG, e.getMessage());
        }
    }
}
