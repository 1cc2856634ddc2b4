/*
 * Stand-in for Firebase Cloud Messaging's topic subscription. There is no push server here, so a
 * subscription does nothing; pushes reach the app through its messaging service.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
