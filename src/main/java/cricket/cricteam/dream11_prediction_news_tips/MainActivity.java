/*
 * Main screen that downloads a post feed as a JSON string, parses it with Gson and shows the posts
 * in tabs. Each entry is split into an upcoming group ("FIXTURES") or a past group ("MATCH
 * CENTER") by its deadline, and each group becomes one FragmentList page in a ViewPager. A fetch
 * starts in onCreate and again whenever the local broadcast "fantasy_cricket_team_push" arrives
 * between onStart and onStop. Results come back through onResponse or onResponseError, and any
 * failure or empty result reveals tv_refresh, which retries on tap. postsList keeps the last
 * loaded groups for offline redraws, and currentPosition keeps the selected tab across rebuilds.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cricket.cricteam.dream11_prediction_news_tips.model.PostBean;
import cricket.cricteam.dream11_prediction_news_tips.models.BloggerData;
import cricket.cricteam.dream11_prediction_news_tips.models.Entry;
import cricket.cricteam.dream11_prediction_news_tips.models.Feed;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiHelper;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiListener;
import cricket.cricteam.dream11_prediction_news_tips.notifications.NotificationListActivity;
import cricket.cricteam.dream11_prediction_news_tips.settings.SettingsActivity;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, ApiListener, View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    MyPagerAdapter adapter;

    /**
     * Index of the last selected tab. onPageSelected updates it and updatePager restores it after
     * each rebuild, so a refresh keeps the same tab; it starts at 0, the first tab.
     */
    private int currentPosition = 0;
    private ApiHelper apiHelper;
    /**
     * Passed with each feed request and matched in onResponse; responses carrying any other code
     * are ignored.
     */
    private static final int API_REQUEST_CODE = 1;

    RelativeLayout rl_news, rl_bell;

    /**
     * Last built tab groups keyed by title, in insertion order. It is null until the first
     * successful load, and apiHit uses that to decide whether offline mode can redraw from it or
     * must show the retry text.
     */
    LinkedHashMap<String, List<PostBean>> postsList;

    TextView tv_refresh;

    ImageView iv_dream_guru;

    public void setCurrentFragment(Pair<Integer, FragmentList> currentFragment) {
        this.currentFragment = currentFragment;
    }

    private Pair<Integer, FragmentList> currentFragment;

    TextView tv_rate, tv_share;
    ImageView iv_settings;
    private AdView mAdView;
    DatabaseHelper dbHelper;
    TextView badge_count;
    TextView tv_heading, tv_body;

    /**
     * Reloads the feed on each push broadcast. It is only registered between onStart and onStop,
     * so broadcasts while stopped are missed.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.this.apiHit();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_tik_tok);
        // This activity is both the context and the listener, so results for every request made
        // through apiHelper arrive in onResponse or onResponseError.
        apiHelper = new ApiHelper(this, this);
        dbHelper = DatabaseHelper.getInstance(this);
        initView();
        initListener();
        // Subscribes the device to the messaging topic named in string resources so pushes for
        // that topic reach it.
        FirebaseMessaging.getInstance().subscribeToTopic(getResources().getString(R.string.subscribe_to));
        if (!SessionUtils.getInstance(this).isDev())
            initAd();
        // Runs after initView, because apiHit reads tv_refresh and would fail on a null view.
        newData();
    }


    public void initAd() {
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    private void initView() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        tv_refresh = findViewById(R.id.tv_refresh);
        iv_dream_guru = findViewById(R.id.iv_dream_guru);

        // The promo icon shows only when promo is enabled and dev mode is off. It blinks until the
        // user opens it once, when onClick stores promo-seen and clears the animation.
        if (SessionUtils.getInstance(this).isPromoEnable() && !SessionUtils.getInstance(this).isDev()) {
            iv_dream_guru.setVisibility(View.VISIBLE);
            if (!SessionUtils.getInstance(this).isPromoSeen()) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
                iv_dream_guru.startAnimation(anim);
            }
        } else {
            iv_dream_guru.setVisibility(View.GONE);
        }

        badge_count = findViewById(R.id.badge_count);
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        iv_settings = findViewById(R.id.iv_settings);
        rl_news = findViewById(R.id.rl_news);
        rl_bell = findViewById(R.id.rl_bell);
    }

    private void initListener() {
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        iv_dream_guru.setOnClickListener(this);

        rl_bell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, NotificationListActivity.class));
            }
        });

        tv_refresh.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop so the local receiver is never registered twice.
        registerReceiver();
    }

    @Override
    protected void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    private void registerReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("fantasy_cricket_team_push"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns, for example after the notification
        // list changes the stored push count.
        setupBadge();
    }

    public void newData() {
        apiHit();
    }

    /**
     * When online, hides the retry text and starts an asynchronous GET for the feed; the result
     * arrives in onResponse. When offline, shows the retry text if nothing was ever loaded,
     * otherwise rebuilds the tabs from postsList.
     */
    public void apiHit() {
        if (AppUtils.isNetConnected(this)) {
            tv_refresh.setVisibility(View.GONE);
            apiHelper.requestGetStringApi(AppUtils.getAllUrl(), API_REQUEST_CODE, true);

        } else {
            if (postsList == null) {
                tv_refresh.setVisibility(View.VISIBLE);
            } else {
                updatePager(postsList);
            }
        }
    }

    /**
     * Only a non-empty map replaces postsList and rebuilds the adapter and tabs. A null or empty
     * map just shows the retry text and leaves the current pages in place.
     */
    private void updatePager(LinkedHashMap<String, List<PostBean>> list) {
        if (list != null && list.size() > 0) {
            postsList = list;
            tv_refresh.setVisibility(View.GONE);
            setupViewPager(viewPager);
            tabLayout.setupWithViewPager(viewPager);
            viewPager.addOnPageChangeListener(this);
            // Posted so the selection is applied after the new adapter has been taken up,
            // restoring the tab saved in currentPosition.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentPosition);
                }
            });
        } else {
            tv_refresh.setVisibility(View.VISIBLE);
        }
        setupBadge();
    }

    /**
     * Creates a fresh adapter with one page per key, in the map's insertion order, so FIXTURES,
     * when present, comes before MATCH CENTER.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new MyPagerAdapter(this.getSupportFragmentManager());

        for (String title : postsList.keySet()) {
            List<PostBean> list = postsList.get(title);
            adapter.addFragment(new Pair<>(title, FragmentList.newInstance(list)));
        }
        viewPager.setAdapter(adapter);
    }


    /**
     * A post goes to fixtures when its deadline, parsed as epoch millis, is later than now. For
     * example, a deadline one hour ahead is a fixture and one from yesterday goes to match center.
     * Fixtures keep PostBean's natural order, and match center is sorted then reversed. FIXTURES
     * is omitted when empty, while MATCH CENTER is always added, possibly empty. A non-numeric
     * deadline throws here, and onResponse catches it by showing the retry text.
     */
    private LinkedHashMap<String, List<PostBean>> getList(Feed feed) {
        LinkedHashMap<String, List<PostBean>> postsList = new LinkedHashMap<>();

        List<PostBean> fixtures = new ArrayList<>();
        List<PostBean> matchCenter = new ArrayList<>();
        for (Entry entry : feed.getEntry()) {

            PostBean postBean = getPostData(entry);

            if (Long.valueOf(postBean.getDeadLine()) > System.currentTimeMillis())
                fixtures.add(postBean);
            else
                matchCenter.add(postBean);
        }
        if (fixtures.size() > 1)
            Collections.sort(fixtures);
        if (fixtures.size() > 0)
            postsList.put("FIXTURES", fixtures);
        Collections.sort(matchCenter);
        Collections.reverse(matchCenter);
        postsList.put("MATCH CENTER", matchCenter);
        return postsList;
    }

    /**
     * Maps an entry by fixed positions: link 3 gives the id, link 4 gives the page URL passed
     * through AppUtils.httpsUrl, and category 0 gives the level. Any exception, such as an entry
     * with fewer than five links, is logged and yields an empty PostBean.
     */
    private PostBean getPostData(Entry post) {

        try {
            PostBean postBean = new PostBean();
            postBean.setLinkId(post.getLink().get(3).getHref());
            postBean.setTitle(post.getTitle().get$t());
            postBean.setUrl(AppUtils.httpsUrl(post.getLink().get(4).getHref()));
            postBean.setPostTime(post.getUpdated().get$t());
            postBean.setLevel(post.getCategory().get(0).getTerm());
            postBean.setContent(post.getContent().get$t());


            String url = "";
            // Takes the first image link in the HTML content. When there is none, get(0) throws,
            // the exception is logged, and url stays empty.
            try {
                url = extractUrls(post.getContent().get$t()).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (url != null)
                postBean.setImgUrl(url);
            else
                postBean.setImgUrl("");


            // Prefers a deadline parsed from the title. If that returns null, it falls back to the
            // date part before "T" of the published timestamp.
            String titleDeadLine = AppUtils.getTitleTimeLine(post.getTitle().get$t());

            postBean.setDeadLine(titleDeadLine == null ? (AppUtils.getMilliesForPostTime(post.getPublished().get$t().split("T")[0])) : titleDeadLine);

            return postBean;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return new PostBean();
    }

    public static List<String> extractUrls(String input) {
        List<String> result = new ArrayList<String>();

        String regex = "https?:/(?:/[^/]+)+\\.(?:jpg|gif|png)";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            result.add(input.substring(matcher.start(0), matcher.end(0)));
        }

        return result;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }


    @Override
    public void onPageSelected(int position) {
        this.currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResponse(String response, int requestCode) {
        if (response != null) {
            switch (requestCode) {
                case API_REQUEST_CODE:
                    try {

                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.serializeNulls();


                        Gson gson = gsonBuilder.create();

                        BloggerData bloggerData = gson.fromJson(response, BloggerData.class);
                        if (bloggerData.getFeed().getEntry() != null && bloggerData.getFeed().getEntry().size() > 0) {

                            updatePager(getList(bloggerData.getFeed()));
                        } else {
                            Toast.makeText(this, "No Data available", Toast.LENGTH_LONG).show();
                            updatePager(postsList = new LinkedHashMap<>());

                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        tv_refresh.setVisibility(View.VISIBLE);

                    }
                    break;

                default:
                    break;
            }
        } else {
            try {

                tv_refresh.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tv_refresh.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onResponseError(VolleyError error, int requestCode) {
        tv_refresh.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_dream_guru:
                // The promo page opens only when connected, and only then is the promo marked seen
                // and the blinking stopped.
                if (AppUtils.isNetConnected(this)) {
                    startPage("https://guru.example/p/d11fct.html", "DreamGuru - All Sports Prediction");
                    SessionUtils.getInstance(this).setPromoSeen(true);
                    iv_dream_guru.clearAnimation();
                }
                break;

            case R.id.tv_refresh:
                apiHit();
                break;
            case R.id.iv_settings:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                break;
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.tv_share:
                shareIt();
                break;

        }
    }

    /**
     * Connectivity is checked again here. PageActivity reads the "url" and "title" extras under
     * exactly these keys.
     */
    private void startPage(String url, String title) {
        if (AppUtils.isNetConnected(this)) {
            Intent pageIntent = new Intent(MainActivity.this, PageActivity.class);
            pageIntent.putExtra("url", url);
            pageIntent.putExtra("title", title);
            startActivity(pageIntent);
        }

    }

    private void shareIt() {
        // The shared text ends with the store listing link built from this app's package name.
        AppUtils.shareIt(this, "Dream11 #1 Fantasy Cricket team prediction by expert.\n" +
                "\uD83C\uDFCF Select team and win more.\n" +
                "\n" +
                "\uD83C\uDFC6 https://play.google.com/store/apps/details?id=" + getPackageName());
    }

    private void initAddInst() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the badge when the stored push count is zero, otherwise shows the count. Visibility is
     * changed only when it differs. Database errors are logged and leave the badge as it was, and
     * the null check covers calls made before initView.
     */
    private void setupBadge() {
        try {

            if (badge_count != null) {

                int count = dbHelper.getPushCount();
                if (count == 0) {
                    if (badge_count.getVisibility() != View.GONE)
                        badge_count.setVisibility(View.GONE);
                } else {
                    badge_count.setText(String.valueOf(count));

                    if (badge_count.getVisibility() != View.VISIBLE)
                        badge_count.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
