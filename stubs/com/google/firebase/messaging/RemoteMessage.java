// Stand-in for Firebase Cloud Messaging's message: Google's push server can't be had here.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** The message's data: every string extra but "from" and the notification body. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String && !key.equals("from") && !key.equals(Notification.BODY)) {
                data.put(key, extras.getString(key));
            }
        }
        return data;
    }

    public Notification getNotification() {
        return extras.containsKey(Notification.BODY) ? new Notification(extras.getString(Notification.BODY)) : null;
    }

    public static class Notification {
        static final String BODY = "gcm.notification.body";
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
