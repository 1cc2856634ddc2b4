/*
 * Checks NotificationListActivity, which lists stored pushes from DatabaseHelper. Rows are newest
 * first, and unseen rows get a background. A tap opens a PageActivity or DetailActivity for the
 * push, depending on its kind, and a tap while offline opens nothing. In developer mode, a long
 * press opens a delete dialog. Confirming it sends a push_reset for that row or for "all" to the
 * send endpoint, which PushServer captures on loopback.
 */
package cricket.cricteam.dream11_prediction_news_tips.notifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cricket.cricteam.dream11_prediction_news_tips.AppTestBase;
import cricket.cricteam.dream11_prediction_news_tips.DetailActivity;
import cricket.cricteam.dream11_prediction_news_tips.PageActivity;
import cricket.cricteam.dream11_prediction_news_tips.PushServer;
import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NotificationListActivityTest extends AppTestBase {
    /**
     * Page URL carried by the app-page push and expected back as the PageActivity "url" extra.
     */
    static final String PAGE = "https://app-pages.example/p/about-us.html";

    /**
     * Seeds one unseen app-page push and one post push with a later time that is marked seen. The
     * post push therefore sorts first and has no background.
     */
    private DatabaseHelper store() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        db.savePushData(new JSONObject().put("linkId", "About Us/posts/1").put("title", "About").put("body", "Read it")
                .put("level", "About Us").put("post_url", PAGE).put("currentTime", "1700000000000"));
        db.savePushData(new JSONObject().put("linkId", "https://blog.test/feeds/posts/default/m1").put("title", "Toss").put("body", "India bat")
                .put("level", "Cricket").put("post_url", "https://blog.test/posts/m1.html").put("currentTime", "1700000500000"));
        db.pushSeen("https://blog.test/feeds/posts/default/m1");
        return db;
    }

    @Test
    public void listsPushesNewestFirstAndTapsOpenTheirScreens() throws Exception {
        NotificationListActivity empty = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        // With nothing stored, the empty view is shown.
        assertTrue(shown(empty, R.id.tv_empty));

        DatabaseHelper db = store();
        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
        assertFalse(shown(activity, R.id.tv_empty));
        List<ViewGroup> rows = rows(activity, 0);
        assertEquals("Toss", rowText(rows.get(0), R.id.tv_title));
        // A seen row has no background, and an unseen row has one.
        assertNull("seen", rows.get(0).getBackground());
        assertEquals("About", rowText(rows.get(1), R.id.tv_title));
        assertNotNull("unseen", rows.get(1).getBackground());

        // Tapping the unseen page push opens its page and marks it seen, so the unseen count
        // reaches 0.
        rows.get(1).performClick();
        Intent page = started();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PAGE, page.getStringExtra("url"));
        assertEquals(0, db.getPushCount());

        rows.get(0).performClick();
        Intent post = started();
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        // A post push opens DetailActivity with its linkId as the "url" extra.
        assertEquals("https://blog.test/feeds/posts/default/m1", post.getStringExtra("url"));

        // Offline, tapping the post row starts nothing.
        offline(context);
        rows.get(0).performClick();
        assertNull(started());
    }

    @Test
    public void developerLongPressSendsAPushReset() throws Exception {
        // Started before the screen so the send request has somewhere to land. It is stopped in
        // finally so the port is released even when an assertion fails.
        PushServer server = new PushServer();
        try {
            DatabaseHelper db = store();
            developer();
            NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().get();
            List<ViewGroup> rows = rows(activity, 0);
            // The long press must not also act as a tap: nothing starts and the push stays unseen.
            longPress(rows.get(1));
            assertNull("the lift is no tap", started());
            assertEquals(1, db.getPushCount());
            ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_delete)).check(R.id.rb_this);
            // Confirming with "this row" selected sends a delete for that row.
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            settle();
            // The request goes to the send path with the developer key as the Authorization
            // header. Its data carries the push_reset command and the row's linkId.
            assertEquals("POST /fcm/send", server.requests.get(0)[0]);
            assertEquals("key=" + DEV_ID, server.requests.get(0)[1]);
            assertEquals("push_reset", server.lastData().getString("key"));
            assertEquals("About Us/posts/1", server.lastData().getString("linkId"));

            // Choosing "all" in the dialog sends the same command with linkId "all".
            rows.get(0).performLongClick();
            ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_delete)).check(R.id.rb_all);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            settle();
            assertEquals("all", server.lastData().getString("linkId"));
        } finally {
            server.stop();
        }
    }
}
