// Stand-in for Firebase RemoteMessage: a message made from a Bundle of string extras (data, sender and notification).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    static final String TITLE = "gcm.notification.title", BODY = "gcm.notification.body";
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) { this.bundle = bundle; }

    public String getFrom() { return bundle.getString("from"); }

    // Every string extra except the sender and the notification keys.
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String k : bundle.keySet()) {
            Object v = bundle.get(k);
            // Drops only the from, gcm. and google. keys; Firebase also hides message_type and
            // collapse_key from the data.
            if (v instanceof String && !k.equals("from") && !k.startsWith("gcm.") && !k.startsWith("google.")) data.put(k, (String) v);
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return bundle.containsKey(TITLE) || bundle.containsKey(BODY) ? new Notification(bundle.getString(TITLE), bundle.getString(BODY)) : null;
    }

    public static class Notification {
        private final String title, body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() { return title; }
        public String getBody() { return body; }
    }

    public static class Builder {
        private final Bundle bundle = new Bundle();

        public Builder(String to) { bundle.putString("google.to", to); }

        public Builder setFrom(String from) { bundle.putString("from", from); return this; }
        public Builder addData(String key, String value) { bundle.putString(key, value); return this; }
        public Builder setData(Map<String, String> data) { for (Map.Entry<String, String> e : data.entrySet()) addData(e.getKey(), e.getValue()); return this; }
        /**
         * Not a Firebase builder method; it puts the title and body under the keys that
         * getNotification reads.
         */
        public Builder setNotification(String title, String body) { bundle.putString(TITLE, title); bundle.putString(BODY, body); return this; }
        public RemoteMessage build() { return new RemoteMessage(new Bundle(bundle)); }
    }
}
