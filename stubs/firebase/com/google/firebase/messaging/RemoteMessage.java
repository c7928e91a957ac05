// Stand-in for Firebase Messaging, a service that is not here: a message arrives as an intent.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    /** from */
    public String h() {
        return from;
    }

    /** data */
    public Map<String, String> g() {
        return data;
    }

    /** notification, or null */
    public Notification i() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        /** title */
        public String b() {
            return title;
        }

        /** body */
        public String a() {
            return body;
        }
    }
}
