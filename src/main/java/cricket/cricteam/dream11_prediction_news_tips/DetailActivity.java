/*
 * Shows one post, either a ready post passed as the "item" extra or a post fetched from the "url"
 * extra. onCreate reads the extras, binds the views and listeners, then setData either renders the
 * post through fillView or starts a request through apiHit. The request's answer comes back in
 * onResponse, which turns the feed entry into a PostBean with getPostData and then renders it. The
 * shared fields item and timer tie together the response handler, the deadline countdown, the
 * share button and onDestroy.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.GsonBuilder;

import cricket.cricteam.dream11_prediction_news_tips.model.PostBean;
import cricket.cricteam.dream11_prediction_news_tips.models.Entry;
import cricket.cricteam.dream11_prediction_news_tips.models.PostData;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiHelper;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiListener;
import cricket.cricteam.dream11_prediction_news_tips.settings.SettingsActivity;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.PicassoImageGetter;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener, ApiListener {

    private AdView mAdView;

    DatabaseHelper helper;
    TextView tv_title, tv_time, tv_share, tv_rate, tv_content;
    ImageView iv_back, iv_settings;
    PostBean item;
    String url;
    /**
     * True when a ready post was passed in, false when it must be fetched from url. With neither
     * extra it stays false and url stays null, so setData and apiHit then do nothing.
     */
    boolean isData;

    SwipeRefreshLayout swipe_refresh;
    CountDownTimer timer;
    ApiHelper apiHelper;
    PicassoImageGetter imageGetter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_new);
        helper = DatabaseHelper.getInstance(this);
        apiHelper = new ApiHelper(this, this);
        Bundle extras = getIntent().getExtras();
        // The "item" extra wins when both extras are present.
        if (extras != null && extras.containsKey("item")) {
            item = extras.getParcelable("item");
            isData = true;
        } else if (extras != null && extras.containsKey("url")) {
            url = extras.getString("url");
            isData = false;
        }
        initView();
        initListener();
        // Ads are requested only when SessionUtils does not report developer mode.
        if (!SessionUtils.getInstance(this).isDev())
            initAd();
        // Runs last because fillView writes to the views that initView has just looked up.
        setData();
    }

    private void setData() {
        // A ready post renders with no network request. A rendering exception is only logged, and
        // the layout's views are left as inflated.
        if (isData && item != null) {
            try {
                fillView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!isData && url != null)
                apiHit();
        }
    }

    private void initAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        iv_back = findViewById(R.id.iv_back);
        iv_settings = findViewById(R.id.iv_settings);
        // The getter is bound to tv_content and passed to Html.fromHtml in fillView, so it
        // supplies the drawables for images in the post's HTML.
        imageGetter = new PicassoImageGetter(tv_content, this);
    }

    private void initListener() {
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared at once rather than when the response arrives. Each
                // refresh also requests a new ad outside developer mode.
                swipe_refresh.setRefreshing(false);
                if (!SessionUtils.getInstance(DetailActivity.this).isDev())
                    initAd();
                apiHit();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void apiHit() {
        // Does nothing when AppUtils.isNetConnected reports no network. A post loaded from url
        // keeps isData false, so later refreshes still refetch url rather than the parsed link id.
        // Both paths use request code 1, which onResponse does not check.
        if (AppUtils.isNetConnected(this)) {
            if (isData && item != null)
                apiHelper.requestGetStringApi(item.getLinkId() + "?alt=json", 1, true);
            else if (!isData && url != null)
                apiHelper.requestGetStringApi(url + "?alt=json", 1, true);
        }
    }

    private void fillView() {
        getTitle(item.getTitle());
        deadLineUpdate();
        try {
            // Marking the post seen is best effort: any database exception is swallowed so that
            // rendering still goes ahead.
            if (helper.checkIfExist(item.getLinkId()))
                helper.pushSeen(item.getLinkId());
        } catch (Exception e) {
        }

        Spanned spanned;
        // API 24 and later use the overload that takes flags; older versions use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(item.getContent(), Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        } else {
            spanned = Html.fromHtml(item.getContent(), imageGetter, null);
        }
        // Trailing whitespace left by the HTML conversion is trimmed. LinkMovementMethod makes the
        // links in the text respond to taps.
        tv_content.setText(AppUtils.trimTrailingWhitespace(spanned));
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows only the text before the first '|', so "A|B|C" shows "A". A title made only of '|'
     * splits into an empty array, so strings[0] throws and the whole title is shown instead.
     */
    private void getTitle(String title) {
        try {
            String[] strings = title.split("\\|");
            tv_title.setText(strings[0]);
        } catch (Exception e) {
            tv_title.setText(title);
        }
    }

    /**
     * The deadline is a string of epoch milliseconds. A future deadline turns the time green and
     * starts a one-second countdown, whose onFinish shows the ended text in yellow. A past
     * deadline goes straight to that ended state. With no deadline, the date part of postTime (the
     * text before 'T') is formatted by AppUtils.getDate. A non-numeric deadline throws
     * NumberFormatException, which is only logged.
     */
    private void deadLineUpdate() {
        try {
            if (item.getDeadLine() != null) {
                if (Long.valueOf(item.getDeadLine()) > System.currentTimeMillis()) {
                    tv_time.setTextColor(getResources().getColor(R.color.colorGreen));

                    long millisLeft = Long.valueOf(item.getDeadLine()) - System.currentTimeMillis();
                    // Cancelling the earlier timer stops two countdowns from writing to tv_time
                    // when a refresh renders the post again.
                    if (timer != null)
                        timer.cancel();
                    timer = new CountDownTimer(millisLeft, 1000) {
                        @Override
                        public void onFinish() {
                            tv_time.setText("\uD83D\uDD52 Deadline End");
                            tv_time.setTextColor(getResources().getColor(R.color.colorYellow));
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Example: 3,725,000 ms gives 01h 02m 05s. Hours are not wrapped
                            // at 24, so 30 hours left shows 30h.
                            int seconds = (int) (millisUntilFinished / 1000) % 60;
                            int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                            int hours = (int) (millisUntilFinished / (1000 * 60 * 60));
                            String hoursText = String.format("%02d", hours) + "h";
                            String minutesText = String.format("%02d", minutes) + "m";
                            String secondsText = String.format("%02d", seconds) + "s";
                            String countdown = hoursText + " " + minutesText + " " + secondsText;

                            tv_time.setText("\uD83D\uDD52 " + countdown);
                        }
                    }.start();
                } else {
                    tv_time.setText("\uD83D\uDD52 Deadline End");
                    tv_time.setTextColor(getResources().getColor(R.color.colorYellow));
                }
            } else
                tv_time.setText("\uD83D\uDD52 " + AppUtils.getDate(item.getPostTime().split("T")[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sharePost() {
        // Nothing is shared until a post has loaded: item stays null, or empty, after a failed or
        // unreadable response.
        if (item == null || item.getPostTime() == null)
            return;
        // A non-blank deadline is formatted as a time by getMilliesToStr2. Otherwise the post date
        // is used, as in deadLineUpdate.
        String deadLineText;
        if (item.getDeadLine() != null && item.getDeadLine().trim().length() > 0)
            deadLineText = "\uD83D\uDD52 Deadline : " + AppUtils.getMilliesToStr2(Long.valueOf(item.getDeadLine()));
        else
            deadLineText = "\uD83D\uDD52 " + AppUtils.getDate(item.getPostTime().split("T")[0]);
        // The message is the first two '|' parts of the title, the deadline line, a fixed tagline,
        // and a store link built from this app's package name.
        AppUtils.shareIt(this, shareTitle(item.getTitle()) + "\n" + deadLineText + "\n🏏 Select team and win more.\n\n" +
                "\n🏆 https://play.google.com/store/apps/details?id=" + getPackageName());
    }

    /**
     * Joins the first two '|' parts with " | ", so "A|B|C" gives "A | B". With fewer than two
     * parts, strings[1] throws and the full title is returned.
     */
    private String shareTitle(String title) {
        try {
            String[] strings = title.split("\\|");
            return strings[0] + " | " + strings[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    @Override
    public void onClick(View view) {
        // The back icon has its own listener, so only rate, settings and share reach this switch.
        switch (view.getId()) {
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.iv_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.tv_share:
                sharePost();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer writes to this screen's views.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResponse(String response, int requestCode) {
        try {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            PostData data = builder.create().fromJson(response, PostData.class);
            item = getPostData(data.getEntry());
            fillView();
        } catch (Exception e) {
            e.printStackTrace();
            tv_content.setText(" ");
        }
    }

    @Override
    public void onResponseError(VolleyError error, int requestCode) {

    }

    /**
     * Reads fields from fixed positions. Link 3 becomes the link id that apiHit refetches, link 4
     * becomes the post url (forced to https by AppUtils.httpsUrl), and category 0 becomes the
     * level. An entry with too few links, or with no category, throws, and an empty PostBean is
     * returned.
     */
    private PostBean getPostData(Entry item) {
        try {
            PostBean bean = new PostBean();
            String linkId = item.getLink().get(3).getHref();   //for get post
            bean.setLinkId(linkId);
            bean.setTitle(item.getTitle().get$t());
            bean.setUrl(AppUtils.httpsUrl(item.getLink().get(4).getHref()));
            bean.setPostTime(item.getUpdated().get$t());
            bean.setLevel(item.getCategory().get(0).getTerm());
            bean.setContent(item.getContent().get$t());

            // The first jpg, gif or png URL in the content becomes the image. With none, get(0)
            // throws and imgUrl stays empty.
            String imgUrl = "";
            try {
                imgUrl = extractUrls(item.getContent().get$t()).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (imgUrl != null)
                bean.setImgUrl(imgUrl);
            else
                bean.setImgUrl("");
            // The deadline comes from a time that AppUtils.getTitleTimeLine reads out of the
            // title. When that returns null, the published date (before 'T') is converted to
            // milliseconds instead.
            String date = AppUtils.getTitleTimeLine(item.getTitle().get$t());
            if (date == null)
                date = AppUtils.getMilliesForPostTime(item.getPublished().get$t().split("T")[0]);
            bean.setDeadLine(date);

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new PostBean();
    }


    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();

        Pattern pattern = Pattern.compile(
                "https?:/(?:/[^/]+)+\\.(?:jpg|gif|png)",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(input);

        while (matcher.find()) {
            result.add(input.substring(matcher.start(0), matcher.end(0)));
        }

        return result;
    }

    private void initAddInst() {
    }

}
