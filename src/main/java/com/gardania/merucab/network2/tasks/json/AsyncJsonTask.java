/*
 * Runs one HTTP exchange off the main thread. The constructor fixes the JSON body and reads the
 * device id. doInBackground opens the connection, sets the shared headers, writes the body for
 * POST and turns the reply into a typed object through parse. onPostExecute hands that object, or
 * an Integer error code, to the listener's onSuccess. execute must receive three params in the
 * order url, WsRequestType constant name, HTTP method; a name that is not a constant makes valueOf
 * throw, which ends as 110.
 */
package com.gardania.merucab.network2.tasks.json;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;

import com.gardania.merucab.dataobjects.IdNamePair;
import com.gardania.merucab.dataobjects.SelectableItem;
import com.gardania.merucab.model.CardDetails;
import com.gardania.merucab.model.LoadMoneyResponse;
import com.gardania.merucab.network2.ResponseListener;
import com.gardania.merucab.parser.*;
import com.gardania.merucab.request.WsRequestType;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.CryptoUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one JSON request (params: url, request type name, "POST"|"GET") and hands the listener the
 * reply parsed for that request type, the raw body for types without a parser, or an Integer:
 * 101 unknown host, 102 socket timeout, 103 connect timeout, 109 bad JSON, 401 unauthorised, 110
 * any other failure. onFailure is called before the request starts.
 */
public class AsyncJsonTask extends AsyncTask<String, Void, Object> {

    private static final String TAG = AsyncJsonTask.class.getSimpleName();
    /**
     * Static, so every task shares it. A certificate name must match the host, and a wildcard
     * covers only a single label.
     */
    static HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;
    private int connectTimeout = 30000;
    /**
     * Field initialisers run in order, so this reads the connect timeout already set: 30000 - 5000
     * = 25000 ms. Changing connectTimeout moves the read limit with it.
     */
    private int readTimeout = connectTimeout - 5000;
    private Context context;
    private String checksum;
    private String requestBody;
    private String deviceId;
    private ResponseListener listener;

    public AsyncJsonTask(Context context, String checksum, JSONObject requestParams, ResponseListener listener) {
        this(context, checksum, requestParams, 0, listener);
    }

    /** requestFrom (the wallet screen's caller) does not change the request. */
    public AsyncJsonTask(Context context, String checksum, JSONObject requestParams, int requestFrom, ResponseListener listener) {
        this.context = context;
        this.checksum = checksum;
        // The body is captured as text here, so later changes to requestParams never reach the
        // request; a null requestParams throws at construction.
        this.requestBody = requestParams.toString();
        this.listener = listener;
        // Without a context, deviceId stays null and doInBackground skips the DeviceId header.
        if (context != null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onFailure();
    }

    @Override
    protected Object doInBackground(String... params) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(params[0]);
            // Only https URLs get the strict verifier. An http URL uses the plain connection, and
            // any other scheme fails the HttpURLConnection cast and returns 110.
            if (url.getProtocol().equalsIgnoreCase("https")) {
                HttpsURLConnection httpsConnection = (HttpsURLConnection) url.openConnection();
                httpsConnection.setHostnameVerifier(hostnameVerifier);
                connection = httpsConnection;
            } else {
                connection = (HttpURLConnection) url.openConnection();
            }
            // Only POST, in any case, sends requestBody. setRequestMethod below accepts only the
            // upper-case method names, so params[2] must be upper case; any other spelling raises
            // ProtocolException, which ends as 110.
            boolean isPost = params[2].equalsIgnoreCase("POST");
            connection.setDoOutput(isPost);
            connection.setDoInput(true);
            connection.setRequestMethod(params[2]);
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectTimeout);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            // The auth key and mobile number are read from the login_cred preferences for every
            // request, so a new login between tasks is picked up without rebuilding anything.
            connection.setRequestProperty("Authorization", PrefUtils.getString("login_cred", "auth_key"));
            // The checksum given to the constructor travels as the mid header, not inside the
            // body.
            connection.setRequestProperty("mid", checksum);
            connection.setRequestProperty("Mobile", PrefUtils.getString("login_cred", "mobile_num"));
            connection.setRequestProperty("DeviceType", "Android");
            connection.setRequestProperty("AppVersion", "233");
            connection.setRequestProperty("ApiVersion", "1.0");
            // DeviceId is sent only when the ANDROID_ID lookup returned a non-empty value.
            if (!TextUtils.isEmpty(deviceId)) {
                connection.setRequestProperty("DeviceId", deviceId);
            }
            connection.connect();
            if (isPost) {
                OutputStream outputStream = connection.getOutputStream();
                outputStream.write(requestBody.getBytes("UTF-8"));
                // The body is closed before getResponseCode, which waits for the reply. An
                // IOException while writing ends as 110.
                outputStream.close();
            }
            int responseCode = connection.getResponseCode();
            AppLogger.log(TAG, params[1] + " " + responseCode);
            // Any 4xx or 5xx status skips reading the body. 401 is passed through as its own code;
            // every other error status, such as 404 or 500, becomes 110.
            if (responseCode >= 400) {
                return responseCode == 401 ? 401 : 110;
            }
            inputStream = connection.getInputStream();
            String response = CryptoUtils.convertStreamToString(inputStream);
            AppLogger.log(TAG, response);
            // An empty or non-JSON body makes most parsers throw JSONException, giving 109. Some
            // parsers catch their own errors and return their own values instead, such as null or
            // an Integer.
            return parse(WsRequestType.valueOf(params[1]), response);
        } catch (UnknownHostException e) {
            AppLogger.log(TAG, e.getMessage());
            return 101;
        } catch (SocketTimeoutException e) {
            AppLogger.log(TAG, e.getMessage());
            return 102;
        } catch (ConnectTimeoutException e) {
            AppLogger.log(TAG, e.getMessage());
            return 103;
        } catch (JSONException e) {
            AppLogger.log(TAG, e.getMessage());
            return 109;
        } catch (Exception e) {
            AppLogger.log(TAG, e.getMessage());
            return 110;
        } finally {
            // Cleanup runs on every path. On the early return for an error status, inputStream is
            // still null and only the connection is closed.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                AppLogger.log(TAG, e.getMessage());
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Picks the parser for the request type; types whose callers read the body themselves get it
     * as a String.
     */
    private Object parse(WsRequestType type, String response) throws JSONException {
        // A WsRequestType without a case here reaches default, so its callers receive the raw body
        // String instead of a parsed object.
        switch (type) {
            case WS_GET_SEARCH_PLACES: return new PlacesParser().parse(response);
            case WS_GET_SUGGESTED_PLACES: return new RecentPlacesParser().parse(response);
            case WS_SEND_PLACE: return new IdsParser().parse(response);
            case WS_GET_PACKAGESYNCH: return new PackageDetailsParser().parsePackageDetails(response);
            case WS_NETBANKING_RECORD: return new NetBankingParser().parse(response);
            case WS_BOOKING_NOTIFICATION: return new JobBookingParser().parseJobBooking(response);
            // The two airport booking types and the carousel type share the home info parser.
            case WS_GET_AIRPORT_BOOKING:
            case WS_GET_CORPORATE_AIRPORT_BOOKING:
            case WS_GET_CAROUSEL_FOR_APP: return new HomeInfoParser().parseHomeInfo(response);
            case WS_GET_JOBDETAILS_INFO: return new CabAllocationParser().parseCabAllocation(response);
            case WS_TAG_TRIP_DETAILS: return new TaggingResultParser().parse(response);
            case WS_TAGGING_WALLET_ACK: return new TaggingResponseParser().parse(response);
            case WS_FETCH_WALLET_BALANCE: return new DefaultWalletBalanceParser().parseWalletBalance(response);
            case WS_RESERVE_BOOKING: return new ReserveBookingParser().parse(response);
            case WS_OFFERS: return new OffersParser().parseOffers(response);
            case WS_GET_EXACTO_FARE_ESTIMATE: return new ExactoFareParser().parseFare(response);
            case WS_GET_FARE_ESTIMATE: return new FareEstimateParser().parseFareEstimate(response);
            case WS_GET_EXACTO_OMFARE_ESTIMATE: return new OmfareParser().parseOmfareEstimate(response);
            case WS_RATE_EXPERIENCE: return new StatusResponseParser().parseStatusResponse(response);
            case WS_WALLET_STATUS: return new WalletParser().parseWallets(response);
            case WS_DEAULTPROVIDER: return new MobileResponseParser().parseMobileResponse(response);
            case WS_OTP_GENERATION: return new MessageResponseParser().parseMessageResponse(response);
            case WS_REGISTRATION: return new ProviderStatusParser().parseStatus(response);
            case WS_CHECK_BALANCE: return new PaymentResponseParser().parsePayment(response);
            case WS_DELETE_CARD: return new CardDetailsParser().parseCardDetails(response);
            case WS_NEAR_BY_CABS: return new NearByCabsParser().parse(response);
            case WS_BOOKING_STATUS: return new BookingStatusParser().parseBookingStatus(response);
            // Current and advance bookings share one parser, which also receives the type.
            case WS_POST_CURRENT_BOOKING:
            case WS_POST_ADVANCE_BOOKING: return new PostBookingParser().parseBookings(type, response);
            case WS_GET_PREVIOUS_BOOKINGS: return new BookingListParser().parseBookings(type, response);
            // This type goes through the stream-based ResponseParser keyed by ApiMethod, so the
            // String is turned back into UTF-8 bytes and the handler's getResult is returned.
            case WS_POST_UPDATE_DROP_LOCATION: return ResponseParser.createParser(com.gardania.merucab.request.ApiMethod.WS_POST_UPDATE_DROP_LOCATION,
                    new java.io.ByteArrayInputStream(response.getBytes(java.nio.charset.StandardCharsets.UTF_8))).getResult();
            case WS_RESERVE_BOOKING_LIST: return new ReserveListParser().parseRideSchedule(type, response);
            case WS_RESERVE_BOOKING_DETAILS: return new ReserveBookingDetailsParser().parse(type, response);
            case WS_POST_RAZORPAY_ORDERID: return new RazorPayOrderParser().parseOrder(response);
            case WS_POST_CREATE_ORDERID: return new RazorPayCreateOrderParser().parse(response);
            case WS_POST_PAYMENT_STATUS: return new RazorPayPaymentStatusParser().parseResponse(response);
            case WS_LOAD_MONEY: return parseLoadMoney(new JSONObject(response));
            case WS_FETCH_CARD: return parseCards(new JSONObject(response));
            // A cancel reply becomes an IdNamePair with StatusCode as id and StatusMessage as
            // name. If either key is missing or StatusCode is not numeric, getInt or getString
            // throws and the result is 109.
            case WS_CANCEL_BOOKING: {
                JSONObject json = new JSONObject(response);
                IdNamePair result = new IdNamePair();
                result.id = json.getInt("StatusCode");
                result.name = json.getString("StatusMessage");
                return result;
            }
            // Reverse geocoding reuses SelectableItem fields: title holds StatusMessage, subtitle
            // holds City and iconUrl holds State. Only StatusCode is required; the other fields
            // are empty strings when their keys are absent.
            case WS_REVERSE_GEO_CODING: {
                JSONObject json = new JSONObject(response);
                SelectableItem result = new SelectableItem();
                result.id = json.getInt("StatusCode");
                result.title = json.optString("StatusMessage");
                result.subtitle = json.optString("City");
                result.iconUrl = json.optString("State");
                return result;
            }
            default: return response;
        }
    }

    /** Wallet add-money reply: Status, StatusCode, the order and each wallet's payment page values. */
    private LoadMoneyResponse parseLoadMoney(JSONObject json) throws JSONException {
        // Only Status and StatusCode are read with getString, so a reply missing either throws and
        // gives 109. Every other key is optional and leaves its field empty when missing.
        LoadMoneyResponse result = new LoadMoneyResponse();
        result.status = json.getString("Status");
        result.code = json.getString("StatusCode");
        result.message = json.optString("StatusDescription");
        result.orderId = json.optString("OrderId");
        result.amount = json.optString("Amount");
        result.mobileNo = json.optString("MobileNo");
        result.email = json.optString("EmailId");
        result.checksum = json.optString("Checksum");
        result.merchantId = json.optString("MerchantId");
        result.merchantName = json.optString("MerchantName");
        result.paymentParams = json.optString("PaymentParams");
        result.paymentData = json.optString("PaymentData");
        result.requestType = json.optString("REQUEST_TYPE");
        result.custId = json.optString("CUST_ID");
        result.mid = json.optString("MID");
        result.txnAmount = json.optString("TXN_AMOUNT");
        result.channelId = json.optString("CHANNEL_ID");
        result.industryTypeId = json.optString("INDUSTRY_TYPE_ID");
        result.website = json.optString("WEBSITE");
        result.theme = json.optString("THEME");
        result.url = json.optString("URL");
        result.callbackUrl = json.optString("CALLBACK_URL");
        result.ssoToken = json.optString("SSO_TOKEN");
        result.checksumHash = json.optString("CHECKSUMHASH");
        return result;
    }

    /** Saved cards reply: Object[]{CardListHeader (Status, StatusCode), ArrayList of Cards[{CardId, CardNumber}]}. */
    private Object[] parseCards(JSONObject json) throws JSONException {
        CardDetails.CardListHeader header = new CardDetails.CardListHeader();
        header.status = json.getString("Status");
        header.code = json.getString("StatusCode");
        ArrayList<CardDetails> cards = new ArrayList<CardDetails>();
        // A Cards key that is absent or not an array gives an empty list rather than an error,
        // because the loop condition checks array for null.
        JSONArray array = json.optJSONArray("Cards");
        for (int i = 0; array != null && i < array.length(); i++) {
            CardDetails card = new CardDetails();
            // Every card must have CardId. A single entry without it throws, so the whole reply
            // becomes 109 instead of a partial list.
            card.cardId = array.getJSONObject(i).getString("CardId");
            card.cardNumber = array.getJSONObject(i).optString("CardNumber");
            cards.add(card);
        }
        // Callers unpack the result by position: index 0 is the header and index 1 is the
        // ArrayList of cards.
        return new Object[]{header, cards};
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread with whatever doInBackground returned: a parsed object, a raw
        // String, null from some parsers, or an Integer error code.
        listener.onSuccess(result);
    }
}
