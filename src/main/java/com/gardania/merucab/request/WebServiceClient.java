/*
 * Runs web-service calls off the main thread and turns each raw reply into a ServiceResponse for
 * one ResponseCallback. The public request methods check network availability, then start either a
 * RequestThread, which takes a String payload or a raw resource id and may run a SAX pass over the
 * reply, or a SimpleRequestThread, which passes an Object payload and relies on ResponseParser
 * alone. Both threads end by calling this client's handle, which forwards to the callback on the
 * worker thread rather than the caller's. The device id given at construction, or null, goes to
 * every dispatch.
 */
package com.gardania.merucab.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.gardania.merucab.R;
import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.parser.ResponseParser;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.DateUtils;
import com.gardania.merucab.utilities.NetworkUtils;
import com.gardania.merucab.utilities.PrefUtils;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class WebServiceClient implements ResponseHandler {
    /**
     * Tag for exception messages logged from the worker threads.
     */
    private static final String TAG = "a";
    private ResponseCallback webAccessListener;
    /**
     * Passed to every ServiceDispatcher call; it is null when the two-argument constructor is
     * used.
     */
    private String deviceId;
    private Context context;

    public WebServiceClient(Context context, ResponseCallback webAccessListener) {
        this.context = context;
        this.webAccessListener = webAccessListener;
        this.deviceId = null;
    }

    public WebServiceClient(Context context, ResponseCallback webAccessListener, String device_id) {
        this.context = context;
        this.webAccessListener = webAccessListener;
        this.deviceId = device_id;
    }

    /**
     * Formats the current time as two-digit month, day, four-digit year, then 24-hour hours,
     * minutes and seconds. A new formatter is built on each call, so no SimpleDateFormat instance
     * is shared between the worker threads that call this.
     */
    @SuppressLint("SimpleDateFormat")
    private String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        return time;
    }

    /**
     * Worker for String-payload and raw-resource requests. When parameters is null it reads a
     * bundled raw resource instead of calling the server; otherwise it dispatches. key is copied
     * into the response description, but only for the two booking methods.
     */
    class RequestThread extends Thread {
        ResponseHandler listener;
        ApiMethod method;
        String parameters;
        int rawResourceId;
        String key;
        String checkSum;
        String grantType;
        /**
         * Defaults to empty so constructors without a payment id still hand the dispatcher a
         * non-null value.
         */
        String paymentTransactionId = "";

        public RequestThread(ResponseHandler listener, ApiMethod method, String parameters, String key,
                             String checkSum, String grantType) {
            this.listener = listener;
            this.method = method;
            this.parameters = parameters;
            this.key = key;
            this.checkSum = checkSum;
        }

        public RequestThread(ResponseHandler listener, ApiMethod method, String parameters, String key,
                             String checkSum, String grantType, String PaymentTransactionID) {
            this.listener = listener;
            this.method = method;
            this.parameters = parameters;
            this.key = key;
            this.checkSum = checkSum;
            this.paymentTransactionId = PaymentTransactionID;
        }

        /**
         * Leaves parameters null, which is what sends run() down the raw-resource path.
         */
        public RequestThread(ResponseHandler listener, ApiMethod method, int rawResourceId, String key,
                             String checkSum) {
            this.listener = listener;
            this.method = method;
            this.rawResourceId = rawResourceId;
            this.key = key;
            this.checkSum = checkSum;
            this.grantType = null;
        }

        public void run() {
            // Starts as an error with the generic connection-failure text and code 0; this is what
            // gets delivered when dispatch fails, throws, or yields no stream.
            ServiceResponse responseHolder = new ServiceResponse(method, true,
                    context.getString(R.string.Unable_to_connect_server_please_try_again), 0);
            InputStream inputStream = null;
            Object[] response = null;
            try {
                // A null payload comes only from the raw-resource constructor, since the others
                // receive parameters.toString().
                if (parameters == null) {
                    inputStream = context.getResources().openRawResource(rawResourceId);
                    // Builds the same shape the dispatcher returns, status 0, empty message,
                    // stream at index 2, so the code below treats local and remote data alike.
                    response = new Object[]{0, "", inputStream};
                } else {
                    if (method == ApiMethod.WS_CHECK_ANDROID_VERSION) {
                        if (!android.text.TextUtils.isEmpty(PrefUtils.getString(
                                "login_cred",
                                "check_android_version_time_stamp", ""))) {
                            response = new ServiceDispatcher().execute(context, method,
                                    parameters, checkSum, deviceId, grantType,
                                    paymentTransactionId);
                        } else {
                            response = new ServiceDispatcher().execute(context, method,
                                    parameters, checkSum, deviceId, grantType,
                                    paymentTransactionId);
                        }

                    } else {

                        response = new ServiceDispatcher().execute(context, method,
                                parameters, checkSum, deviceId, grantType,
                                paymentTransactionId);
                    }

                }
                // Replies are read as Integer status, String message, InputStream body; an array
                // with fewer than three elements is handled like no reply.
                if (response != null && response.length > 2) {
                    int status = (Integer) response[0];
                    String message = (String) response[1];
                    inputStream = (InputStream) response[2];

                    // Status 401 skips parsing and passes the server's message through as data,
                    // with isError left true.
                    if (status == 401) {
                        responseHolder.messageCode = status;
                        responseHolder.data = message;
                    } else if (inputStream != null) {
                        // For the methods listed below no SAX pass runs here, so the status and
                        // result read afterwards come from the parser exactly as createParser
                        // returned it.
                        ResponseParser handler = ResponseParser.createParser(method,
                                inputStream);
                        if (handler != null) {
                            // only methods outside this list are parsed here with SAX
                            if (method != ApiMethod.WS_USER_LOGIN
                                    && method != ApiMethod.WS_GET_USER_PROFILE
                                    && method != ApiMethod.WS_REGISTER
                                    && method != ApiMethod.WS_FORGOT_PASSWORD
                                    && method != ApiMethod.WS_ACCEPT_TC
                                    && method != ApiMethod.WS_UPDATE_PROMO_COUNT
                                    && method != ApiMethod.WS_CHECK_ANDROID_VERSION
                                    && method != ApiMethod.WS_CHANGE_PASSWORD
                                    && method != ApiMethod.WS_UPDATE_USERPROFILE
                                    && method != ApiMethod.WS_ADD_FEEDBACK
                                    && method != ApiMethod.WS_RATE_EXPERIENCE
                                    && method != ApiMethod.WS_BOOK_MERU
                                    && method != ApiMethod.WS_UPDATE_GCM_KEY
                                    && method != ApiMethod.WS_GET_PREVIOUS_BOOKINGS
                                    && method != ApiMethod.WS_GET_BOOKING_DETAILS_FROM_MOBILE
                                    && method != ApiMethod.WS_GET_BOOKING_DETAILS
                                    && method != ApiMethod.WS_CANCEL_BOOKING
                                    && method != ApiMethod.WS_GET_UNPAID
                                    && method != ApiMethod.WS_GET_TRIP_RECEIPT
                                    && method != ApiMethod.WS_MAKE_ALERT
                                    && method != ApiMethod.WS_GET_ALERT_DETAILS
                                    && method != ApiMethod.WS_UPDATE_ICE
                                    && method != ApiMethod.WS_ADD_TAG
                                    && method != ApiMethod.WS_ADD_FAVORITE_ADDRESS
                                    && method != ApiMethod.WS_GET_FAVORITE_ADDRESS
                                    && method != ApiMethod.WS_GET_FAVOURITE_BY_CITY
                                    && method != ApiMethod.WS_UPDATE_FAVORITE_ADDRESS
                                    && method != ApiMethod.WS_DELETE_FAVORITE_ADDRESS
                                    && method != ApiMethod.WS_GET_MERUMASTERDETAILWITHSYNCH
                                    && method!=ApiMethod.WS_CURRENT_BOOKING
                                    && method != ApiMethod.WS_GENRATE_OTP
                                    && method != ApiMethod.WS_VERIFY_OTP
                                    && method != ApiMethod.WS_UPDATE_BOOKING_DETAILS
                                    && method != ApiMethod.WS_CHECK_RADIS_COUPON_CODE
                                    && method != ApiMethod.WS_GOOGLE_NOW_USER_REGISTRATION
                                    && method != ApiMethod.WS_GET_CABVERFICATION_INFO
                                    && method != ApiMethod.WS_RIDESHARE_BOOKING
                                    && method != ApiMethod.WS_RIDE_SHARE
                                    && method != ApiMethod.WS_TAG_TRIPDETAILS
                                    && method != ApiMethod.WS_WAITLIST_NOTIFICATION
                                    && method != ApiMethod.WS_GET_EARN_DETAILS
                                    && method != ApiMethod.WS_UPDATE_WALLET_ACKNOWLEDGEMNET) {
                                // Each parse builds its own factory and parser; the handler
                                // receives the SAX events and collects status, result and message.
                                SAXParserFactory factory = SAXParserFactory.newInstance();
                                SAXParser parser = factory.newSAXParser();
                                parser.parse(inputStream, handler);
                            }
                            AppLogger.logWarning("MeruCabServiceLog",
                                    "Parsing completed");
                            // Status -1 or a null result counts as failure, and the parser's
                            // message replaces the connection text. For example status 200 with a
                            // non-null result gives isError false and data set to that result.
                            responseHolder.messageCode = handler.getStatus();
                            if (handler.getStatus() != -1
                                    && handler.getResult() != null) {
                                responseHolder.isError = false;
                                responseHolder.data = handler.getResult();
                            } else {
                                responseHolder.isError = true;
                                responseHolder.data = handler.getMessage();
                            }
                        } else {
                            // A null parser leaves the connection-failure result untouched.
                            AppLogger.logWarning("MeruCabServiceLog", "Handler null");
                        }
                        // After a version check answered with 100 or 201, the current time is
                        // stored under check_android_version_time_stamp in login_cred, the same
                        // key run() reads before dispatching a version check.
                        if (method == ApiMethod.WS_CHECK_ANDROID_VERSION) {
                            if ((responseHolder != null && responseHolder.messageCode == 100)
                                    || (responseHolder != null && responseHolder.messageCode == 201)) {
                                PreferenceItem item1 = new PreferenceItem(
                                        "check_android_version_time_stamp",
                                        getTimestamp(),
                                        104);
                                PrefUtils.saveItem(
                                        "login_cred", item1);

                            }
                        }
                    }
                } else {
                    // Reached for a null or short reply; the default error result is still
                    // delivered.
                    AppLogger.logWarning("MeruCabServiceLog", "InputStream null");
                }
            } catch (Exception e) {
                // Any failure, such as a bad cast of the reply array or a SAX error, is only
                // logged; the listener is still called below with whatever responseHolder holds at
                // that point.
                AppLogger.log("Exception", e.toString());
                AppLogger.log(TAG, e.getMessage());
            } finally {
                // Closes the stream on every path, whether it came from the raw resource or the
                // dispatcher.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
            // Booking replies carry key in description; every request method here passes an empty
            // key, so it is empty for them.
            if(method == ApiMethod.WS_BOOK_MERU || method == ApiMethod.WS_CURRENT_BOOKING) {
                responseHolder.description = key;
            }
            // Runs exactly once per thread, on this worker thread, after the stream is closed.
            this.listener.handle(responseHolder);


        }
    }

    /**
     * Worker for requests whose payload is an Object handed unchanged to the dispatcher, with a
     * grant type and an empty payment id. It never reads raw resources and never runs a SAX pass,
     * so the parser from createParser is used as returned.
     */
    class SimpleRequestThread extends Thread {
        ResponseHandler listener;
        ApiMethod method;
        Object parameters;
        String checkSum;
        String grantType;

        public SimpleRequestThread(ResponseHandler listener, ApiMethod method,
                                   Object parameters, String checkSum, String grantType) {
            this.listener = listener;
            this.method = method;
            this.parameters = parameters;
            this.checkSum = checkSum;
            this.grantType = grantType;
        }

        public void run() {
            ServiceResponse responseHolder = new ServiceResponse(method, true,
                    context.getString(R.string.Unable_to_connect_server_please_try_again), 0);
            InputStream inputStream = null;
            try {
                Object[] response = new ServiceDispatcher().execute(context, method,
                        parameters, checkSum, deviceId, grantType, "");
                if (response != null && response.length > 2) {
                    int status = (Integer) response[0];
                    String message = (String) response[1];
                    inputStream = (InputStream) response[2];
                    if (status == 401) {
                        responseHolder.messageCode = status;
                        responseHolder.data = message;
                    } else if (inputStream != null) {
                        ResponseParser handler = ResponseParser.createParser(method,
                                inputStream);
                        if (handler != null) {
                            responseHolder.messageCode = handler.getStatus();
                            // Success needs a status other than -1, a non-null result, and a
                            // status other than 400 unless the method is WS_VERIFY_OTP. For
                            // example status 400 with a result is a failure for most methods but a
                            // success for OTP verification.
                            if ((handler.getStatus() != -1)
                                    && (method == ApiMethod.WS_VERIFY_OTP || handler
                                    .getStatus() != 400)
                                    && handler.getResult() != null) {
                                responseHolder.isError = false;
                                responseHolder.data = handler.getResult();
                            } else {
                                responseHolder.isError = true;
                                responseHolder.data = handler.getMessage();
                            }
                        } else {
                            AppLogger.logWarning("MeruCabServiceLog", "Handler null");
                        }
                        // Same timestamp rule as in RequestThread: codes 100 or 201 on a version
                        // check store the current time.
                        if (method == ApiMethod.WS_CHECK_ANDROID_VERSION) {
                            if ((responseHolder != null && responseHolder.messageCode == 100)
                                    || (responseHolder != null && responseHolder.messageCode == 201)) {
                                PreferenceItem item1 = new PreferenceItem(
                                        "check_android_version_time_stamp",
                                        getTimestamp(),
                                        104);
                                PrefUtils.saveItem(
                                        "login_cred", item1);

                            }
                        }
                    }
                } else {
                    AppLogger.logWarning("MeruCabServiceLog", "InputStream null");
                }
            } catch (Exception e) {
                AppLogger.log("Exception", e.toString());
                AppLogger.log(TAG, e.getMessage());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                }
            }
            // Called once per run, on this worker thread, even after an exception.
            this.listener.handle(responseHolder);
        }
    }

    /**
     * Both worker threads end here, so the callback runs on a background thread; receivers that
     * update views must switch to the main thread themselves.
     */
    @Override
    public void handle(ServiceResponse response) {
        deliverResponse(response);
    }

    /**
     * Single exit for results; a subclass can override it to change how they are delivered.
     */
    protected void deliverResponse(ServiceResponse data) {
        webAccessListener.onResponse(data);
    }

    /**
     * Feeds a bundled raw resource through the same parsing path as a server reply. It still
     * requires a network connection: without one it starts nothing and returns false.
     */
    public boolean requestResource(ApiMethod method, int rawSource) {
        AppLogger.log("rawSource Name", rawSource + "parameters");
        if (NetworkUtils.isNetworkAvailable(context)) {
            new RequestThread(this, method, rawSource,
                    "", "").start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends parameters.toString() as the payload after logging the request; true means the thread
     * was started, not that the call succeeded. A null parameters throws NullPointerException on
     * the caller's thread.
     */
    public boolean requestWithParams(ApiMethod method, Object parameters,
                                     String checkSum) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            // Booking requests skip the plain debug log but still get the formatted request log;
            // both branches start the same kind of thread.
            if (method != ApiMethod.WS_BOOK_MERU &&  method != ApiMethod.WS_CURRENT_BOOKING) {
                AppLogger.log("parameters", parameters.toString() + "parameters");
                AppLogger.writeFormattedLog(method.toString(), "Request", parameters.toString(), DateUtils.getCurrentDateTimeMillis());

                new RequestThread(this, method, parameters.toString(),
                        "", checkSum, null).start();
            } else {
                AppLogger.writeFormattedLog(method.toString(), "Request", parameters.toString(), DateUtils.getCurrentDateTimeMillis());
                new RequestThread(this, method, parameters.toString(),
                        "", checkSum, null).start();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the other request methods, passes parameters as the Object itself along with a grant
     * type, through SimpleRequestThread; the result only reports whether a network was available.
     */
    public boolean requestWithGrant(ApiMethod method, Object parameters,
                                    String checkSum, String grant) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (method != ApiMethod.WS_BOOK_MERU &&  method != ApiMethod.WS_CURRENT_BOOKING) {
                AppLogger.log("parameters", parameters + "parameters");
                new SimpleRequestThread(this, method, parameters, checkSum, grant).start();
            } else {
                new SimpleRequestThread(this, method, parameters, checkSum, grant).start();
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same flow as requestWithParams, but the payment transaction id is carried through to the
     * dispatcher.
     */
    public boolean requestWithPayment(ApiMethod method, Object parameters, String checkSum, String PaymentTransactionID) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (method != ApiMethod.WS_BOOK_MERU && method != ApiMethod.WS_CURRENT_BOOKING) {
                AppLogger.log("parameters", parameters.toString() + "parameters");
                AppLogger.writeFormattedLog(method.toString(), "Request", parameters.toString(), DateUtils.getCurrentDateTimeMillis());
                new RequestThread(this, method, parameters.toString(),
                        "", checkSum, null, PaymentTransactionID).start();
            } else {
                AppLogger.writeFormattedLog(method.toString(), "Request", parameters.toString(), DateUtils.getCurrentDateTimeMillis());
                new RequestThread(this, method, parameters.toString(),
                        "", checkSum, null, PaymentTransactionID).start();
            }
            return true;
        } else {
            return false;
        }
    }
}
