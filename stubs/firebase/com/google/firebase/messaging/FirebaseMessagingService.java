// Stand-in for Firebase Messaging, a service that is not here: a message arrives as an intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * An intent started on the service is one message: its string extras are the data, and "from",
 * "title" and "body" give the sender and the notification.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        data.put(key, (String) value);
                    }
                }
            }
            String title = data.get("title");
            String body = data.get("body");
            RemoteMessage.Notification notification =
                    (title != null || body != null) ? new RemoteMessage.Notification(title, body) : null;
            onMessageReceived(new RemoteMessage(data.get("from"), data, notification));
        }
        return START_NOT_STICKY;
    }
}
