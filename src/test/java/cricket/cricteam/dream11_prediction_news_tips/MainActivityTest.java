package cricket.cricteam.dream11_prediction_news_tips;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends AppTestBase {

    @Test
    public void feedSplitsIntoFixturesAndMatchCenter() throws Exception {
        post("later", "India vs Australia | 2nd T20 | " + deadline(48), "2026-12-01T10:00:00.000+05:30", "<p>Later</p>");
        post("sooner", "England vs Ireland | 1st ODI | " + deadline(5), "2026-12-01T10:00:00.000+05:30", "<p>Sooner</p>");
        post("past", "Pakistan vs Nepal | Final | " + deadline(-30), "2026-12-01T10:00:00.000+05:30", "<p>Past</p>");
        post("older", "Kenya vs Oman | Preview", "2020-01-01T10:00:00.000+05:30", "<p>No deadline</p>");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        idleUntil(() -> tabs.getTabCount() == 2);

        assertEquals("FIXTURES", tabs.getTabAt(0).getText());
        assertEquals("MATCH CENTER", tabs.getTabAt(1).getText());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView fixtures = list(pager, 0);
        ViewGroup first = row(fixtures, 0);
        assertEquals("England ", rowText(first, R.id.tv_team1));
        assertEquals(" Ireland ", rowText(first, R.id.tv_team2));
        assertEquals(" 1st ODI ", rowText(first, R.id.tv_title));
    }
}
