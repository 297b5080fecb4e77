/*
 * Runs a bound background service that polls a nearby-cabs endpoint every two minutes and reports
 * each result through a BookingCallback. The pickup and drop points come from the binder's
 * configure call. Each poll builds a JSON request plus an encrypted checksum string, sends both
 * with HttpRequestTask, and splits the returned drivers into seven vehicle-type lists. If any
 * driver carries a duration of -2, a RouteEtaTask asks a distance-matrix endpoint for route times
 * and delivers the callback from its onPostExecute. Otherwise, when ETA is enabled, the lists are
 * sorted locally and delivered at once. Unbinding clears the static active flag and stops the
 * timer.
 */
package com.gardania.merucab.cabservices;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.config.AppConstants;
import com.gardania.merucab.dataobjects.AppSettings;
import com.gardania.merucab.dataobjects.ContactInfo;
import com.gardania.merucab.dataobjects.NearbyDriver;
import com.gardania.merucab.dataobjects.NearestCab;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.DistanceMatrixParser;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.request.ServiceConnector;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.HttpRequestTask;
import com.gardania.merucab.utilities.NearbyCabEtaUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class NearestCabService extends Service {
    private static final String TAG = NearestCabService.class.getSimpleName();
    private final IBinder binder = new NearestCabBinder();
    /**
     * Static, so it is shared by every instance; configure sets it true, onUnbind sets it false,
     * and a timer run that finds it false sends nothing.
     */
    private static boolean active = true;
    private Timer timer;
    private TimerTask refreshTask;
    /**
     * Stays null until configure runs; while it is null every timer run does nothing.
     */
    private LatLng pickupLatLng = null;
    private LatLng dropLatLng = null;
    private int clientId = 0;
    /**
     * Static like active; its value is sent as the iseta request field.
     */
    private static boolean isEta;
    private static final int REFRESH_INTERVAL_SECONDS = 120;
    /**
     * Every result path calls this without a null check; configure sets it before it starts the
     * timer, which is the only place polling begins.
     */
    public BookingCallback callback;

    /**
     * Creates a fresh Timer and task on each call, so a running timer must be stopped first, as
     * configure does; otherwise the old one keeps firing alongside the new one.
     */
    private void startPolling() {

        timer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {

                // Checked at the start of each run on the timer's thread, so an unbind before a
                // run reaches this check stops that request even before the timer is cancelled.
                if (pickupLatLng != null && active) {
                    try {
                        // US symbols force a dot as the decimal separator whatever the device
                        // locale. The pattern keeps at most six decimals and drops trailing zeros,
                        // e.g. 19.0760123 becomes 19.076012 and 19.5 stays 19.5.
                        DecimalFormat f = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                        String mobNo = PrefUtils.getString("login_cred", "mobile_num");
                        JSONObject reqJson = new JSONObject();
                        reqJson.put("pickuplat", f.format(pickupLatLng.latitude));
                        reqJson.put("pickuplng", f.format(pickupLatLng.longitude));
                        reqJson.put("brand", "Meru|Genie");
                        reqJson.put("channel", "AndroidApp");
                        reqJson.put("mobilenumber", mobNo);
                        // dropLatLng cannot be null here because configure replaces a null drop
                        // point with (0, 0), which is sent as "0" and "0".
                        reqJson.put("droplat", f.format(dropLatLng.latitude));
                        reqJson.put("droplng", f.format(dropLatLng.longitude));
                        reqJson.put("iseta", isEta);
                        reqJson.put("corporate_id", clientId);
                        AppLogger.log("@@@@@ Nearby request ---------->", reqJson.toString());

                        // The checksum text joins pickup longitude, channel, mobile number, client
                        // id, drop latitude and the fixed text 107, separated by doubled single
                        // quotes and framed by $' and '$. With longitude 72.8777, client id 0 and
                        // drop (0, 0) it reads $'72.8777''AndroidApp''M''0''0''107'$, where M is
                        // the mobile number. The key ends with the mobile number, so the result
                        // differs per user.
                        String pickupMessage = "$'" + f.format(pickupLatLng.longitude) + "''" + "AndroidApp''" + mobNo + "''" + clientId + "''" + f.format(dropLatLng.latitude) + "''" + "107'$";
                        String key = "<NEARBY_CABS_CHECKSUM_KEY>" + mobNo;
                        String original = CryptoUtils.encrypt(pickupMessage, key);
                        // The encrypted string and the JSON body go to HttpRequestTask together;
                        // the listener handles an AppSettings, a ContactInfo or an Integer, and
                        // any other result type produces no callback.
                        HttpRequestTask hrt = new HttpRequestTask(NearestCabService.this, original, reqJson, new ResponseListener() {

                            @Override
                            public void onSuccess(Object obj) {

                                // Each vehicle type gets two lists: the raw NearbyDriver objects,
                                // and NearestCab copies that hold only duration, device id,
                                // distance and position.
                                ArrayList<NearbyDriver> hatchbackArrayList = new ArrayList<>();
                                ArrayList<NearbyDriver> sedanArrayList = new ArrayList<>();
                                ArrayList<NearbyDriver> suvArrayList = new ArrayList<>();
                                ArrayList<NearbyDriver> suvPremiumArrayList = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSedanEvCabs = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSedanEVgoCabs = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListEveCabs = new ArrayList<>();

                                Vector<NearestCab> hatchbackCabs = new Vector<>();
                                Vector<NearestCab> sedanCabs = new Vector<>();
                                Vector<NearestCab> suvCabs = new Vector<>();
                                Vector<NearestCab> suvCabsPre = new Vector<>();
                                Vector<NearestCab> arrayListSedanEvCabsNc = new Vector<>();
                                Vector<NearestCab> arrayListSedanEVgoCabsNc = new Vector<>();
                                Vector<NearestCab> arrayListEveCabsNc = new Vector<>();

                                // Set when any driver's priority is -2; that switches this poll
                                // from local sorting to a server route-time lookup.
                                boolean nearbyETANow = false;
                                if (obj instanceof AppSettings) {
                                    AppSettings response = (AppSettings) obj;

                                    if (response.days != null) {
                                        Object[] cabtETA = null;
                                        if (response.enabled) {
                                            // The seven-slot array exists only when the response
                                            // enables it. If it stays null and no driver has -2,
                                            // neither branch below runs and this poll makes no
                                            // callback.
                                            cabtETA = new Object[7];
                                        }

                                        for (NearbyDriver dOb : response.days) {
                                            NearestCab en = new NearestCab();

                                            // The driver's priority becomes the cab's duration in
                                            // seconds; negative values are the markers that the
                                            // sorts push to the end.
                                            en.setDurationInSeconds(dOb.priority);
                                            if (en.getDurationInSeconds() == -2) {
                                                nearbyETANow = true;
                                            }
                                            en.setCabDeviceId(dOb.deviceId);
                                            en.setCabRadialDistance(dOb.distanceMeters);
                                            en.setCabLatitude(dOb.latitude);
                                            en.setCabLongitude(dOb.longitude);

                                            //Add the cab to the lists of its vehicle type.
                                            if (dOb.driverCountry.equalsIgnoreCase("Hatchback")) {
                                                // The chain compares driverCountry
                                                // case-insensitively against seven type names, and a
                                                // driver whose type matches none of them is left out
                                                // of every list.
                                                hatchbackArrayList.add(dOb);
                                                hatchbackCabs.add(en);
                                            } else if (dOb.driverCountry.equalsIgnoreCase("Sedan")) {
                                                sedanArrayList.add(dOb);
                                                sedanCabs.add(en);
                                            } else if (dOb.driverCountry.equalsIgnoreCase("SUV")) {
                                                suvArrayList.add(dOb);
                                                suvCabs.add(en);
                                            } else if (dOb.driverCountry.equalsIgnoreCase("SixPlusPre")) {
                                                suvPremiumArrayList.add(dOb);
                                                suvCabsPre.add(en);
                                            } else if (dOb.driverCountry.equalsIgnoreCase("SedanEV")) {
                                                arrayListSedanEvCabs.add(dOb);
                                                arrayListSedanEvCabsNc.add(en);
                                            } else if (dOb.driverCountry.equalsIgnoreCase("SedanEVgo")) {
                                                arrayListSedanEVgoCabs.add(dOb);
                                                arrayListSedanEVgoCabsNc.add(en);
                                            } else if (dOb.driverCountry.equalsIgnoreCase("MeruEve")) {
                                                arrayListEveCabs.add(dOb);
                                                arrayListEveCabsNc.add(en);
                                            }
                                        }

                                        if (nearbyETANow) {
                                            // The task's bufferTime and exceedTime come from
                                            // response.retryCount and response.pageSize, and the
                                            // task sorts and delivers these same list objects in
                                            // place.
                                            RouteEtaTask routeEtaTask = new RouteEtaTask(getBaseContext(),
                                                    pickupLatLng,
                                                    hatchbackArrayList,
                                                    sedanArrayList,
                                                    suvArrayList,
                                                    suvPremiumArrayList,
                                                    arrayListSedanEvCabs,
                                                    arrayListSedanEVgoCabs,
                                                    arrayListEveCabs,
                                                    response.retryCount,
                                                    response.pageSize, response);

                                            try {
                                                // get() blocks the calling thread until
                                                // doInBackground finishes; the callback for this
                                                // case is fired from the task's onPostExecute, not
                                                // from here.
                                                cabtETA = routeEtaTask.execute("", null, "").get();
                                            } catch (InterruptedException e) {
                                                AppLogger.log(TAG, e.getMessage());
                                            } catch (ExecutionException e) {
                                                AppLogger.log(TAG, e.getMessage());
                                            } catch (Exception ex) {
                                                AppLogger.log(TAG, ex.getMessage());
                                            }
                                        } else if (cabtETA != null && !nearbyETANow) {
                                            // negative durations are sorted after all known ones
                                            Collections.sort(hatchbackCabs, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    // A negative duration is turned into a large
                                                    // positive one so that it sorts after real times,
                                                    // e.g. -2 becomes 2,000,000 while 300 stays 300, so
                                                    // the 300 s cab comes first; the other six sorts use
                                                    // the same rule.
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            Collections.sort(sedanCabs, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            Collections.sort(suvCabs, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            Collections.sort(suvCabsPre, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            Collections.sort(arrayListSedanEvCabsNc, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            Collections.sort(arrayListSedanEVgoCabsNc, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            Collections.sort(arrayListEveCabsNc, new Comparator<NearestCab>() {
                                                @Override
                                                public int compare(NearestCab nearestCab, NearestCab t1) {
                                                    int du1 = nearestCab.getDurationInSeconds();
                                                    int du2 = t1.getDurationInSeconds();
                                                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                                                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                                                    return du1 - du2;
                                                }
                                            });

                                            // Slots run hatchback, sedan, SUV, sedan EV, sedan EV
                                            // go, Eve, with SUV premium last in slot 6, unlike the
                                            // order of the list arguments below.
                                            cabtETA[0] = hatchbackCabs;
                                            cabtETA[1] = sedanCabs;
                                            cabtETA[2] = suvCabs;
                                            cabtETA[3] = arrayListSedanEvCabsNc;
                                            cabtETA[4] = arrayListSedanEVgoCabsNc;
                                            cabtETA[5] = arrayListEveCabsNc;
                                            cabtETA[6] = suvCabsPre;

                                            // Status 1 marks a nearby-cabs result; title, time
                                            // slots, name, label, timeout and the locked flag pass
                                            // straight through from the response.
                                            callback.onResult(1, response.title, response.timeSlots, response.name, cabtETA, hatchbackArrayList,
                                                    sedanArrayList,
                                                    suvArrayList, suvPremiumArrayList,
                                                    arrayListSedanEvCabs,
                                                    arrayListSedanEVgoCabs,
                                                    arrayListEveCabs, response.label, response.timeoutSeconds, response.locked);
                                        }
                                    } else {
                                        // A response with no days list still reports status 1,
                                        // with a null ETA array and all seven lists empty.
                                        callback.onResult(1, response.title, response.timeSlots, response.name, null, hatchbackArrayList,
                                                sedanArrayList,
                                                suvArrayList, suvPremiumArrayList,
                                                arrayListSedanEvCabs,
                                                arrayListSedanEVgoCabs,
                                                arrayListEveCabs, response.label, response.timeoutSeconds, response.locked);
                                    }
                                } else if (obj instanceof ContactInfo) {
                                    ContactInfo response = (ContactInfo) obj;
                                    // Contact info reuses the same callback slots: its type is the
                                    // status, its name takes the title slot, its email the name
                                    // slot and its phone the label slot, with a timeout of 60 and
                                    // locked false.
                                    callback.onResult(response.type, response.name, new ArrayList<>(), response.email, null,
                                            new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(),
                                            new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), response.phone, 60, false);
                                } else if (obj instanceof Integer) {
                                    Integer response = (Integer)obj;
                                    if (response == 401) {
                                        // The Integer is treated as a status code and passed
                                        // first, with empty lists, blank strings, a timeout of 60
                                        // and locked false; 401 and every other code are reported
                                        // with the same arguments.
                                        callback.onResult(response, "", new ArrayList<>(), "", null,
                                                hatchbackArrayList, sedanArrayList, suvArrayList, suvPremiumArrayList,
                                                arrayListSedanEvCabs,
                                                arrayListSedanEVgoCabs,
                                                arrayListEveCabs, "", 60, false);
                                    }
                                    else {
                                        callback.onResult(response, "", new ArrayList<>(), "", null,
                                                hatchbackArrayList, sedanArrayList, suvArrayList, suvPremiumArrayList,
                                                arrayListSedanEvCabs,
                                                arrayListSedanEVgoCabs,
                                                arrayListEveCabs, "", 60, false);
                                    }
                                }
                            }

                            @Override
                            public void onFailure() {
                                // A failed request is reported through onStart, not onResult.
                                callback.onStart();
                            }
                        });
                        // Runs on the shared thread pool, so this request does not queue behind
                        // other AsyncTasks on the serial executor.
                        hrt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ApiEndpoints.NEAR_BY_CABS_URL, "POST");
                    } catch (Exception e) {
                        // A failure while building the request is only logged; the timer keeps its
                        // schedule and tries again next period.
                        AppLogger.log(TAG, e.getMessage());
                    }
                }
            }
        };
        // The same 120 × 1000 = 120000 ms is used for the first delay and for the period, so the
        // first request goes out two minutes after configure, not at once.
        timer.schedule(refreshTask, REFRESH_INTERVAL_SECONDS * 1000, REFRESH_INTERVAL_SECONDS * 1000);
    }

    /**
     * Does nothing when no timer is running. Otherwise it cancels and purges the timer and drops
     * both references so that startPolling can build new ones; refreshTask is non-null whenever
     * timer is, since startPolling sets both.
     */
    public void stopPolling() {
        if (timer!=null) {
            timer.cancel();
            timer.purge();
            timer = null;
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    public class NearestCabBinder extends Binder {
        /**
         * A bound client calls this to supply the callback and coordinates; the call also sets
         * active back to true after any earlier unbind.
         */
        public NearestCabService configure(BookingCallback callback, LatLng mlatLng, LatLng mDropLatLng, boolean mIsETA, int mClientId) {
            active = true;
            NearestCabService.this.callback = callback;
            clientId = mClientId;
            pickupLatLng = mlatLng;
            dropLatLng = mDropLatLng;
            // A missing drop point becomes (0, 0), so the request code can always read a latitude
            // and longitude.
            if (dropLatLng == null) {
                dropLatLng = new LatLng(0, 0);
            }
            isEta = mIsETA;
            // Reconfiguring restarts the timer, so the next poll is again a full 120 seconds away.
            if (timer == null) {
                startPolling();
            } else {
                stopPolling();
                startPolling();
            }
            return NearestCabService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding sets the global isOffline flag and unbinding clears it again.
        AppConstants.isOffline = true;
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing active before stopPolling means a run that has not yet reached its check sends
        // nothing; stopPolling then cancels all future runs.
        active = false;
        AppConstants.isOffline = false;
        stopPolling();
        return super.onUnbind(intent);
    }

    /**
     * Fetches route durations for one poll's drivers on a background thread, then sorts the lists
     * and fires the callback on the main thread.
     */
    public class RouteEtaTask extends AsyncTask<String, Void, Object[]> {

        Context context;
        private LatLng origin;
        /**
         * Both values are handed to DistanceMatrixParser; the caller fills them from the
         * response's retryCount and pageSize.
         */
        int bufferTime, exceedTime;
        AppSettings response;

        ArrayList<NearbyDriver> hatchbackCabs, sedanCabs, suvCabs, suvPremiumCabs, sedanEvCabs, sedanEvGoCabs, eveCabs;

        public RouteEtaTask(Context bContext, LatLng orginLatLang, ArrayList<NearbyDriver>
                arrayListHatchBackCabs,
                            ArrayList<NearbyDriver> arrayListSedanCab,
                            ArrayList<NearbyDriver> arrayListSuvCab,
                            ArrayList<NearbyDriver> arrayListSuvPremiumCab,
                            ArrayList<NearbyDriver> arrayListSedanEvCabs,
                            ArrayList<NearbyDriver> arrayListSedanEVgoCabs,
                            ArrayList<NearbyDriver> arrayListMeruEveCabs,
                            int bTime, int eTime, AppSettings nearestCabResponseDO) {
            context = bContext;
            origin = orginLatLang;
            bufferTime = bTime;
            exceedTime = eTime;
            response = nearestCabResponseDO;

            hatchbackCabs = arrayListHatchBackCabs;
            sedanCabs = arrayListSedanCab;
            suvCabs = arrayListSuvCab;
            suvPremiumCabs = arrayListSuvPremiumCab;

            sedanEvCabs = arrayListSedanEvCabs;
            sedanEvGoCabs = arrayListSedanEVgoCabs;
            eveCabs = arrayListMeruEveCabs;
        }

        @Override
        protected Object[] doInBackground(String... strings) {

            InputStream inputStream = null;
            Object[] result = null;

            try {
                // buildEtaQuery returns the origins text in slot 0 and a Stack in slot 1; the
                // parser later receives that Stack, so both must come from this one call.
                Object[] resultJson = NearbyCabEtaUtils.buildEtaQuery(hatchbackCabs, sedanCabs, suvCabs,
                        suvPremiumCabs, sedanEvCabs, sedanEvGoCabs, eveCabs);
                JSONObject dataPacketJson = new JSONObject();
                dataPacketJson.put("origins", "" + resultJson[0]);
                // The pickup point is sent as the only destination, written as latitude,longitude.
                dataPacketJson.put("destinations", origin.latitude + "," + origin.longitude);
                String key = "<DISTANCE_MATRIX_CHECKSUM_KEY>";
                // The checksum is the JSON body encrypted with a fixed key; it is posted along
                // with that same body and the device's ANDROID_ID.
                String original = CryptoUtils.encrypt(dataPacketJson.toString(), key);

                AppLogger.log("$$$$REQ", "" + dataPacketJson.toString());
                AppLogger.log("$$$$CHECKSUM", "" + original);

                Object[] response = ServiceConnector.executePostString(context, ApiEndpoints.DISTANCE_MATRIX_URL, dataPacketJson.toString(),
                        ApiMethod.WS_ETA_DISTANCE_MATRIX, original, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
                // Slot 2 of the connector's result is read as the response body stream.
                inputStream = (InputStream) response[2];

                BufferedReader reader = null;
                // StandardCharsets exists from API 19; older devices name the same ISO-8859-1
                // charset by string, so both paths decode identically.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8);
                } else {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"), 8);
                }

                StringBuilder builder = new StringBuilder();
                String line = null;
                // Lines are joined back with newlines so the parser receives the whole body as one
                // string.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                    builder.append("\n");
                }
                String json = builder.toString();
                inputStream.close();

                DistanceMatrixParser parser = new DistanceMatrixParser((Stack) resultJson[1], bufferTime, exceedTime);
                Object resObj = parser.parseResponse(json);
                // Any parser result that is not an Object[] leaves result null, and so does any
                // exception in this block; onPostExecute still runs with that null.
                if (resObj != null && resObj instanceof Object[]) {
                    result = (Object[]) resObj;
                }
                AppLogger.log("### Response ###", "" + result);

            } catch (Exception e) {
                AppLogger.log(TAG, e.getMessage());
            }

            return result;
        }

        @Override
        protected void onPostExecute(Object[] cabtETA) {

            //sort each cab type list by duration, negative durations last
            Collections.sort(hatchbackCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    // Same ordering rule as the NearestCab sorts, applied to priority; these are
                    // the poll's own lists, so the caller's objects end up sorted too.
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            Collections.sort(sedanCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            Collections.sort(suvCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            Collections.sort(suvPremiumCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            Collections.sort(sedanEvCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            Collections.sort(sedanEvGoCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            Collections.sort(eveCabs, new Comparator<NearbyDriver>() {
                @Override
                public int compare(NearbyDriver nearestCab, NearbyDriver t1) {
                    int du1 = nearestCab.priority;
                    int du2 = t1.priority;
                    du1 = du1 < 0 ? du1 * -1000 * 1000 : du1;
                    du2 = du2 < 0 ? du2 * -1000 * 1000 : du2;
                    return du1 - du2;
                }
            });

            // Runs on the main thread; cabtETA may be null when the lookup or parsing failed, and
            // the callback still receives the sorted lists.
            callback.onResult(1, response.title, response.timeSlots, response.name, cabtETA, hatchbackCabs,
                    sedanCabs,
                    suvCabs,
                    suvPremiumCabs,
                    sedanEvCabs,
                    sedanEvGoCabs,
                    eveCabs, response.label, response.timeoutSeconds, response.locked);

            super.onPostExecute(cabtETA);
        }
    }
}
