/*
 * Routes a request to ServiceConnector according to the HTTP type ApiEndpoints gives for the
 * method. A GET goes straight out with its parameters, while a POST first looks up its endpoint
 * URL. Both forms return ServiceConnector's Object array unchanged, or null.
 */
package com.gardania.merucab.request;

import android.content.Context;

import com.gardania.merucab.utilities.AppLogger;

import java.io.IOException;

public class ServiceDispatcher {

    private static final String TAG = "i";

    // request type 1 is a GET, 2 is a POST
    public Object[] execute(Context context, ApiMethod method,
                            Object parameters, String checkSum, String deviceId,
                            String grant_type, String PaymentTransactionID) throws IOException {
        // A request type other than 1 or 2 falls through to the final return and yields null.
        switch (ApiEndpoints.getRequestType(method)) {
            case 1: {
                try {
                    new ServiceConnector();
                    // Any failure on the GET path is logged and turned into null, so callers must
                    // check for null rather than catch.
                    return ServiceConnector.executeGcmGet(context,
                            parameters.toString(), method, checkSum,
                            deviceId, grant_type, PaymentTransactionID);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    return null;
                }
            }
            case 2: {
                new ServiceConnector();

                // POST errors are not caught here, so an IOException reaches the caller.
                String url = ApiEndpoints.getEndpointUrl(method);
                return ServiceConnector.executePost(context, url, parameters,
                        method, checkSum, deviceId, grant_type);
            }
        }
        return null;
    }


    /**
     * Method to dispatch api request to server with string params
     */
    public Object[] executeWithStringParams(final Context context, ApiMethod method,
                                            String parameters, String checkSum, String deviceId) throws IOException {
        // Same routing as execute, with parameters already a String and no grant_type or
        // transaction id passed on.
        switch (ApiEndpoints.getRequestType(method)) {
            case 1: {
                try {
                    new ServiceConnector();
                    return ServiceConnector.executeGet(context,
                            parameters, method, checkSum,
                            deviceId);
                } catch (Exception e) {
                    AppLogger.log(TAG, e.getMessage());
                    return null;
                }
            }
            case 2: {
                new ServiceConnector();

                String url = ApiEndpoints.getEndpointUrl(method);
                return ServiceConnector.executePostString(context, url,
                        parameters, method, checkSum,
                        deviceId);
            }
        }
        return null;
    }
}
