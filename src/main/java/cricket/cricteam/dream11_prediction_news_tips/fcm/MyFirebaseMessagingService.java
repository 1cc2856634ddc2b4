/*
 * Receives Firebase data messages and routes them by two fields. A "key" field drives control
 * actions: it stores a value through setDev, deletes stored posts or notifications, or toggles
 * promo. A "notify_key" field saves the payload to the local database as a post row, a push row or
 * both, then may show a notification. Deletions and notify_key messages end with a local broadcast
 * so counts on screen can refresh. Messages with no data, or with neither field, are ignored.
 */
package cricket.cricteam.dream11_prediction_news_tips.fcm;

import android.app.NotificationManager;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    NotificationHelper notificationHelper;
    SessionUtils sessionUtils;



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The helpers are fetched on each message because handleNow reads these fields, so they
        // must be set before handleNow runs.
        notificationHelper = NotificationHelper.getHelper(getApplicationContext());
        sessionUtils=SessionUtils.getInstance(getApplicationContext());
        Map<String, String> data = remoteMessage.getData();
        if (data.size() > 0) {
            try {
                // "key" is checked first, so a message carrying both fields gets only the control
                // action, with no save and no notification.
                if (data.containsKey("key")) {

                    switch (data.get("key")) {
                        case "pass":
                            sessionUtils.setDev(data.get("value"));
                            break;

                        case "post_reset":
                            deletePost(data.get("linkId"));

                            break;

                        case "push_reset":
                            deleteNotification(data.get("linkId"));
                            break;
                        case "promo":
                            // Only the exact string "1" enables promo. A missing "value" throws
                            // here and is caught below.
                            sessionUtils.setPromoEnable(data.get("value").equals("1"));
                            break;

                    }
                } else if (data.containsKey("notify_key")) {
                    switch (data.get("notify_key")) {
                        case "post_add":
                            // The whole payload map becomes the JSONObject, so every field of the
                            // message reaches the database helper.
                            DatabaseHelper.getInstance(getApplicationContext()).savePostData(new JSONObject(data));

                            break;

                        case "push_add":
                            DatabaseHelper.getInstance(getApplicationContext()).savePushData(new JSONObject(data));

                            break;

                        case "post_and_push":
                            DatabaseHelper.getInstance(getApplicationContext()).savePushData(new JSONObject(data));
                            DatabaseHelper.getInstance(getApplicationContext()).savePostData(new JSONObject(data));

                            break;

                    }

                    // This runs for any notify_key value, including ones no case matches, so a
                    // notification can appear without a stored row.
                    handleNow(data);
                    updateBadge();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }


    /**
     * Shows nothing when push is off in the session or "pushValue" equals IMPORTANCE_NONE (0). A
     * missing "pushValue" makes optInt return 0, so such messages stay silent.
     */
    private void handleNow(Map<String, String> data) {
        JSONObject jsonObject = new JSONObject(data);

        if (sessionUtils.getPushStatus() && jsonObject.optInt("pushValue")!=NotificationManager.IMPORTANCE_NONE) {
            // High is kept only when the user setting matches none of the cases. Example: with the
            // user setting at DEFAULT (3), a pushValue of 4 gives 3 and a pushValue of 2 stays 2.
            int priority=NotificationManager.IMPORTANCE_HIGH;
            try {
                int userPriority = sessionUtils.getPriority();
                int pushValue= jsonObject.optInt("pushValue");
                // Caps priority by the user setting: high passes "pushValue" through, default
                // lowers high to default and keeps the rest, low forces low, and any other setting
                // keeps high.
                switch (userPriority){
                    case NotificationManager.IMPORTANCE_HIGH:
                        priority=pushValue;
                        break;

                    case NotificationManager.IMPORTANCE_DEFAULT:
                        priority=pushValue==NotificationManager.IMPORTANCE_HIGH?NotificationManager.IMPORTANCE_DEFAULT:pushValue;
                        break;

                    case NotificationManager.IMPORTANCE_LOW:
                        priority=NotificationManager.IMPORTANCE_LOW;
                        break;

                }

                // A "bannerValue" of "1", in any case, picks sendNotificationB. A missing field
                // reads as "" and gets the plain notification.
                if (jsonObject.optString("bannerValue").equalsIgnoreCase("1")){
                    notificationHelper.sendNotificationB(jsonObject,priority);
                }else {
                    notificationHelper.sendNotification(jsonObject,priority);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only writes the token to the error log.
     */
    private void sendRegistrationToServer(String token) {
        Log.e("token", token);
    }

private void deletePost(String linkId) {
    // "all", in any letter case, clears every post through the no-argument overload. Any other
    // value is taken as one post's link id. A null linkId throws, and onMessageReceived catches
    // it.
    if (linkId.equalsIgnoreCase("all")) {
        DatabaseHelper.getInstance(getApplicationContext()).deletePost();
    } else {
        DatabaseHelper.getInstance(getApplicationContext()).deletePost(linkId);
    }
    updateBadge();
}

    /**
     * Same split as deletePost, applied to stored notification messages.
     */
    private void deleteNotification(String linkId) {
        if (linkId.equalsIgnoreCase("all")) {
            DatabaseHelper.getInstance(getApplicationContext()).deleteMessage();
        } else {
            DatabaseHelper.getInstance(getApplicationContext()).deleteMessage(linkId);
        }
        updateBadge();
    }

    private void updateBadge() {
        // The broadcast carries no extras and only signals a refresh. Receivers must register for
        // this exact action string.
        Intent pushNotification = new Intent("fantasy_cricket_team_push");
        LocalBroadcastManager.getInstance(MyFirebaseMessagingService.this).sendBroadcast(pushNotification);
    }


}
