/*
 * Tests the developer push composer against a local PushServer that records every request it gets.
 * composer() publishes one blog post, opens the main screen, long-presses that post's row and
 * builds the composer from the intent the press started. A successful send finishes the activity,
 * so each send works on a fresh activity built from the same intent by reopen(). The first test
 * covers input checks, the fields of the sent FCM message and the failure path. The second drives
 * the update, announcement and reset dialogs, and checks that a short developer id stops sending.
 */
package cricket.cricteam.dream11_prediction_news_tips.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import cricket.cricteam.dream11_prediction_news_tips.AppTestBase;
import cricket.cricteam.dream11_prediction_news_tips.MainActivity;
import cricket.cricteam.dream11_prediction_news_tips.PushServer;
import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyNotificationActivityTest extends AppTestBase {
    /**
     * Created before and stopped after each test, so its requests list holds only the calls of the
     * running test.
     */
    private PushServer server;

    @Before
    public void startPushServer() throws Exception {
        server = new PushServer();
    }

    @After
    public void stopPushServer() {
        server.stop();
    }

    /** The composer as a developer opens it: a long press on a post row of the main screen. */
    private MyNotificationActivity composer() throws Exception {
        // The post is named m1, and the link id and page URL the composer sends are derived from
        // that name.
        post("m1", "India vs Australia | 1st T20 | " + deadline(5), "2026-12-01T10:00:00.000+05:30", "<p>Flat pitch</p>");
        MainActivity main = main();
        longPress(rows(main, 0).get(0).findViewById(R.id.cv_main));
        Intent intent = started();
        assertEquals(MyNotificationActivity.class.getName(), intent.getComponent().getClassName());
        // Only one start may be recorded: the end of the long press must not also count as a tap
        // that opens the post.
        assertNull("the lift is no tap", started());
        // started() only records the launch, so the intent is turned into a running activity here.
        return reopen(intent);
    }

    /** A sent push closes the composer: each send opens it again. */
    private static MyNotificationActivity reopen(Intent intent) {
        // setup() creates, starts and resumes the activity, so its views exist and take clicks.
        return Robolectric.buildActivity(MyNotificationActivity.class, intent).setup().get();
    }

    /**
     * A group of 0 means the dialog has no radio group to set. The positive button sends, and
     * settle() runs before the server's requests are read.
     */
    private static void sendFromDialog(MyNotificationActivity activity, int button, int group, int choice) throws Exception {
        activity.findViewById(button).performClick();
        if (group != 0)
            ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(group)).check(choice);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
    }

    private void send(MyNotificationActivity activity, String title, String body) throws Exception {
        ((EditText) activity.findViewById(R.id.et_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_body)).setText(body);
        activity.findViewById(R.id.tv_send).performClick();
        settle();
    }

    @Test
    public void sendValidatesThenPostsThePostAndPushAndClosesOnSuccess() throws Exception {
        developer();
        MyNotificationActivity activity = composer();
        assertEquals("India vs Australia | 1st T20 | " + deadline(5), text(activity, R.id.tv_title));
        // A title of only a space still gets the title toast and an empty body gets the body
        // toast, and neither one reaches the server.
        send(activity, " ", "body");
        assertEquals("Please enter Notification title", ShadowToast.getTextOfLatestToast());
        send(activity, "Toss", "");
        assertEquals("Please enter Notification body", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());

        ((RadioGroup) activity.findViewById(R.id.rg_type)).check(R.id.rb_noti);
        send(activity, "Toss", "India bat first");
        // Each recorded request holds the method and path, then the key header, then the body.
        assertEquals("POST /fcm/send", server.requests.get(0)[0]);
        // The header is "key=" followed by the developer id, so the stored id serves as the server
        // key.
        assertEquals("key=" + DEV_ID, server.requests.get(0)[1]);
        JSONObject message = new JSONObject(server.requests.get(0)[2]);
        assertEquals("/topics/fantasy_cricket_team", message.getString("to"));
        JSONObject data = message.getJSONObject("data");
        assertEquals("post_and_push", data.getString("notify_key"));
        assertEquals(blog.selfLink("m1"), data.getString("linkId"));
        // The sent title is the typed title with a fixed prefix put in front.
        assertEquals("\uD83C\uDFCFToss", data.getString("title"));
        assertEquals("India bat first", data.getString("body"));
        // pushValue is read as a number and bannerValue as a string, so a change of JSON type
        // breaks these checks.
        assertEquals(3, data.getInt("pushValue"));
        assertEquals("2", data.getString("bannerValue"));
        // The page URL is the blog's address with http changed to https, followed by the post's
        // page path.
        assertEquals(blog.address().replace("http:", "https:") + "/posts/m1.html", data.getString("post_url"));
        assertEquals("Notification sent Successfully..", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // A 401 reply gives the error toast and leaves the composer open.
        server.status = 401;
        // The first activity finished after its send, so a new one is built from its intent.
        MyNotificationActivity failing = reopen(activity.getIntent());
        send(failing, "Toss", "India bat first");
        assertEquals("Something went wrong..", ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
    }

    @Test
    public void dialogsSendUpdateAnnouncementsAndResets() throws Exception {
        developer();
        Intent intent = composer().getIntent();
        // The app update dialog has no choices, so no group is passed.
        sendFromDialog(reopen(intent), R.id.tv_app_update, 0, 0);
        assertEquals("push_add", server.lastData().getString("notify_key"));
        assertEquals("AppUpdate", server.lastData().getString("level"));
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), server.lastData().getString("post_url"));

        // kinds and sent are matched by index: each announcement kind sends its own level, link id
        // and page URL.
        int[] kinds = {R.id.rb_announcement, R.id.rb_about, R.id.rb_privacy, R.id.rb_disclaimer};
        String[][] sent = {{"Announcement", "Announcement/posts/0000011100000022", "https://news-pages.example/p/announcement.html"},
                {"About Us", "About Us/posts/0000011100000033", "https://app-pages.example/p/about-us.html"},
                {"Privacy policy", "Privacy policy/posts/0000011100000044", "https://app-pages.example/p/blog-page.html"},
                {"Disclaimer", "Disclaimer/posts/0000011100000055", "https://app-pages.example/p/disclaimer.html"}};
        for (int i = 0; i < kinds.length; i++) {
            sendFromDialog(reopen(intent), R.id.tv_announcement, R.id.rg_announcement, kinds[i]);
            assertEquals(sent[i][0], server.lastData().getString("level"));
            assertEquals(sent[i][1], server.lastData().getString("linkId"));
            assertEquals(sent[i][2], server.lastData().getString("post_url"));
        }

        // rb_this resets only m1, by its self link; rb_all sends the link id "all".
        for (int choice : new int[]{R.id.rb_this, R.id.rb_all}) {
            sendFromDialog(reopen(intent), R.id.tv_delete, R.id.rg_delete, choice);
            assertEquals("post_reset", server.lastData().getString("key"));
            assertEquals(choice == R.id.rb_this ? blog.selfLink("m1") : "all", server.lastData().getString("linkId"));
        }

        int count = server.requests.size();
        // Logging in again with a short id replaces the stored developer id, and the request count
        // must then stay the same.
        SessionUtils.getInstance(context).isDev("short-id", "pw");
        sendFromDialog(reopen(intent), R.id.tv_delete, R.id.rg_delete, R.id.rb_all);
        assertEquals("no dev id longer than 20, nothing sent", count, server.requests.size());
    }
}
