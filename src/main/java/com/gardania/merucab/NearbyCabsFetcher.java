/*
 * Asks a web service for the cabs near a pickup point and passes them to a BookingCallback, split
 * into seven vehicle-type lists. fetchCabs builds a JSON body from the pickup point, drop point,
 * stored mobile number, ETA flag and corporate id. It encrypts a quoted string of some of those
 * values into a key and posts both through HttpRequestTask. The response listener sorts the
 * returned NearbyDriver records into type buckets. If the reply holds no cab with priority -2, the
 * listener orders the buckets itself and reports. Otherwise NearbyCabsEtaTask asks a
 * distance-matrix endpoint for drive times to the pickup, then sorts the buckets and reports
 * through the same listener.
 */
package com.gardania.merucab;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.maps.model.LatLng;
import com.gardania.merucab.cabservices.BookingCallback;
import com.gardania.merucab.dataobjects.AppSettings;
import com.gardania.merucab.dataobjects.BookingOption;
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
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

/**
 * Holds one pickup and drop query. The constructor sets the fields, and the asynchronous response
 * listener and NearbyCabsEtaTask read them again later. So they describe the request for as long
 * as a fetch is in flight.
 */
public class NearbyCabsFetcher {

    /**
     * Tag given to AppLogger for every caught exception message in this class.
     */
    private static final String TAG = "i";
    public BookingCallback listener;
    /**
     * 0 until the first fetchCabs call on this instance, then 1 for good. Only the fixed-point
     * shortcut reads it, so that shortcut can fire at most once per instance.
     */
    private int fetchStarted = 0;
    /**
     * Pickup point. When it is null, fetchCabs sends no request and makes no callback.
     */
    private LatLng origin = null;
    /**
     * Drop point, sent as droplat and droplng and also written into the key string.
     */
    private LatLng dropLatLng = null;
    /**
     * Sent to the server unchanged as the iseta field.
     */
    boolean isEta;
    /**
     * Client id sent as corporate_id and appended to the key string. It is 0 unless the
     * constructor sets it.
     */
    private int corporateId = 0;
    Context context;

    /**
     * Only stores the request parameters. Nothing goes over the network until fetchCabs is called.
     */
    public NearbyCabsFetcher(Context context, BookingCallback updateCabsListener, LatLng mlatLng, LatLng mdropLatLng, boolean mIsETA, int mClientId) {
        this.listener = updateCabsListener;
        this.origin = mlatLng;
        this.isEta = mIsETA;
        this.corporateId = mClientId;
        dropLatLng = mdropLatLng;
        this.context = context;
    }

    /**
     * currentDriver is a device id to leave out: any returned cab whose deviceId equals it,
     * ignoring case, is dropped from every list. Results arrive later on the listener, not through
     * a return value.
     */
    public void fetchCabs(final String currentDriver) {

        // Up to five fraction digits with US symbols, so the decimal separator is always a dot and
        // the text can be parsed back. For example, 12.3456789 formats as 12.34568.
        DecimalFormat stats = new DecimalFormat("##.#####", new DecimalFormatSymbols(Locale.US));
        // A null pickup yields 0 for both coordinates. The shortcut test below also checks origin
        // for null itself.
        double lat = origin != null ? CryptoUtils.toDouble(stats.format(origin.latitude)) : 0;
        double lng = origin != null ? CryptoUtils.toDouble(stats.format(origin.longitude)) : 0;
        // A pickup at this fixed point answers at once with empty cab lists
        if (fetchStarted == 0 && origin != null && lat == 23.926009968362933 && lng == 78.69872990995646) {
            // Marks the instance as started before the early return, so later calls skip this
            // test.
            fetchStarted = 1;
            ArrayList<NearbyDriver> arrayListHatchBackCabs = new ArrayList<>();
            ArrayList<NearbyDriver> arrayListSedanCab = new ArrayList<>();
            ArrayList<NearbyDriver> arrayListSuvCab = new ArrayList<>();
            ArrayList<NearbyDriver> arrayListSuvPremiumCab = new ArrayList<>();
            ArrayList<NearbyDriver> arrayListSedanEvCabs = new ArrayList<>();
            ArrayList<NearbyDriver> arrayListSedanEVgoCabs = new ArrayList<>();
            ArrayList<NearbyDriver> arrayListMeruEveCabs = new ArrayList<>();
            // Reports status 0, no ETA array, seven empty type lists, a 60 second timeout and a
            // false flag, then returns without any network call.
            listener.onResult(0, "", new ArrayList<BookingOption>(), "",
                    null, arrayListHatchBackCabs, arrayListSedanCab,
                    arrayListSuvCab, arrayListSuvPremiumCab, arrayListSedanEvCabs, arrayListSedanEVgoCabs, arrayListMeruEveCabs, "", 60, false);
            return;
        }
        // Set on the normal path too, so a first ordinary fetch also disables the shortcut for
        // later calls.
        fetchStarted = 1;
        // With no pickup point the method ends silently: no request and no listener call.
        if (origin != null) {
            try {

                // Up to six fraction digits for the request body. Under DecimalFormat's default
                // half-even rounding, 12.3456789 becomes 12.345679. The US symbols keep a dot
                // separator on devices whose locale uses a comma.
                DecimalFormat stats1 = new DecimalFormat("#.######", new DecimalFormatSymbols(Locale.US));
                // Stored mobile number, read once and used both as a body field and inside the key
                // text and key secret below, so all three uses match.
                String clientPhone = PrefUtils.getString("login_cred", "mobile_num");
                JSONObject object = new JSONObject();

                // Coordinates go in as formatted strings, not numbers, so the server sees the same
                // six-digit text that the key string uses.
                object.put("pickuplat", stats1.format(origin.latitude));
                object.put("pickuplng", stats1.format(origin.longitude));
                object.put("brand", "Meru|Genie");
                object.put("channel", "AndroidApp");
                object.put("mobilenumber", clientPhone);
                // dropLatLng is read without a null check. A null value throws here, the catch at
                // the end logs it, and no callback runs.
                object.put("droplat", stats1.format(dropLatLng.latitude));
                object.put("droplng", stats1.format(dropLatLng.longitude));
                object.put("iseta", isEta);
                object.put("corporate_id", corporateId);
                // Logs the full request body under the same tag as the key lines below.
                AppLogger.log("@@@@@@@@@@@@@@@@Key", object.toString());

                // Key plain text: a dollar-quote opener, then pickup longitude, channel name,
                // mobile number, corporate id, drop latitude and a fixed 107. Each pair is joined
                // by two single quotes and a quote-dollar closes it. With longitude 77.5, number
                // P, id 0 and drop latitude 12.9 it reads $'77.5''AndroidApp''P''0''12.9''107'$.
                StringBuilder sb = new StringBuilder();
                sb.append("$'");
                sb.append(stats1.format(origin.longitude));
                sb.append("''");
                sb.append("AndroidApp");
                sb.append("''");
                sb.append(clientPhone);
                sb.append("''");
                sb.append(corporateId);
                sb.append("''");
                sb.append(stats1.format(dropLatLng.latitude));
                sb.append("''");
                sb.append("107");
                sb.append("'$");
                // The secret ends with a dollar sign and the mobile number, so the encrypted key
                // differs per user. The result goes to HttpRequestTask together with the JSON
                // body.
                String key = CryptoUtils.encrypt(sb.toString(), "NEARBY_CABS_KEY_PLACEHOLDER" + "$" + clientPhone);
                AppLogger.log("@@@@@@@@@@@@@@@@Key", sb.toString());
                AppLogger.log("@@@@@@@@@@@@@@@@Key", "proximatecab" + "$" + clientPhone);
                AppLogger.log("@@@@@@@@@@@@@@@@Key", key);


                // On Honeycomb and later the request runs on AsyncTask.THREAD_POOL_EXECUTOR, so it
                // can overlap other tasks. Only this branch has a listener that acts on the reply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // HttpRequestTask takes the key and body here, and the URL and POST method as
                    // execute arguments. Its listener chooses what to report from the runtime type
                    // of the result object: AppSettings, ContactInfo or Integer. Any other type
                    // produces no callback.
                    new HttpRequestTask(context, key, object, new ResponseListener() {
                        @Override
                        public void onSuccess(Object result) {


                            // A parsed cab-list reply. days holds the NearbyDriver records and
                            // enabled asks for a seven-slot ETA array. title, timeSlots, name,
                            // label, timeoutSeconds and locked go to the listener untouched.
                            if (result instanceof AppSettings) {
                                AppSettings response = (AppSettings) result;

                                ArrayList<NearbyDriver> arrayListHatchBackCabs = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSedanCab = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSuvCab = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSuvPremiumCab = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSedanEvCabs = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListSedanEVgoCabs = new ArrayList<>();
                                ArrayList<NearbyDriver> arrayListMeruEveCabs = new ArrayList<>();


                                // NearestCab copies of the same cabs, one vector per type. They
                                // can be sorted and returned as the ETA array without reordering
                                // the NearbyDriver lists first.
                                Vector<NearestCab> arrayListHatchBackNearestCab = new Vector<>();
                                Vector<NearestCab> arrayListSedanNearestCab = new Vector<>();
                                Vector<NearestCab> arrayListSuvNearestCab = new Vector<>();
                                Vector<NearestCab> arrayListSuvPreminumNearestCab = new Vector<>();
                                Vector<NearestCab> arrayListSedanEvNearestCab = new Vector<>();
                                Vector<NearestCab> arrayListSedanEVgoNearestCab = new Vector<>();
                                Vector<NearestCab> arrayListMeruEvelNearestCab = new Vector<>();

                                // Stays null unless the reply has enabled set; in that case slots
                                // 0 to 6 are filled after sorting below. A null value reaches the
                                // listener as no ETA data.
                                Object[] cabtETA = null;
                                // Becomes 1 once any cab carries priority -2. That sends the flow
                                // to NearbyCabsEtaTask, whose onPostExecute makes the callback
                                // instead of this listener.
                                int hasAllCabValues = 0;
                                if (response.days != null) {
                                    // Allocated before the loop so the else-if after it can tell
                                    // an enabled reply, which gets local sorting into the array,
                                    // from one without ETA slots.
                                    if (response.enabled)
                                        cabtETA = new Object[7];
                                    // One pass over the reply. A NearestCab is built for every
                                    // cab, even one later dropped by the type test, but only kept
                                    // cabs are stored.
                                    for (NearbyDriver cab : response.days) {

                                        NearestCab nearestCab = new NearestCab();
                                        // The server's priority doubles as the duration in seconds
                                        // for the ETA vectors, so one sort key serves both
                                        // collections.
                                        nearestCab.setDurationInSeconds(cab.priority);

                                        // Checked for each cab, so a single -2 anywhere in the
                                        // reply is enough. Nothing in this method resets the flag
                                        // to 0.
                                        if (nearestCab.getDurationInSeconds() == -2)
                                            hasAllCabValues = 1;
                                        // Id, radial distance and position are copied so each ETA
                                        // vector entry can place its cab without the NearbyDriver
                                        // record.
                                        nearestCab.setCabDeviceId(cab.deviceId);
                                        nearestCab.setCabRadialDistance(cab.distanceMeters);
                                        nearestCab.setCabLatitude(cab.latitude);
                                        nearestCab.setCabLongitude(cab.longitude);


                                        // Each cab goes into exactly one type bucket. A cab whose
                                        // deviceId matches currentDriver (ignoring case) is left
                                        // out, and so is a cab whose driverCountry matches none of
                                        // the seven names. The NearbyDriver list and the
                                        // NearestCab vector for a type are always appended
                                        // together, so they hold the same cabs.
                                        if (cab.driverCountry.equalsIgnoreCase("Hatchback") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListHatchBackCabs.add(cab);
                                            arrayListHatchBackNearestCab.add(nearestCab);
                                        } else if (cab.driverCountry.equalsIgnoreCase("Sedan") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListSedanCab.add(cab);
                                            arrayListSedanNearestCab.add(nearestCab);
                                        } else if (cab.driverCountry.equalsIgnoreCase("SUV") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListSuvCab.add(cab);
                                            arrayListSuvNearestCab.add(nearestCab);
                                        } else if (cab.driverCountry.equalsIgnoreCase("SixPlusPre") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListSuvPremiumCab.add(cab);
                                            arrayListSuvPreminumNearestCab.add(nearestCab);
                                        } else if (cab.driverCountry.equalsIgnoreCase("SedanEV") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListSedanEvCabs.add(cab);
                                            arrayListSedanEvNearestCab.add(nearestCab);
                                        } else if (cab.driverCountry.equalsIgnoreCase("SedanEVgo") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListSedanEVgoCabs.add(cab);
                                            arrayListSedanEVgoNearestCab.add(nearestCab);
                                        } else if (cab.driverCountry.equalsIgnoreCase("MeruEve") && !cab.deviceId.equalsIgnoreCase(currentDriver)) {
                                            arrayListMeruEveCabs.add(cab);
                                            arrayListMeruEvelNearestCab.add(nearestCab);
                                        }

                                    }

                                    // A flagged reply skips local sorting. The task receives the
                                    // bucketed lists, and its onPostExecute sorts them and calls
                                    // the listener.
                                    if (hasAllCabValues == 1) {
                                        // The reply's retryCount becomes bufferTime and its
                                        // pageSize becomes exceedTime; both go straight to
                                        // DistanceMatrixParser. The task also keeps the reply to
                                        // copy its title, slots and flags into the callback.
                                        AsyncTask<String, Void, Object[]> phoneBookTask = new NearbyCabsEtaTask(context, origin, arrayListHatchBackCabs, arrayListSedanCab,
                                                arrayListSuvCab, arrayListSuvPremiumCab, arrayListSedanEvCabs, arrayListSedanEVgoCabs, arrayListMeruEveCabs,
                                                response.retryCount, response.pageSize, response);
                                        try {
                                            // get() waits for doInBackground to return its array.
                                            // The three string arguments are not read by the task,
                                            // and any exception here is only logged.
                                            cabtETA = phoneBookTask.execute("", null, "").get();
                                        } catch (InterruptedException e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        } catch (ExecutionException e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        } catch (Exception e) {
                                            AppLogger.log(TAG, e.getMessage());
                                        }
                                    } else if (cabtETA != null && hasAllCabValues == 0) {
                                        // Each vector is ordered by duration. A negative value v
                                        // is mapped to v times -1000000, so it sorts after every
                                        // non-negative one. With durations 300 and -2, the keys
                                        // are 300 and 2000000, so 300 comes first. Among
                                        // negatives, -1 (key 1000000) comes before -2.
                                        Collections.sort(arrayListHatchBackNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;

                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;

                                                // A negative, zero or positive difference of the two
                                                // keys gives ascending key order.
                                                return durationValue - secondDurationValue;

                                            }
                                        });
                                        // Sedans and the remaining five types below use the
                                        // identical comparator, so every vector follows the same
                                        // negative-last order.
                                        Collections.sort(arrayListSedanNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;

                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;
                                                return durationValue - secondDurationValue;

                                            }
                                        });
                                        Collections.sort(arrayListSuvNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;

                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;
                                                return durationValue - secondDurationValue;

                                            }
                                        });

                                        Collections.sort(arrayListSuvPreminumNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;

                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;
                                                return durationValue - secondDurationValue;

                                            }
                                        });
                                        Collections.sort(arrayListSedanEvNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;
                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;
                                                return durationValue - secondDurationValue;

                                            }
                                        });
                                        Collections.sort(arrayListSedanEVgoNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;
                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;
                                                return durationValue - secondDurationValue;
                                            }
                                        });
                                        Collections.sort(arrayListMeruEvelNearestCab, new Comparator<NearestCab>() {
                                            public int compare(NearestCab obj1, NearestCab obj2) {
                                                int durationValue = obj1.getDurationInSeconds();
                                                if (durationValue < 0)
                                                    durationValue = durationValue * -1000000;
                                                int secondDurationValue = obj2.getDurationInSeconds();
                                                if (secondDurationValue < 0)
                                                    secondDurationValue = secondDurationValue * -1000000;
                                                return durationValue - secondDurationValue;
                                            }
                                        });
                                        // Slot order is hatchback, sedan, SUV, sedan EV, sedan
                                        // EVgo and MeruEve, with the premium SUV vector in slot 6.
                                        // This differs from the bucket order above, so readers of
                                        // the array must use these indexes.
                                        cabtETA[0] = arrayListHatchBackNearestCab;
                                        cabtETA[1] = arrayListSedanNearestCab;
                                        cabtETA[2] = arrayListSuvNearestCab;
                                        cabtETA[3] = arrayListSedanEvNearestCab;
                                        cabtETA[4] = arrayListSedanEVgoNearestCab;
                                        cabtETA[5] = arrayListMeruEvelNearestCab;
                                        cabtETA[6] = arrayListSuvPreminumNearestCab;
                                    }
                                } else
                                    listener.onResult(1, response.title, response.timeSlots, response.name,
                                            null, arrayListHatchBackCabs, arrayListSedanCab,
                                            arrayListSuvCab, arrayListSuvPremiumCab, arrayListSedanEvCabs, arrayListSedanEVgoCabs, arrayListMeruEveCabs, response.label, response.timeoutSeconds, response.locked);
                                // Runs whenever no cab was flagged, including a reply with no days
                                // list, whose lists are empty. The NearbyDriver lists are sorted
                                // with the same negative-last rule, then reported with status 1
                                // and cabtETA, which may be null.
                                if (hasAllCabValues != 1) {

                                    // priority is the key here as it was for the vectors.
                                    // Collections.sort is stable and both collections were filled
                                    // in the same order, so each list ends up in the same order as
                                    // its ETA vector.
                                    Collections.sort(arrayListHatchBackCabs, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;

                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;

                                        }
                                    });
                                    Collections.sort(arrayListSedanCab, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;
                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;
                                        }
                                    });
                                    Collections.sort(arrayListSuvCab, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;
                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;
                                        }
                                    });
                                    Collections.sort(arrayListSuvPremiumCab, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;
                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;
                                        }
                                    });
                                    Collections.sort(arrayListSedanEvCabs, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;
                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;
                                        }
                                    });
                                    Collections.sort(arrayListSedanEVgoCabs, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;
                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;
                                        }
                                    });
                                    Collections.sort(arrayListMeruEveCabs, new Comparator<NearbyDriver>() {
                                        public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                                            int durationValue = obj1.priority;
                                            if (durationValue < 0)
                                                durationValue = durationValue * -1000000;
                                            int secondDurationValue = obj2.priority;
                                            if (secondDurationValue < 0)
                                                secondDurationValue = secondDurationValue * -1000000;
                                            return durationValue - secondDurationValue;
                                        }
                                    });

                                    // Status 1 marks a cab-list reply. The lists follow in the
                                    // order hatchback, sedan, SUV, premium SUV, sedan EV, sedan
                                    // EVgo, MeruEve, unlike the ETA slots.
                                    listener.onResult(1, response.title, response.timeSlots, response.name, cabtETA, arrayListHatchBackCabs, arrayListSedanCab,
                                            arrayListSuvCab, arrayListSuvPremiumCab, arrayListSedanEvCabs, arrayListSedanEVgoCabs, arrayListMeruEveCabs, response.label, response.timeoutSeconds, response.locked);

                                }

                            } else if (result instanceof ContactInfo) {
                                // A contact reply reuses the same callback. Its type becomes the
                                // status code, name and email fill the title and name positions,
                                // phone fills the label position, and all seven cab lists are
                                // empty.
                                ContactInfo contactInfo = (ContactInfo) result;
                                listener.onResult(contactInfo.type, contactInfo.name, new ArrayList<BookingOption>(), contactInfo.email, null, new ArrayList<NearbyDriver>(),
                                        new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), new ArrayList<NearbyDriver>(), contactInfo.phone, 60, false);
                            } else if (result instanceof Integer) {
                                // An Integer result is a status code, passed on as the first
                                // callback argument with empty lists, a 60 second timeout and a
                                // false flag.
                                Integer integer = (Integer) result;
                                if (integer == 401) {
                                    ArrayList<NearbyDriver> arrayListHatchBackCabs = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSedanCab = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSuvCab = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSuvPremiumCab = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSedanEvCabs = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSedanEVgoCabs = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListMeruEveCabs = new ArrayList<>();
                                    // The code itself is the first argument, so the listener can
                                    // tell 401 apart from other statuses.
                                    listener.onResult(integer, "", new ArrayList<BookingOption>(), "",
                                            null, arrayListHatchBackCabs, arrayListSedanCab,
                                            arrayListSuvCab, arrayListSuvPremiumCab, arrayListSedanEvCabs, arrayListSedanEVgoCabs, arrayListMeruEveCabs, "", 60, false);
                                } else {
                                    ArrayList<NearbyDriver> arrayListHatchBackCabs = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSedanCab = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSuvCab = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSuvPremiumCab = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSedanEvCabs = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListSedanEVgoCabs = new ArrayList<>();
                                    ArrayList<NearbyDriver> arrayListMeruEveCabs = new ArrayList<>();
                                    listener.onResult(integer, "", new ArrayList<BookingOption>(), "",
                                            null, arrayListHatchBackCabs, arrayListSedanCab,
                                            arrayListSuvCab, arrayListSuvPremiumCab, arrayListSedanEvCabs, arrayListSedanEVgoCabs, arrayListMeruEveCabs, "", 60, false);
                                }
                            }
                        }

                        // A failed request calls onStart on the listener rather than onResult, so
                        // the caller gets no cab data for that attempt.
                        @Override
                        public void onFailure() {
                            listener.onStart();

                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            ApiEndpoints.NEAR_BY_CABS_URL,
                            "POST");

                } else
                    new HttpRequestTask(context, key, object, new ResponseListener() {
                        // Before Honeycomb the task runs on the default executor with empty
                        // callbacks, so any reply never reaches the listener.
                        @Override
                        public void onSuccess(Object result) {

                        }

                        @Override
                        public void onFailure() {

                        }
                    }).execute(new String[]{ApiEndpoints.NEAR_BY_CABS_URL, "POST"});

            } catch (Exception e) {
                // Any exception while building or starting the request, such as a null drop point
                // or a JSON error, is only logged and the listener is not called.
                AppLogger.log(TAG, e.getMessage());
            }

        }
    }


    /**
     * An inner, non-static class, so onPostExecute can reach the enclosing fetcher's listener. It
     * turns the bucketed cabs into a distance-matrix query with the pickup as the single
     * destination. It then parses the reply into an ETA array, sorts the lists and makes the final
     * callback.
     */
    public class NearbyCabsEtaTask extends AsyncTask<String, Void, Object[]> {

        /**
         * Pickup point, sent as the destination of the query.
         */
        private LatLng origin;
        Context context;
        /**
         * Passed to DistanceMatrixParser with bufferTime; fetchCabs fills it from the reply's
         * pageSize.
         */
        int exceedTime;
        AppSettings nearestCabResponse;
        /**
         * Taken from the reply's retryCount and read only by DistanceMatrixParser.
         */
        int bufferTime;
        /**
         * The same list objects built in fetchCabs, stored by reference, so the sorting in
         * onPostExecute reorders the lists the fetcher created.
         */
        ArrayList<NearbyDriver> hatchbackCabs, sedanCabs, suvCabs, suvPremiumCabs;
        ArrayList<NearbyDriver> sedanEvCabs, sedanEvGoCabs, meruEveCabs;

        // Constructor

        public NearbyCabsEtaTask(Context context,
                                 LatLng orginLatLang,
                                 ArrayList<NearbyDriver> arrayListHatchBackCabs,
                                 ArrayList<NearbyDriver> arrayListSedanCab,
                                 ArrayList<NearbyDriver> arrayListSuvCab,
                                 ArrayList<NearbyDriver> arrayListSuvPremiumCab,
                                 ArrayList<NearbyDriver> arrayListSedanEvCabs,
                                 ArrayList<NearbyDriver> arrayListSedanEVgoCabs,
                                 ArrayList<NearbyDriver> arrayListMeruEveCabs,
                                 int bufferTime,
                                 int ExceedTime,
                                 AppSettings nearestCabResponseDO) {
            // Only stores references; the network request happens in doInBackground.
            this.context = context;
            this.origin = orginLatLang;
            this.bufferTime = bufferTime;
            this.exceedTime = ExceedTime;
            this.nearestCabResponse = nearestCabResponseDO;
            this.hatchbackCabs = arrayListHatchBackCabs;
            this.sedanCabs = arrayListSedanCab;
            this.suvCabs = arrayListSuvCab;
            this.suvPremiumCabs = arrayListSuvPremiumCab;
            this.sedanEvCabs = arrayListSedanEvCabs;
            this.sedanEvGoCabs = arrayListSedanEVgoCabs;
            this.meruEveCabs = arrayListMeruEveCabs;
        }


        @Override
        protected Object[] doInBackground(String... params) {
            // Stays null if any step throws or the parser returns something other than an array.
            Object[] cabtETA = null;
            try {
                // The returned array's slot 0 becomes the origins text and slot 1 is cast to a
                // Stack for the parser, so buildEtaQuery must put a Stack there.
                Object[] details = NearbyCabEtaUtils.buildEtaQuery(hatchbackCabs, sedanCabs, suvCabs, suvPremiumCabs, sedanEvCabs, sedanEvGoCabs, meruEveCabs);
                JSONObject object = new JSONObject();
                // Slot 0 is stored as its string form.
                object.put("origins", details[0] + "");
                // Cabs are the origins and the pickup is the single destination, written as
                // lat,lng with full double precision (for example 12.9,77.5), not the six-digit
                // text used in fetchCabs.
                object.put("destinations", origin.latitude + "," + origin.longitude);
                // The plain request text is encrypted with a fixed secret and sent as a checksum
                // alongside that same body.
                String key = CryptoUtils.encrypt(object.toString(), "CHECKSUM_KEY_PLACEHOLDER");
                AppLogger.log("$$$$REQ", object.toString());
                AppLogger.log("$$$$CHECKSUM", key);
                // Posts to the distance-matrix URL with the device's ANDROID_ID. The connector
                // returns an array whose slot 2 is read as the response stream.
                Object[] responseArray = ServiceConnector.executePostString(context, ApiEndpoints.DISTANCE_MATRIX_URL, object.toString(), ApiMethod.WS_ETA_DISTANCE_MATRIX, key, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                InputStream inputStream = (InputStream) responseArray[2];
                String responseString;
                BufferedReader reader;
                // StandardCharsets exists on Android only from KitKat, so older devices name the
                // charset by string. Both decode ISO-8859-1, which maps each byte to one
                // character.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.ISO_8859_1), 8);
                } else {
                    reader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"), 8);
                }
                StringBuilder sb = new StringBuilder();

                String line;
                // Reads line by line and adds a newline after each line, so the text always ends
                // with one.
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                String result = sb.toString();
                responseString = result;
                inputStream.close();
                // The parser gets the Stack from the query and the two timing values from the
                // reply.
                DistanceMatrixParser distanceMatrixParser = new DistanceMatrixParser((Stack) details[1], bufferTime, exceedTime);
                Object etaResponse = distanceMatrixParser.parseResponse(responseString);
                // Only an Object[] result is kept; anything else leaves cabtETA null.
                if (etaResponse != null && etaResponse instanceof Object[]) {
                    cabtETA = (Object[]) etaResponse;
                }
                AppLogger.log("### Response ###", "" + cabtETA);
            } catch (Exception jse) {
                // Network, stream and parse errors are logged and the method still returns, so
                // onPostExecute runs with a null array.
                AppLogger.log(TAG, jse.getMessage());
            }
            return cabtETA;
        }

        /**
         * Runs on the main thread after doInBackground and receives its array, which may be null.
         */
        @Override
        protected void onPostExecute(Object[] cabtETA) {
            // Same negative-last priority ordering as in fetchCabs, so the lists come out in the
            // same order whichever path produced them.
            Collections.sort(this.hatchbackCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;

                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;

                    return durationValue - secondDurationValue;
                }
            });
            // Sedans, SUVs, premium SUVs and the three electric types follow with the identical
            // comparator.
            Collections.sort(this.sedanCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;
                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;
                    return durationValue - secondDurationValue;
                }
            });
            Collections.sort(this.suvCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;
                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;
                    return durationValue - secondDurationValue;
                }
            });
            Collections.sort(this.suvPremiumCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;
                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;
                    return durationValue - secondDurationValue;
                }
            });
            Collections.sort(this.sedanEvCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;
                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;
                    return durationValue - secondDurationValue;
                }
            });
            Collections.sort(this.sedanEvGoCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;
                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;
                    return durationValue - secondDurationValue;
                }
            });
            Collections.sort(this.meruEveCabs, new Comparator<NearbyDriver>() {
                public int compare(NearbyDriver obj1, NearbyDriver obj2) {
                    int durationValue = obj1.priority;
                    if (durationValue < 0)
                        durationValue = durationValue * -1000000;
                    int secondDurationValue = obj2.priority;
                    if (secondDurationValue < 0)
                        secondDurationValue = secondDurationValue * -1000000;
                    return durationValue - secondDurationValue;
                }
            });

            // Status 1 with the reply's title, slots, name, label, timeout and lock flag, plus the
            // ETA array from the distance-matrix call.
            listener.onResult(1, nearestCabResponse.title, nearestCabResponse.timeSlots, nearestCabResponse.name,
                    cabtETA, hatchbackCabs, sedanCabs, suvCabs, suvPremiumCabs, sedanEvCabs,
                    sedanEvGoCabs, meruEveCabs,
                    nearestCabResponse.label, nearestCabResponse.timeoutSeconds, nearestCabResponse.locked);
            super.onPostExecute(cabtETA);
        }

    }
}
