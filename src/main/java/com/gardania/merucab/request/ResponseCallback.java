/*
 * Callback type whose single method receives a ServiceResponse object.
 */
package com.gardania.merucab.request;

public interface ResponseCallback {

    void onResponse(ServiceResponse serviceResponse);

}
