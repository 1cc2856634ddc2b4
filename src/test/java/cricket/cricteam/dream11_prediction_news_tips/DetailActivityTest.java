/*
 * Drives DetailActivity through Robolectric to check how a post is reached, rendered and shared.
 * Each test seeds posts on the stub blog, either taps a row in MainActivity or opens the screen
 * directly with a "url" extra, and then reads the views back. The checks cover the title cut from
 * the post title, a live deadline countdown that stops when the screen is destroyed, HTML bodies
 * with images, and what happens when the body is unreadable. Opening a post also clears its stored
 * push. Sharing builds its text from the loaded post.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cricket.cricteam.dream11_prediction_news_tips.model.PostBean;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class DetailActivityTest extends AppTestBase {

    /**
     * Starts DetailActivity the way a notification or link does, with only the "url" extra. It
     * then calls settle() so the post fetch finishes before the caller reads any views.
     */
    private DetailActivity open(String url) throws InterruptedException {
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class,
                new Intent(context, DetailActivity.class).putExtra("url", url)).setup().get();
        settle();
        return activity;
    }

    @Test
    public void rowOpensItsPostWithCountdownAndMarksItsPushSeen() throws Exception {
        // The deadline is five hours ahead, so the detail screen shows a running countdown rather
        // than the end text.
        post("m1", "India vs Australia | 1st T20 | " + deadline(5), "2026-12-01T10:00:00.000+05:30", "<p>Pitch is <b>flat</b>.</p>");
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        // The push is stored under the same linkId as the post, which lets the test see the count
        // drop once the post is opened.
        db.savePushData(new JSONObject().put("linkId", blog.selfLink("m1")).put("title", "Toss").put("currentTime", "1"));
        MainActivity main = main();
        assertEquals(1, db.getPushCount());

        rows(main, 0).get(0).findViewById(R.id.cv_main).performClick();
        Intent intent = started();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        PostBean item = intent.getParcelableExtra("item");
        assertEquals(blog.selfLink("m1"), item.getLinkId());

        // Rebuilds the screen from the captured intent, so the screen is fed by the parcelled
        // "item" and not by a fetch.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        DetailActivity detail = controller.get();
        // The title keeps only the text before the first pipe, trailing space included. "India vs
        // Australia | 1st T20 | ..." gives "India vs Australia ".
        assertEquals("India vs Australia ", text(detail, R.id.tv_title));
        // Time passes between seeding and reading, so a five-hour deadline shows as 04h or 05h.
        assertTrue(text(detail, R.id.tv_time).matches("\uD83D\uDD52 0[45]h \\d\\dm \\d\\ds"));
        assertEquals("Pitch is flat.", text(detail, R.id.tv_content));
        // Opening the post marks its push as seen, so the unseen count falls from 1 to 0.
        assertEquals(0, db.getPushCount());
        String left = text(detail, R.id.tv_time);
        controller.destroy();
        // Advances the main looper by three seconds. If the ticker were still posting updates
        // after destroy, the text would change.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the countdown stops with the screen", left, text(detail, R.id.tv_time));

        longPress(rows(main, 0).get(0).findViewById(R.id.cv_main));
        assertEquals(DetailActivity.class.getName(), started().getComponent().getClassName());
        // A long press must start exactly one DetailActivity. A second queued start would mean the
        // press also counted as a tap.
        assertNull("one screen per press", started());
    }

    @Test
    public void linkIdIsFetchedAndRenderedAndABadBodyLeavesItBlank() throws Exception {
        // Puts the image next to the served posts so the img tag in the body resolves to a real
        // file.
        Files.copy(Paths.get("stubs/blog/posts/pitch.png"), new File(folder.getRoot(), "pitch.png").toPath());
        post("old", "Pakistan vs Nepal | Final | " + deadline(-30), "2026-12-01T10:00:00.000+05:30", "<p>Spin wins.</p><img src=\"{server}/pitch.png\">");
        DetailActivity detail = open(blog.selfLink("old"));
        assertEquals("Pakistan vs Nepal ", text(detail, R.id.tv_title));
        // A deadline 30 hours in the past replaces the countdown with the end text.
        assertEquals("\uD83D\uDD52 Deadline End", text(detail, R.id.tv_time));
        assertTrue(text(detail, R.id.tv_content).startsWith("Spin wins."));
        Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.tv_content)).getText();
        // The img tag becomes one ImageSpan, which shows the body is rendered as HTML with images
        // fetched.
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);

        Files.write(new File(folder.getRoot(), "bad.html").toPath(), "<html>oops</html>".getBytes());
        // A URL that returns HTML instead of a post leaves the content as a single space, not an
        // error.
        assertEquals(" ", text(open(blog.address() + "/bad.html"), R.id.tv_content));
    }

    @Test
    public void postShareCarriesTitleDeadlineAndStoreLink() throws Exception {
        String when = deadline(5);
        post("m1", "India vs Australia | 1st T20 | " + when, "2026-12-01T10:00:00.000+05:30", "<p>x</p>");
        DetailActivity detail = open(blog.selfLink("m1"));
        detail.findViewById(R.id.tv_share).performClick();
        String text = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The share text rejoins the title parts with two spaces around the pipe. It adds the
        // deadline formatted by the same AppUtils calls, so the check does not depend on the
        // clock.
        assertTrue(text, text.startsWith("India vs Australia  |  1st T20 \n\uD83D\uDD52 Deadline : "
                + AppUtils.getMilliesToStr2(Long.parseLong(AppUtils.getTitleTimeLine(when)))));
        assertTrue(text.endsWith("details?id=" + context.getPackageName()));

        // A missing post never loads, so tapping share starts nothing.
        open(blog.address() + "/missing").findViewById(R.id.tv_share).performClick();
        assertNull("nothing to share before a post loads", started());
    }
}
