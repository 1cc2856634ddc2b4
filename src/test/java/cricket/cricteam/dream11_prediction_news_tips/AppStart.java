/*
 * Runs the app once under Robolectric against posts served by BlogServer and reports the outcome
 * as console text and a PNG. The feed address reaches the app through the feed.url system
 * property, which AppUtils.getAllUrl reads. After launch the main looper is pumped until the feed
 * has either produced tabs or shown the refresh prompt; then each tab's rows, the refresh prompt
 * and the badge are printed. Last, the whole window is laid out at the display size and drawn into
 * a bitmap.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import blog.BlogServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as its host: serves a posts folder (-Dposts=DIR, the
 * sample posts by default) from the blog stand-in, launches MainActivity, lets the feed load, then
 * prints what the screen shows and saves it as target/main-screen.png. Run by the README's start
 * command; it checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Done first so the provider exists before any screen is created.
        AppTestBase.startProviders();
        // The -Dposts folder is resolved against the working directory when it is not absolute.
        BlogServer blog = new BlogServer(new File(System.getProperty("posts", "stubs/blog/posts")));
        // Must be set before launch so the feed request goes to this server.
        System.setProperty("feed.url", blog.feedUrl());
        System.out.println("Blog stand-in: " + blog.feedUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Waits at most 500 passes of 20 ms, about 10 s, for tabs or the refresh prompt; each pass
        // lets Volley's answer run on the main looper.
        for (int i = 0; i < 500 && tabs.getTabCount() == 0 && activity.findViewById(R.id.tv_refresh).getVisibility() != View.VISIBLE; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle so work posted by the last response runs before the screen is read.
        shadowOf(getMainLooper()).idle();

        for (int t = 0; t < tabs.getTabCount(); t++) {
            System.out.println("== " + tabs.getTabAt(t).getText());
            // rows lays the window out at 1080 by 4000 px before reading the tab's list.
            for (ViewGroup row : AppTestBase.rows(activity, t)) {
                // The title is printed between bars so its leading and trailing spaces show.
                System.out.println("  " + AppTestBase.rowText(row, R.id.tv_team1).trim() + " vs " + AppTestBase.rowText(row, R.id.tv_team2).trim()
                        + " |" + AppTestBase.rowText(row, R.id.tv_title) + "| " + AppTestBase.rowText(row, R.id.time));
            }
        }
        if (AppTestBase.shown(activity, R.id.tv_refresh))
            System.out.println("Refresh prompt: " + AppTestBase.text(activity, R.id.tv_refresh));
        System.out.println("Badge: " + (AppTestBase.shown(activity, R.id.badge_count) ? AppTestBase.text(activity, R.id.badge_count) : "hidden"));

        View screen = activity.getWindow().getDecorView();
        // The size comes from the @Config qualifiers: 411 by 891 dp at xxhdpi, 3 px per dp, gives
        // 1233 by 2673 px.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Laid out again at the display size, since rows left the window at 1080 by 4000 px.
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        shadowOf(getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; the target folder must exist or FileOutputStream
        // throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        // Stops the server once the screenshot is written.
        blog.stop();
    }
}
