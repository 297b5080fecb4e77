/*
 * Reads the master-data sync reply and writes each section it contains to local storage: cities,
 * airports, cancel reasons, app settings, trip feedback categories and area polygons, each through
 * its own store or DAO. The constructor reads the stream and calls parse at once, and the SAX
 * callbacks can call the same parse with text gathered in the inherited buffer. Apart from status
 * and code nothing parsed is kept in memory, so getResult returns a constant. After a success
 * reply that carries server_time, the finally block records that time as the last sync for the
 * sync-services endpoint.
 */
package com.gardania.merucab.parser;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import com.gardania.merucab.booking.AirportDao;
import com.gardania.merucab.booking.AreaPolygonStore;
import com.gardania.merucab.booking.CancelReasonStore;
import com.gardania.merucab.booking.CityStore;
import com.gardania.merucab.booking.FeedbackCategoryDao;
import com.gardania.merucab.booking.LocalDataStore;
import com.gardania.merucab.booking.SyncLogStore;
import com.gardania.merucab.dataobjects.AppConfig;
import com.gardania.merucab.dataobjects.BookingOptions;
import com.gardania.merucab.dataobjects.CityMaster;
import com.gardania.merucab.dataobjects.GeoPolygon;
import com.gardania.merucab.dataobjects.RideOptions;
import com.gardania.merucab.dataobjects.StatusItem;
import com.gardania.merucab.request.ApiEndpoints;
import com.gardania.merucab.request.ApiMethod;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.DateUtils;

public class MasterDataParser extends ResponseParser {
    private static final String TAG = MasterDataParser.class
            .getSimpleName();
    /**
     * Set from the reply's code field; stays 0 when reading fails or code is missing.
     */
    private int statusCode = 0;

    private String status = null;
    private ApiMethod wsMethod;



    public MasterDataParser(final ApiMethod wsMethod, final InputStream is) {

        // Parsing runs inside the constructor, so by the time the object exists the stores have
        // already been written; read or parse failures are only logged.
        this.wsMethod = wsMethod;
        try {
            final String result = CryptoUtils.convertStreamToString(is);

            parse(result);

        } catch (IOException e) {
            AppLogger.log(TAG, e.getMessage());

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());

        }
    }

    /**
     * Always 1, whatever the reply held; the parsed rows are written to the stores and not kept
     * here.
     */
    @Override
    public Object getResult() {

        return 1;
    }

    @Override
    public String getMessage() {

        return status;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        buffer.append(ch, start, length);
    }

    @Override
    public int getStatus() {

        return statusCode;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // Both return element names, compared ignoring case, lead to the same parse of everything
        // collected in the buffer.
        if (localName
                .equalsIgnoreCase("getMeruPlusMasterDetailsWithSyncReturn")) {
            parse(buffer.toString());

        } else if (localName
                .equalsIgnoreCase("getMeruMasterDetailsWithSyncReturn")) {
            parse(buffer.toString());
        }

    }

    @Override
    public void parse(String jObject) {
        AppLogger.log(this.wsMethod + " Response",
                jObject + "@@@@");
        AppLogger.writeFormattedLog(this.wsMethod.toString(), "Response", jObject, DateUtils.getCurrentDateTimeMillis());

        // Stays empty unless every section before server_time was parsed without an exception, so
        // the finally block only records a sync time after a full pass.
        String syncTime = "";
        try {
            final JSONObject response = new JSONObject(jObject);


            statusCode = response.getInt("code");
            // getString throws if status is missing; code has already been stored by then.
            this.status = response.getString("status");

            // Case is ignored, so SUCCESS also passes; any other status skips all sections and
            // writes nothing.
            if (this.status.equalsIgnoreCase("success")) {
                if (response.has("data")) {
                    // Shared by every section; each section that has rows assigns a new typed list
                    // before filling it, and the casts below rely on that.
                    ArrayList list = null;


                    // If data is present but is not an object, optJSONObject returns null and the
                    // next has call throws, which ends parsing in the catch block with nothing
                    // saved.
                    JSONObject jsonData = response.optJSONObject("data");

                    // Each section is independent: a missing key skips just that section, and
                    // sections saved before a failing one stay saved.
                    if (jsonData.has("City")) {

                        JSONArray jArrayData = jsonData.optJSONArray("City");
                        if (null != jArrayData && jArrayData.length() > 0) {
                            JSONObject dataObject = null;
                            CityMaster data = null;
                            list = new ArrayList<CityMaster>();
                            for (int dataIndex = 0; dataIndex < jArrayData.length(); dataIndex++) {
                                dataObject = jArrayData.optJSONObject(dataIndex);
                                data = new CityMaster();

                                // optString gives an empty string for a missing key, so the
                                // inherited parseInt receives "" for absent ids.
                                data.cityId = parseInt(dataObject.optString("id"));
                                data.city = dataObject.optString("city");
                                data.currency = dataObject.optString("currency");
                                data.displayName = dataObject.optString("display_name");
                                data.order = parseInt(dataObject.optString("order"));
                                data.parentId = parseInt(dataObject.optString("parent_id"));
                                data.brand = parseInt(dataObject.optString("Brand"));
                                data.brandType = parseInt(dataObject.optString("brand_type"));

                                // optDouble returns NaN for a missing or non-numeric coordinate,
                                // so a city without its bounding box gets NaN corners.
                                data.geoX1 = dataObject.optDouble("geo_x1");
                                data.geoY1 = dataObject.optDouble("geo_y1");
                                data.geoX2 = dataObject.optDouble("geo_x2");
                                data.geoY2 = dataObject.optDouble("geo_y2");
                                // The action flag may arrive as ACTION or Action; the upper-case
                                // key wins when both exist, and when neither exists action is an
                                // empty string.
                                if (dataObject.has("ACTION")) {
                                    data.action = dataObject.optString("ACTION");
                                } else {
                                    data.action = dataObject.optString("Action");
                                }


                                list.add(data);
                            }
                            // Reached only when the array has at least one entry, so an empty City
                            // array means saveCityMasters is not called.
                            CityStore store = new CityStore();
                            store.saveCityMasters((ArrayList<CityMaster>) list);
                        }
                    }

                    if (jsonData.has("airport_details")) {
                        // A value that is not an array makes optJSONArray return null, so the
                        // toString call below throws and parsing stops in the catch block before
                        // later sections.
                        JSONArray jArrayData = jsonData.optJSONArray("airport_details");
                        AppLogger.log("airport_details", jArrayData.toString());
                        if (jArrayData.length() > 0) {
                            list = new ArrayList<AppConfig>();
                            JSONObject dataObject = null;
                            AppConfig data = null;
                            for (int dataIndex = 0; dataIndex < jArrayData.length(); dataIndex++) {
                                dataObject = jArrayData.getJSONObject(dataIndex);
                                data = new AppConfig();
                                data.setAirportId(parseInt(dataObject.optString("airport_id")));
                                data.setAirportName(dataObject.optString("airport_name"));

                                // city_id and is_allow are read with optInt, which yields 0 for a
                                // missing or non-numeric value, while airport_id goes through the
                                // inherited parseInt.
                                data.setCityId(dataObject.optInt("city_id"));
                                data.setCity(dataObject.optString("city"));

                                data.setIsAllow(dataObject.optInt("is_allow"));
                                data.setAlertMsg(dataObject.optString("alert_msg"));

                                data.setLatitude(dataObject.optDouble("latitude"));
                                data.setLongitude(dataObject.optDouble("longitude"));
                                data.setGeoX1(dataObject.optDouble("geo_x1"));
                                data.setGeoY1(dataObject.optDouble("geo_y1"));
                                data.setGeoX2(dataObject.optDouble("geo_x2"));
                                data.setGeoY2(dataObject.optDouble("geo_y2"));
                                data.setIsOtpEnabled(dataObject.optInt("is_otp_enabled"));
                                data.setPath(dataObject.optString("polygon_path"));

                                data.setAction(dataObject.optString("Action"));
                                list.add(data);
                            }

                            new AirportDao()
                                    .saveAirports(
                                            (ArrayList<AppConfig>) list);
                        }
                    }

                    if (jsonData.has("cancel_reasons")) {
                        JSONArray jArrayData = jsonData.optJSONArray("cancel_reasons");
                        if (jArrayData != null && jArrayData.length() > 0) {
                            // Cancel reasons are carried in RideOptions: ReasonId goes to adults,
                            // Reason to vehicleType, BookingType to infants, ReasonStatus to
                            // children, Type to quantity, SyncLogId to rideType and Action to
                            // note.
                            list = new ArrayList<RideOptions>();
                            JSONObject dataObject = null;
                            RideOptions data = null;
                            for (int dataIndex = 0; dataIndex < jArrayData.length(); dataIndex++) {
                                dataObject = jArrayData.getJSONObject(dataIndex);
                                data = new RideOptions();
                                data.adults = parseInt(dataObject.optString("ReasonId"));
                                data.vehicleType = dataObject.optString("Reason");
                                data.infants = parseInt(dataObject.optString("BookingType"));
                                data.children = parseInt(dataObject.optString("ReasonStatus"));

                                data.quantity = parseInt(dataObject.optString("Type"));
                                // getString throws when ReasonCreatedOn is missing, so one entry
                                // without it stops the whole parse in the catch block, before
                                // later sections and before server_time.
                                data.paymentMode = dataObject.getString("ReasonCreatedOn");
                                data.rideType = parseInt(dataObject.optString("SyncLogId"));

                                data.note = dataObject.optString("Action");
                                list.add(data);
                            }

                            new CancelReasonStore()
                                    .saveCancelReasons(
                                            (ArrayList<RideOptions>) list);
                        }

                    }
                    if (jsonData.has("app_config")) {
                        JSONArray jArrayData = jsonData.optJSONArray("app_config");
                        if (null != jArrayData && jArrayData.length() > 0) {

                            // Each key/value pair becomes a StatusItem with the key in name and
                            // the value in description.
                            list = new ArrayList<StatusItem>();
                            JSONObject dataObject = null;
                            StatusItem data = null;
                            for (int dataIndex = 0; dataIndex < jArrayData.length(); dataIndex++) {
                                dataObject = jArrayData.getJSONObject(dataIndex);
                                data = new StatusItem();
                                data.name = dataObject.optString("key");
                                data.description = dataObject.optString("value");
                                list.add(data);
                            }
                            new LocalDataStore()
                                    .saveSettings((ArrayList<StatusItem>) list);
                        }

                    }
                    if (jsonData.has("trip_feedback_master")) {
                        JSONArray jArrayData = jsonData.optJSONArray("trip_feedback_master");
                        if (null != jArrayData && jArrayData.length() > 0) {
                            // Feedback categories are carried in BookingOptions: id goes to
                            // pickupTime, value to dropTime, display_text to luggage, parent_id to
                            // duration, comment_required to distance, status to seats,
                            // priority_order to passengers and Action to note.
                            list = new ArrayList<BookingOptions>();
                            JSONObject dataObject = null;
                            BookingOptions data = null;
                            for (int dataIndex = 0; dataIndex < jArrayData.length(); dataIndex++) {
                                dataObject = jArrayData.getJSONObject(dataIndex);
                                data = new BookingOptions();
                                data.pickupTime = dataObject.optInt("id");
                                data.dropTime = dataObject.optString("value");
                                // display_text is required; a missing one throws and ends the
                                // parse like a missing ReasonCreatedOn.
                                data.luggage = dataObject.getString("display_text");
                                data.duration = dataObject.optInt("parent_id");
                                data.distance = dataObject.optInt("comment_required");
                                data.seats = dataObject.optInt("status");
                                data.passengers = dataObject.optInt("priority_order");
                                data.note = dataObject.optString("Action");
                                list.add(data);
                            }

                            new FeedbackCategoryDao()
                                    .saveFeedbackCategories(
                                            (ArrayList<BookingOptions>) list);
                        }

                    }

                    if (jsonData.has("area_polygons")) {
                        JSONArray jArrayData = jsonData.optJSONArray("area_polygons");
                        // Like airport_details, this section assumes an array; a non-array value
                        // makes this logging call throw.
                        AppLogger.log("area_polygons", jArrayData.toString());
                        if (jArrayData.length() > 0) {
                            list = new ArrayList<GeoPolygon>();
                            JSONObject dataObject = null;
                            GeoPolygon data = null;
                            for (int dataIndex = 0; dataIndex < jArrayData.length(); dataIndex++) {
                                dataObject = jArrayData.getJSONObject(dataIndex);
                                data = new GeoPolygon();
                                data.setPolygonId(dataObject.optInt("id"));
                                data.setCityId(dataObject.optInt("CityID"));

                                // PolygonName and Path are required through getString; a polygon
                                // missing either stops the parse, while the other fields fall back
                                // to 0, NaN or an empty string.
                                data.setPolygonName(dataObject.getString("PolygonName"));
                                data.setMinLat(dataObject.optDouble("MinLat"));
                                data.setMinLang(dataObject.optDouble("MinLong"));
                                data.setMaxLat(dataObject.optDouble("MaxLat"));
                                data.setMaxLang(dataObject.optDouble("MaxLong"));
                                data.setPath(dataObject.getString("Path"));

                                data.setStatus(dataObject.optInt("Status"));
                                data.setAction(dataObject.optString("Action"));
                                list.add(data);
                            }

                            new AreaPolygonStore()
                                    .savePolygons(
                                            (ArrayList<GeoPolygon>) list);
                        }
                    }

                    // Read last, after every section has been saved, so it is never reached if an
                    // earlier section threw.
                    if (jsonData.has("server_time")) {
                        syncTime = jsonData.optString("server_time");
                    }
                }

            }

        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            AppLogger.writeFormattedLog(this.wsMethod.toString(), "Exception", e.toString(), DateUtils.getCurrentDateTimeMillis());
        } finally {
            // Runs on success and failure alike, but syncTime is non-empty only when server_time
            // was reached, so a failed or non-success reply means updateLastSync is not called.
            if (!TextUtils.isEmpty(syncTime)) {
                SyncLogStore syncLogStore = new SyncLogStore();
                syncLogStore.updateLastSync(ApiEndpoints.WS_SYNC_SERVICES, syncTime);
            }

        }
    }
}
