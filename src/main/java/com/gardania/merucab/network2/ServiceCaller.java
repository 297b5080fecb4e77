/*
 * Contract for POST and GET service calls whose outcomes arrive through a ResponseListener.
 */
package com.gardania.merucab.network2;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface ServiceCaller {
    /**
     * Requires an Activity, whereas getRequest accepts any Context.
     */
    void postRequest(Activity con, String serviceCode, JSONObject jsonObject, String progessString, String postId, ResponseListener responseListener);

    void getRequest(Context con, String serviceCode, JSONObject jsonObject, String progessString, String postId, ResponseListener responseListener);

}
