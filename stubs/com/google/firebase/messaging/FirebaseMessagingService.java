/*
 * Stand-in for Firebase Cloud Messaging's service base class. The real one needs Google Play
 * services and Google's push server; here a run or a test hands a RemoteMessage to the app's
 * subclass, as the host does when a push arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
