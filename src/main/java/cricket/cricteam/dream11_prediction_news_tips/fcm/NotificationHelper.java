/*
 * Turns a push's JSON data into a posted system notification. Both send methods go through
 * builder, which makes sure a channel for the given importance exists on Android O and later, then
 * sets title, body and a tap intent built by AppUtils.getIntent from linkId, post_url and level.
 * The notification id is AppUtils.getPostId of linkId, so a later push for the same post replaces
 * the earlier one, and cancelNotification takes that same id. One instance per process holds the
 * application context and the NotificationManager.
 */
package cricket.cricteam.dream11_prediction_news_tips.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;

/**
 * Posts the notifications of received pushes, one channel per importance. The priority passed in
 * is the importance: 4 high, 3 default, 2 low.
 */
public class NotificationHelper {
    /**
     * The process-wide instance, made lazily by getHelper; the test base sets it back to null
     * after each test.
     */
    private static NotificationHelper helper;
    private Context mContext;
    private NotificationManager manager;

    private NotificationHelper(Context context) {
        // The application context is kept instead of the caller's, so the long-lived singleton
        // does not hold an activity.
        mContext = context.getApplicationContext();
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Synchronized so two first calls at once cannot build two helpers; the context passed to
     * later calls is ignored.
     */
    public static synchronized NotificationHelper getHelper(Context context) {
        if (helper == null) {
            helper = new NotificationHelper(context);
        }
        return helper;
    }

    public void sendNotification(JSONObject data, int priority) {
        // Posted at once with no image; the id is the same value builder uses as the tap intent's
        // request code.
        manager.notify(AppUtils.getPostId(data.optString("linkId")), builder(data, priority).build());
    }

    /**
     * The same with the banner image shown large. The image is fetched here, as pushes arrive off
     * the main thread; when it can't be had the plain notification is posted.
     */
    public void sendNotificationB(JSONObject data, int priority) {
        NotificationCompat.Builder builder = builder(data, priority);
        // A blocking network read, closed by try-with-resources. A push with no banner key gives
        // an empty string, which new URL rejects, so control lands in the catch and the plain
        // notification is posted.
        try (InputStream in = new URL(data.optString("banner")).openStream()) {
            Bitmap banner = BitmapFactory.decodeStream(in);
            // decodeStream gives null for bytes that are not an image; the builder then keeps its
            // text-only style.
            if (banner != null)
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(banner).setSummaryText(data.optString("body")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        manager.notify(AppUtils.getPostId(data.optString("linkId")), builder.build());
    }

    public void cancelNotification(int id) {
        // Takes the id from AppUtils.getPostId, the same one the send methods post under.
        manager.cancel(id);
    }

    public void cancelNotificationAll() {
        manager.cancelAll();
    }

    private NotificationCompat.Builder builder(JSONObject data, int priority) {
        // Example: priority 3 gives channel "push_3" named "Match alerts (3)" with importance 3.
        // The channel is created only when absent; after that the existing one is reused with the
        // settings the system holds for it.
        String channelId = "push_" + priority;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, "Match alerts (" + priority + ")", priority));
        }
        // The post's id as request code gives one PendingIntent per post, and FLAG_UPDATE_CURRENT
        // lets a newer push for the same post replace the extras of the old one.
        PendingIntent tap = PendingIntent.getActivity(mContext, AppUtils.getPostId(data.optString("linkId")),
                AppUtils.getIntent(mContext, data.optString("linkId"), data.optString("post_url"), data.optString("level")),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentTitle(data.optString("title"))
                .setContentText(data.optString("body"))
                .setPriority(priority - 3) // before channels: 4, 3, 2 are PRIORITY_HIGH, DEFAULT, LOW
                .setAutoCancel(true)
                .setContentIntent(tap);
    }
}
