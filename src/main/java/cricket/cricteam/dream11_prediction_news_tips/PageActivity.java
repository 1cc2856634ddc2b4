/*
 * Shows one web page in a WebView. The url and title extras from the launching intent load on
 * start, a swipe reloads, and the refresh spinner stops when a page finishes or fails. Taps on
 * links are routed by URL: links containing this app's package open the rating flow, links
 * containing either site keyword load in place, and all others open externally. A banner AdView is
 * shown outside dev mode and destroyed with the activity.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.PicassoImageGetter;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

public class PageActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back, iv_settings;
    TextView tv_rate, tv_share;
    TextView tv_title, tv_content;
    WebView myWebView;
    String url, title;
    PicassoImageGetter imageGetter;
    AdView adView;
    SwipeRefreshLayout swipe_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        Bundle extras = getIntent().getExtras();
        // When the "url" key is absent, both url and title stay null for the rest of the screen's
        // life.
        if (extras != null) {

            if (extras.containsKey("url")) {
                url = extras.getString("url");
                title = extras.getString("title");
            }
        }
        initView();
        initListener();
        apiHit();
        if (!SessionUtils.getInstance(this).isDev())
            initAd();
    }

    /**
     * Destroys any earlier AdView and empties the container before adding a new one, so repeated
     * calls leave a single banner. Failures are logged and the page still works without an ad.
     */
    private void initAd() {

        try {
            if (!SessionUtils.getInstance(this).isDev()) {

                // Instantiate an AdView view
                if (adView != null)
                    adView.destroy();
                adView = new AdView(this, getString(R.string.PLACEMENT_ID_PAGE_B), AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                adContainer.addView(adView);
                // Request an ad
                adView.loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_settings = findViewById(R.id.iv_settings);
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        myWebView = findViewById(R.id.web_view);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // With true, the disk cache is cleared as well, so pages are fetched fresh each time the
        // screen is created.
        myWebView.clearCache(true);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        imageGetter = new PicassoImageGetter(tv_content, this);
    }


    private void initListener() {
        iv_back.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);


        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                myWebView.reload();

            }
        });


        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                if (url.contains(getPackageName())) {
                    AppUtils.rateUs(PageActivity.this);
                } else if (url.toLowerCase().contains("cricteamapp") || url.toLowerCase().contains("d11cricteam")) {
                    myWebView.loadUrl(url);
                    swipe_refresh.setRefreshing(true);
                } else
                    AppUtils.goToExternalLink(Uri.parse(url), PageActivity.this);

                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Ends the spinner started by apiHit, by a swipe refresh or by an in-place link
                // load.
                swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                swipe_refresh.setRefreshing(false);

                Toast.makeText(PageActivity.this, "Server Error", Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * Shows the spinner and title, then queues the load on the main looper so it runs after the
     * rest of onCreate. The spinner is cleared in onPageFinished or onReceivedError.
     */
    private void apiHit() {

        swipe_refresh.setRefreshing(true);
        tv_title.setText(title);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                myWebView.loadUrl(url);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // On this screen the settings icon behaves the same as back.
            case R.id.iv_settings:
                onBackPressed();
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
     * The shared text ends with the store listing link built from this app's package name.
     */
    private void shareIt() {
        AppUtils.shareIt(this, "D11 Fantasy Cricket team prediction by expert.\n" +
                "\uD83C\uDFCF Select team and win more.\n" +
                "\n" +
                "\uD83C\uDFC6 https://play.google.com/store/apps/details?id=" + getPackageName());
    }


    @Override
    protected void onDestroy() {

        // The ad is destroyed before the superclass teardown so its resources are released while
        // the activity still exists.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
