/*
 * Feeds push payloads into the app through push() and checks what they leave behind. It checks the
 * push and post rows in DatabaseHelper, posted notifications and their channel importance, local
 * broadcasts, and session flags. The pushes are built from key/value string pairs. The tests cover
 * a combined post-and-push message, the priority cap, the admin commands (password, resets,
 * promo), notification tap targets, banner images, and the upkeep that trims old rows.
 * Notification state is read through Robolectric's shadow of NotificationManager.
 */
package cricket.cricteam.dream11_prediction_news_tips.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cricket.cricteam.dream11_prediction_news_tips.AppTestBase;
import cricket.cricteam.dream11_prediction_news_tips.DetailActivity;
import cricket.cricteam.dream11_prediction_news_tips.PageActivity;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    /**
     * Robolectric's shadow of the system NotificationManager, used to count and look up posted
     * notifications.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A push as the admin composer sends it. */
    private void postAndPush(String linkId, String pushValue, String... more) {
        // Flat key/value pairs in order. Keys at even indexes, values at odd ones, so any extra
        // pairs must also come in twos.
        String[] data = {"notify_key", "post_and_push", "linkId", linkId, "title", "Toss " + linkId, "body", "India bat first",
                "level", "Cricket", "pushValue", pushValue, "bannerValue", "2", "post_title", "India vs Australia | 1st T20",
                "post_url", "http://blog.test/posts/" + linkId + ".html", "currentTime", String.valueOf(System.currentTimeMillis())};
        // Appends the caller's pairs after the defaults, so a repeated key such as "bannerValue"
        // comes later in the array than the default.
        String[] all = new String[data.length + more.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(more, 0, all, data.length, more.length);
        push(all);
    }

    /**
     * Importance lives on the notification's channel, not on the notification, so it is read back
     * through the channel id.
     */
    private int importance(Notification notification) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()).getImportance();
    }

    @Test
    public void postAndPushStoresBothNotifiesAndBroadcasts() {
        AtomicInteger broadcasts = new AtomicInteger();
        // Counts the local push broadcasts that screens listen to.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("fantasy_cricket_team_push"));
        DatabaseHelper db = DatabaseHelper.getInstance(context);

        postAndPush("L1", "4");
        // Idles the main looper so the local broadcast is delivered before it is counted.
        shadowOf(getMainLooper()).idle();
        // One combined push writes both a push row (push title) and a post row (post_title).
        assertEquals("Toss L1", db.getAppPushData().get(0).getTitle());
        assertEquals("India vs Australia | 1st T20", db.getAppPostData().get(0).getTitle());
        assertEquals(1, notifications().size());
        assertEquals(1, broadcasts.get());

        // pushValue "0" still stores the push, but posts no notification.
        postAndPush("L2", "0");
        assertEquals(2, db.getAppPushData().size());
        assertEquals("pushValue 0 stores without notifying", 1, notifications().size());

        // Muting pushes with the time value from AppUtils.getTimeMilliseconds(1) stops the third
        // notification.
        SessionUtils.getInstance(context).setPushStatus(false, AppUtils.getTimeMilliseconds(1));
        postAndPush("L3", "4");
        assertEquals("muted", 1, notifications().size());
    }

    @Test
    public void prioritySettingCapsTheImportance() {
        SessionUtils session = SessionUtils.getInstance(context);
        // Importance tracks the lower of pushValue and the priority setting: 4 with no cap gives
        // HIGH. A cap of 3 turns 4 into DEFAULT. pushValue 2 stays LOW. A cap of 2 forces 4 down
        // to LOW.
        postAndPush("high", "4");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, importance(notifications().getNotification(AppUtils.getPostId("high"))));
        session.setPriority(3);
        postAndPush("capped", "4");
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, importance(notifications().getNotification(AppUtils.getPostId("capped"))));
        postAndPush("low", "2");
        assertEquals(NotificationManager.IMPORTANCE_LOW, importance(notifications().getNotification(AppUtils.getPostId("low"))));
        session.setPriority(2);
        postAndPush("forced", "4");
        assertEquals(NotificationManager.IMPORTANCE_LOW, importance(notifications().getNotification(AppUtils.getPostId("forced"))));
    }

    @Test
    public void commandsSetDeveloperPasswordResetStoreAndPromo() {
        SessionUtils session = SessionUtils.getInstance(context);
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // The "pass" command enables developer mode.
        push("key", "pass", "value", "secret");
        assertTrue(session.isAllowDev());

        for (String id : new String[]{"a", "b", "c"})
            postAndPush(id, "4");
        // post_reset for "a" removes both its post and its push, 3 to 2 each, and cancels its
        // notification.
        push("key", "post_reset", "linkId", "a");
        assertEquals(2, db.getAppPostData().size());
        assertEquals(2, db.getAppPushData().size());
        assertNull(notifications().getNotification(AppUtils.getPostId("a")));
        // push_reset removes only the push row and leaves the posts.
        push("key", "push_reset", "linkId", "b");
        assertEquals(1, db.getAppPushData().size());
        assertEquals(2, db.getAppPostData().size());
        // "all" and "ALL" are both accepted. push_reset all also cancels every notification.
        push("key", "push_reset", "linkId", "all");
        assertEquals(0, db.getAppPushData().size());
        assertEquals(0, notifications().size());
        push("key", "post_reset", "linkId", "ALL");
        assertEquals(0, db.getAppPostData().size());

        // The promo command flips the promo flag on with "1" and off with "0".
        push("key", "promo", "value", "1");
        assertTrue(session.isPromoEnable());
        push("key", "promo", "value", "0");
        assertFalse(session.isPromoEnable());
    }

    @Test
    public void notificationShowsThePushAndOpensItsTarget() throws Exception {
        postAndPush(blog.selfLink("m1"), "4");
        Notification shown = notifications().getNotification(AppUtils.getPostId(blog.selfLink("m1")));
        assertEquals("Toss " + blog.selfLink("m1"), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("India bat first", shown.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent behind the notification's content PendingIntent shows where a tap goes.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(blog.selfLink("m1"), tap.getStringExtra("url"));

        // A push whose level and link point at an app page opens PageActivity instead of the post
        // screen.
        push("notify_key", "push_add", "linkId", "About Us/posts/1", "title", "About", "body", "Read it", "level", "About Us",
                "pushValue", "3", "post_url", "https://app-pages.example/p/about-us.html", "currentTime", "5");
        tap = shadowOf(notifications().getNotification(AppUtils.getPostId("About Us/posts/1")).contentIntent).getSavedIntent();
        assertEquals(PageActivity.class.getName(), tap.getComponent().getClassName());

        // Marking a push seen cancels its notification, and deleting the other message leaves none
        // posted.
        DatabaseHelper.getInstance(context).pushSeen(blog.selfLink("m1"));
        assertNull(notifications().getNotification(AppUtils.getPostId(blog.selfLink("m1"))));
        DatabaseHelper.getInstance(context).deleteMessage("About Us/posts/1");
        assertEquals(0, notifications().size());
    }

    @Test
    public void bannerVariantShowsTheImageAndStillPostsWithoutIt() throws Exception {
        Files.copy(Paths.get("stubs/blog/posts/pitch.png"), new File(folder.getRoot(), "pitch.png").toPath());
        // With bannerValue 1 the image at "banner" is downloaded into the big-picture extra.
        postAndPush("pic", "4", "bannerValue", "1", "banner", blog.address() + "/pitch.png");
        assertNotNull(notifications().getNotification(AppUtils.getPostId("pic")).extras.get(Notification.EXTRA_PICTURE));
        // A missing image still posts the notification, just without a picture.
        postAndPush("gone", "4", "bannerValue", "1", "banner", blog.address() + "/missing.png");
        Notification plain = notifications().getNotification(AppUtils.getPostId("gone"));
        assertEquals("Toss gone", plain.extras.getString(Notification.EXTRA_TITLE));
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
    }

    @Test
    public void upkeepKeepsTheTwentyNewestAndClearEmpties() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // Twenty-five rows, p10 to p34, with times ending 10 to 34, so larger i is newer.
        for (int i = 10; i < 35; i++) {
            db.savePushData(new JSONObject().put("linkId", "p" + i).put("currentTime", "17000000000" + i));
            db.savePostData(new JSONObject().put("linkId", "p" + i).put("post_title", "Post " + i).put("deadLine", "17000000000" + i));
        }
        db.deleteExtraPushData();
        db.deleteExtraPostData();
        // Trimming keeps the twenty newest: p15 to p34 stay and p10 to p14 go, for both pushes and
        // posts.
        assertEquals(20, db.getAllId().size());
        assertFalse(db.getAllId().contains("p14"));
        assertTrue(db.getAllId().contains("p15"));
        // Posts are read back newest deadline first, so index 0 is Post 34 and index 19 is Post
        // 15.
        assertEquals("Post 34", db.getAppPostData().get(0).getTitle());
        assertFalse(db.checkPostIfExist("p14"));
        assertEquals("Post 15", db.getAppPostData().get(19).getTitle());

        // clearDatabase empties both the push and post tables.
        db.clearDatabase();
        assertEquals(0, db.getAppPushData().size());
        assertEquals(0, db.getAppPostData().size());
    }
}
