// Stand-in for Google's legacy AdWords conversion-tracking SDK: records each conversion report in the app's SharedPreferences (no network).
package com.google.ads.conversiontracking;

import android.content.Context;
import android.content.SharedPreferences;

public class AdWordsConversionReporter {
    /** A non-repeatable conversion is recorded once per id and label; a repeatable one is counted every time. */
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        SharedPreferences prefs = context.getSharedPreferences("adwords_conversions", Context.MODE_PRIVATE);
        String key = conversionId + "/" + label;
        int count = prefs.getInt(key + ".count", 0);
        if (!isRepeatable && count > 0) return;
        prefs.edit().putInt(key + ".count", count + 1).putString(key + ".value", value)
                .putLong(key + ".time", System.currentTimeMillis()).apply();
    }
}
