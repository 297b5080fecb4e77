package com.gardania.merucab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gardania.merucab.dataobjects.PreferenceItem;
import com.gardania.merucab.utilities.AppLogger;
import com.gardania.merucab.utilities.PrefUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * BroadcastReceiver that reads the "pid" value from the received extras
 * and stores it as the UTM source.
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = MyReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.log("In My receiver", "Data received");
        Bundle extras = intent.getExtras();
        // Every extra whose text contains "pid=" is scanned; if several match, the last one wins.
        if (extras != null) {
            Set<String> keys = extras.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String key = it.next();
                Object value = extras.get(key);
                if(value!=null && value.toString().contains("pid=")){
                // The source is taken from the second "&"-separated part with "pid=" removed. For
                // example, "a=1&pid=xyz" stores "xyz". A value with no "&" is skipped.
                String[] values = value.toString().split("&");
                if (values.length < 2) {
                    continue;
                }
                AppLogger.log("Valuess--->", String.format("%s %s", key, value.toString()));
                AppLogger.log("Source---", values[1].replace("pid=", ""));
                // MeruRegistrationActivity deletes this key after a successful registration.
                PrefUtils.savePreference("UTMDetails", new PreferenceItem(PrefUtils.UTM_SOURCE, values[1].replace("pid=", ""), 104));

                try {
                    JSONObject param = new JSONObject();
                    param.put("UTMDetails", PrefUtils.getString("UTMDetails", PrefUtils.UTM_SOURCE, ""));


                } catch (Exception e) {
                    AppLogger.log(LOG_TAG, e.getMessage());
                }
            }
            }
        }
    }
}
