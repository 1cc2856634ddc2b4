package cricket.cricteam.dream11_prediction_news_tips;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.HashMap;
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
    static final long HOUR = 60 * 60 * 1000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected BlogServer blog;
    protected Context context;

    @Before
    public void startBlog() throws IOException {
        context = RuntimeEnvironment.getApplication();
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

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The post list of tab T. */
    static RecyclerView list(ViewPager pager, int tab) {
        return ((MyPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /** Row R of a list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static ViewGroup row(RecyclerView list, int r) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(r));
        adapter.bindViewHolder(holder, r);
        shadowOf(getMainLooper()).idle();
        return (ViewGroup) holder.itemView;
    }

    static String rowText(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
