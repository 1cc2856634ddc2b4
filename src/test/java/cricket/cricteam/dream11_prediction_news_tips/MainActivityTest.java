/*
 * Drives MainActivity through Robolectric against a stub blog feed served from a temporary folder.
 * The "feed.url" system property picks the source. The tests check how posts split into two tabs
 * and how rows are ordered and labelled. They cover the refresh prompt for a broken feed, an empty
 * feed or being offline, and reloads from a tap or a local broadcast. They also cover the share
 * and rate intents, the unseen-push badge, and the promo icon. Shared helpers from AppTestBase
 * seed posts and pushes, build screens and collect started intents.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class MainActivityTest extends AppTestBase {
    /**
     * One publish time for the dated posts, so only their deadlines decide where and in what order
     * they appear.
     */
    static final String PUBLISHED = "2026-12-01T10:00:00.000+05:30";

    /**
     * Points the feed at a page that answers with HTML, which the app cannot parse as a feed.
     */
    private void badFeed() throws Exception {
        Files.write(new File(folder.getRoot(), "down.html").toPath(), "<html>Service unavailable</html>".getBytes());
        System.setProperty("feed.url", blog.address() + "/down.html");
    }

    @Test
    public void feedSplitsIntoFixturesSoonestFirstAndMatchCenterLatestFirst() throws Exception {
        // Four posts: two upcoming deadlines (48h and 5h), one past deadline and one title with no
        // deadline part.
        post("later", "India vs Australia | 2nd T20 | " + deadline(48), PUBLISHED, "<p>Later</p>");
        post("sooner", "England vs Ireland | 1st ODI | " + deadline(5), PUBLISHED, "<p>Sooner</p>");
        post("past", "Pakistan vs Nepal | Final | " + deadline(-30), PUBLISHED, "<p>Past</p>");
        post("older", "Kenya vs Oman | Preview", "2020-01-01T10:00:00.000+05:30", "<p>No deadline</p>");
        // Built through a controller rather than main() so the test can destroy it later and check
        // the countdown stops.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity activity = controller.get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Exactly two tabs are expected: upcoming fixtures first and the match center second.
        assertEquals(2, tabs.getTabCount());
        assertEquals("FIXTURES", tabs.getTabAt(0).getText());
        assertEquals("MATCH CENTER", tabs.getTabAt(1).getText());
        List<ViewGroup> fixtures = rows(activity, 0);
        // Team names are split around "vs" and the middle part of the title is split off, spaces
        // kept. "England vs Ireland | 1st ODI | ..." gives "England ", " Ireland " and " 1st ODI
        // ".
        assertEquals("England ", rowText(fixtures.get(0), R.id.tv_team1));
        assertEquals(" Ireland ", rowText(fixtures.get(0), R.id.tv_team2));
        assertEquals(" 1st ODI ", rowText(fixtures.get(0), R.id.tv_title));
        assertTrue(rowText(fixtures.get(0), R.id.time).matches("\uD83D\uDD52 0[45]h \\d\\dm \\d\\ds"));
        // The 5h fixture comes before the 48h one, so fixtures are sorted soonest deadline first.
        assertEquals("India ", rowText(fixtures.get(1), R.id.tv_team1));
        List<ViewGroup> matchCenter = rows(activity, 1);
        // The past-deadline post and the undated post both land in the match center, the newer one
        // first.
        assertEquals("Pakistan ", rowText(matchCenter.get(0), R.id.tv_team1));
        assertEquals("Kenya ", rowText(matchCenter.get(1), R.id.tv_team1));
        // A post without a deadline shows its publish time, formatted, instead of a countdown.
        assertEquals("\uD83D\uDD52 01 Jan 2020 12:00 AM", rowText(matchCenter.get(1), R.id.time));
        assertFalse(shown(activity, R.id.tv_refresh));

        String left = rowText(fixtures.get(0), R.id.time);
        controller.destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds of looper time after destroy must leave the row text unchanged.
        assertEquals("the countdown stops with the screen", left, rowText(fixtures.get(0), R.id.time));
    }

    @Test
    public void feedErrorsEmptyFeedAndOfflineShowTheRefreshPrompt() throws Exception {
        badFeed();
        MainActivity broken = main();
        assertTrue(shown(broken, R.id.tv_refresh));
        // When the feed fails, no tabs are built at all.
        assertEquals(0, ((TabLayout) broken.findViewById(R.id.tabs)).getTabCount());

        System.setProperty("feed.url", blog.feedUrl());
        // The real feed URL with no posts yet gives an empty feed. That raises the toast and still
        // shows the refresh prompt.
        MainActivity empty = main();
        assertEquals("No Data available", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(empty, R.id.tv_refresh));

        post("p1", "India vs Australia | 2nd T20 | " + deadline(48), PUBLISHED, "<p>Later</p>");
        offline(context);
        ShadowDialog.reset();
        // The post exists, but being offline must stop the request before any progress dialog or
        // tabs appear.
        MainActivity offline = main();
        assertTrue(shown(offline, R.id.tv_refresh));
        assertNull("no request, so no progress dialog", ShadowDialog.getLatestDialog());
        assertEquals(0, ((TabLayout) offline.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void reloadsOnRefreshTapAndOnPushBroadcast() throws Exception {
        badFeed();
        post("p1", "India vs Australia | 2nd T20 | " + deadline(48), PUBLISHED, "<p>One</p>");
        MainActivity activity = main();
        System.setProperty("feed.url", blog.feedUrl());
        // The refresh tap re-reads the feed URL, which the test has just pointed back at the
        // working feed.
        activity.findViewById(R.id.tv_refresh).performClick();
        settle();
        assertFalse(shown(activity, R.id.tv_refresh));
        assertEquals(1, rows(activity, 0).size());

        post("p2", "England vs Ireland | 1st ODI | " + deadline(5), PUBLISHED, "<p>Two</p>");
        // The local "fantasy_cricket_team_push" broadcast makes the open screen reload, picking up
        // the second post. The looper is idled first so the receiver runs.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("fantasy_cricket_team_push"));
        shadowOf(getMainLooper()).idle();
        settle();
        assertEquals(2, rows(activity, 0).size());
    }

    @Test
    public void shareAndRateCarryTheStoreLinkOfThisPackage() throws Exception {
        MainActivity activity = main();
        activity.findViewById(R.id.tv_share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share text ends with this package's store web link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + context.getPackageName()));

        activity.findViewById(R.id.tv_rate).performClick();
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the market: scheme for this package instead of the web link.
        assertEquals("market://details?id=" + context.getPackageName(), rate.getDataString());
    }

    @Test
    public void badgeCountsUnseenPushesAndHidesAtZero() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        for (String linkId : new String[]{"a", "b", "c"})
            db.savePushData(new JSONObject().put("linkId", linkId).put("title", linkId).put("currentTime", "1"));
        // Three pushes are stored and one is marked seen, so the badge reads "2".
        db.pushSeen("c");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(shown(controller.get(), R.id.badge_count));
        assertEquals("2", text(controller.get(), R.id.badge_count));

        db.deleteMessage();
        // Pausing and resuming re-reads the count. After deleteMessage() the count is zero, so the
        // badge is hidden.
        controller.pause().resume();
        assertFalse(shown(controller.get(), R.id.badge_count));
    }

    @Test
    public void promoIconShowsAfterPromoPushAndOpensItsPageOnce() throws Exception {
        // Before any promo push, the icon stays hidden.
        assertFalse(shown(main(), R.id.iv_dream_guru));
        // A promo command with value "1" turns the icon on for the next screen built.
        push("key", "promo", "value", "1");
        MainActivity activity = main();
        assertTrue(shown(activity, R.id.iv_dream_guru));
        assertTrue(activity.findViewById(R.id.iv_dream_guru).getAnimation() != null);

        activity.findViewById(R.id.iv_dream_guru).performClick();
        Intent page = started();
        assertEquals(PageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://guru.example/p/d11fct.html", page.getStringExtra("url"));
        assertTrue(SessionUtils.getInstance(context).isPromoSeen());
        // After one click, the promo is recorded as seen and the icon's animation is cleared.
        assertNull(activity.findViewById(R.id.iv_dream_guru).getAnimation());
    }
}
