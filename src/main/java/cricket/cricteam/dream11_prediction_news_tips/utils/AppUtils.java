package cricket.cricteam.dream11_prediction_news_tips.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cricket.cricteam.dream11_prediction_news_tips.DetailActivity;
import cricket.cricteam.dream11_prediction_news_tips.PageActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: network state, the feed address, dates, store and share
 * intents.
 */
public class AppUtils {
    /**
     * The deadline written in a post title, e.g. "A vs B | 1st T20 | 24/02/2027 07:30 PM".
     */
    private static final String TITLE_TIME_FORMAT = "dd/MM/yyyy hh:mm a";
    private static final Pattern TITLE_TIME = Pattern.compile("\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2} [AaPp][Mm]");

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The blog's JSON feed. The system property feed.url points it at another server.
     */
    public static String getAllUrl() {
        return System.getProperty("feed.url", "https://appblog.example/feeds/posts/default?alt=json");
    }

    public static String httpsUrl(String url) {
        return url.startsWith("http://") ? "https://" + url.substring("http://".length()) : url;
    }

    /**
     * The deadline in the title as epoch millis in a String, or null when the title has none.
     */
    public static String getTitleTimeLine(String title) {
        Matcher matcher = TITLE_TIME.matcher(title);
        if (!matcher.find())
            return null;
        try {
            return String.valueOf(new SimpleDateFormat(TITLE_TIME_FORMAT, Locale.ENGLISH).parse(matcher.group()).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Millis of the start of a "yyyy-MM-dd" day, as a String; null when it isn't such a day.
     */
    public static String getMilliesForPostTime(String date) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A "yyyy-MM-dd" day for display, e.g. "24 Feb 2027"; any other text comes back as it is.
     */
    public static String getDate(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Date and time for display, e.g. "24 Feb 2027 07:30 PM".
     */
    public static String getMilliesToStr2(long millis) {
        return new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.ENGLISH).format(millis);
    }

    /**
     * Now plus the given hours, in millis.
     */
    public static long getTimeMilliseconds(int hours) {
        return System.currentTimeMillis() + hours * 60L * 60L * 1000L;
    }

    /**
     * The notification id of a post: the same linkId always gives the same id.
     */
    public static int getPostId(String linkId) {
        return linkId.hashCode();
    }

    /**
     * What opening a stored push starts: a page URL (with "/p/") in PageActivity, an app update in
     * the store, any other post in DetailActivity, fetched by its link id.
     */
    public static Intent getIntent(Context context, String linkId, String postUrl, String level) {
        Intent intent;
        if (postUrl != null && postUrl.contains("/p/")) {
            intent = new Intent(context, PageActivity.class);
            intent.putExtra("url", postUrl);
            intent.putExtra("title", level);
        } else if ("AppUpdate".equalsIgnoreCase(level)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(postUrl));
        } else {
            intent = new Intent(context, DetailActivity.class);
            intent.putExtra("url", linkId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void rateUs(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            goToExternalLink(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()), context);
        }
    }

    public static void shareIt(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void goToExternalLink(Uri uri, Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Drops the trailing blank lines that Html.fromHtml leaves; spans are kept.
     */
    public static CharSequence trimTrailingWhitespace(CharSequence source) {
        int end = source.length();
        while (end > 0 && Character.isWhitespace(source.charAt(end - 1)))
            end--;
        return source.subSequence(0, end);
    }
}
