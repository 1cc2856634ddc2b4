package cricket.cricteam.dream11_prediction_news_tips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import blog.BlogServer;
import cricket.cricteam.dream11_prediction_news_tips.fcm.MyFirebaseMessagingService;
import cricket.cricteam.dream11_prediction_news_tips.fcm.NotificationHelper;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the blog stand-in on loopback with the posts a test writes, points the feed setting at
 * it, and resets the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final long HOUR = 60 * 60 * 1000L;
    protected static final String DEV_ID = "developer-0123456789abcdef";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected BlogServer blog;
    protected Context context;

    @Before
    public void startBlog() throws IOException {
        context = RuntimeEnvironment.getApplication();
        startProviders();
        blog = new BlogServer(folder.getRoot());
        System.setProperty("feed.url", blog.feedUrl());
    }

    @After
    public void resetApp() {
        blog.stop();
        System.clearProperty("feed.url");
        DatabaseHelper.getInstance(context).close();
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(SessionUtils.class, "appInstance", null);
        ReflectionHelpers.setStaticField(NotificationHelper.class, "helper", null);
        Object queue = ReflectionHelpers.getStaticField(ApiHelper.class, "requestQueue");
        if (queue != null)
            ((com.android.volley.RequestQueue) queue).stop();
        ReflectionHelpers.setStaticField(ApiHelper.class, "requestQueue", null);
    }

    /** Robolectric makes the manifest's providers only when asked; a device makes them at start. */
    static void startProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Writes a post file for the blog stand-in. */
    protected void post(String name, String title, String published, String html) throws IOException {
        Files.write(new File(folder.getRoot(), name + ".txt").toPath(),
                ("Title: " + title + "\nCategory: Cricket\nPublished: " + published + "\n\n" + html).getBytes(StandardCharsets.UTF_8));
    }

    /** A deadline as post titles write it, hours from now. */
    protected static String deadline(long hoursFromNow) {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(System.currentTimeMillis() + hoursFromNow * HOUR);
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Hands a push to the app's messaging service, as the host does. */
    protected void push(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Starts the main screen and waits for its feed request. */
    protected MainActivity main() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until no request of the app is running (its progress dialog is gone). */
    protected static void settle() throws InterruptedException {
        idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lays the screen out and gives the rows of a list: the main screen's tab, or the screen's only list. */
    protected static List<ViewGroup> rows(Activity activity, int tab) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 4000);
        shadowOf(getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        RecyclerView list = (pager == null ? screen : ((MyPagerAdapter) pager.getAdapter()).getItem(tab).getView()).findViewById(R.id.recycler_view);
        List<ViewGroup> rows = new ArrayList<>();
        for (int r = 0; r < list.getAdapter().getItemCount(); r++)
            rows.add((ViewGroup) list.getLayoutManager().findViewByPosition(r));
        return rows;
    }

    /** The next activity the app started (or chooser, or view intent). */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Turns developer mode on with a developer id long enough to send pushes. */
    protected SessionUtils developer() {
        SessionUtils session = SessionUtils.getInstance(context);
        session.setDev("pw");
        session.isDev(DEV_ID, "pw");
        return session;
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 3L));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
    }

    protected static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    protected static String rowText(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
