/*
 * Runs the settings screen. It shows a notification switch and a status label that are refreshed
 * from SessionUtils on each resume, rows that open the notification list or the about, privacy and
 * disclaimer pages, and rate and share actions. Unless the session is in developer mode, onCreate
 * loads a banner and an interstitial ad. Page clicks go through checkNavigation, which stores the
 * target in pageId and either shows the loaded interstitial, whose dismissal callback then calls
 * navigatePage with that id, or navigates at once. Repeated taps on the title row can open a
 * sign-in dialog that passes the typed credentials to SessionUtils.
 */
package cricket.cricteam.dream11_prediction_news_tips.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import cricket.cricteam.dream11_prediction_news_tips.PageActivity;
import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView iv_back;
    TextView tv_rate, tv_share,tv_about,tv_privacy,tv_notification,tv_disclaimer;
    RelativeLayout rl_notification, rl_title;
    CardView cv_banner;
    SwitchCompat switch_notification;
    AdView adView;

    /**
     * Page ids passed to checkNavigation and matched in navigatePage. 0 means no page, and no case
     * here handles 3.
     */
    public static final int NOTI = 1;
    public static final int ABOUT = 2;
    public static final int PRIVACY = 4;
    public static final int DISCLAIMER = 5;
    /**
     * Title-row tap counter. It reaches 10 after ten counted taps, so the dialog opens on the
     * eleventh tap, and count then goes back to 0.
     */
    int count = 0;

    InterstitialAd interstitialAd;
    /**
     * This is a field because the target must outlive the click: checkNavigation writes it before
     * the ad shows, and onInterstitialDismissed reads it later.
     */
    int pageId = 0;/*This is used to redirect current page after Ad done*/
    SessionUtils sessionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // onResume and onClick dereference sessionUtils, so it must be set before either can run.
        sessionUtils = SessionUtils.getInstance(this);
        initView();
        initListener();
        // In developer mode neither ad is built, so interstitialAd stays null and every page click
        // navigates directly.
        if (!SessionUtils.getInstance(this).isDev()) {
            initAd();
            initAddInst();
        }
    }

    private void initAd(){
        try {
            if(!SessionUtils.getInstance(this).isDev()) {
                // An earlier banner is destroyed, and removeAllViews empties the container, so
                // only one banner is ever attached.
                if (adView != null) {
                    adView.destroy();
                }

                adView = new AdView(this, getString(R.string.PLACEMENT_ID_SETTING_B), AdSize.BANNER_HEIGHT_50);

                // Find the Ad Container
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                // Add the ad view to your activity layout
                adContainer.addView(adView);

                // Request an ad
                adView.loadAd();
            }
        }catch (Exception e){
            // Ad setup failures are only logged; the screen keeps working without a banner.
            e.printStackTrace();
        }
    }


    private void initAddInst() {
        // The interstitial is built and loaded once, in onCreate. Only the dismissal callback
        // acts; the others are empty, so after a load error navigation depends on
        // checkNavigation's own isAdLoaded test.
        interstitialAd = new InterstitialAd(this, getString(R.string.PLACEMENT_ID_SETTING_TO_NOTI_INST));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Opens the page the user picked before the ad covered the screen, read from
                // pageId at dismissal time.
                navigatePage(pageId);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Maps a page id to a destination; 0 or an unknown id does nothing. NOTI opens
     * NotificationActivity directly, while the other three go through startPage and so need a
     * network connection.
     */
    private void navigatePage(int id){
        switch (id){
            case 0:
                break;
            case NOTI:
                startActivity(new Intent(this, NotificationActivity.class));
                break;
            case ABOUT:
                startPage("https://appblog.example/p/about-us.html","About Us");
                break;
            case PRIVACY:
                startPage("https://appblog.example/p/blog-page.html","Privacy policy");
                break;
            case DISCLAIMER:
                startPage("https://appblog.example/p/disclaimer.html","Disclaimer");
                break;
        }
    }

    private void checkNavigation(int id){
        this.pageId = id;
        // The ad is shown only if it is loaded and not invalidated. Otherwise, including when
        // interstitialAd is null, navigation happens at once with the id just stored.
        if (interstitialAd != null && interstitialAd.isAdLoaded() &&
                !interstitialAd.isAdInvalidated()) {
            interstitialAd.show();
        } else {
            navigatePage(pageId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume means that returning from another screen picks up any change to
        // the stored push status.
        if(sessionUtils.getPushStatus()){
            switch_notification.setChecked(true);
            tv_notification.setText("Notification(On)");
        }else{
            switch_notification.setChecked(false);
            tv_notification.setText("Notification(Off)");
        }
    }

    /**
     * Must run before initListener and onResume, because both dereference these views; an id
     * missing from the layout leaves a field null, and the first use throws.
     */
    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        tv_about = findViewById(R.id.tv_about);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_notification = findViewById(R.id.tv_notification);
        tv_disclaimer = findViewById(R.id.tv_disclaimer);
        rl_notification = findViewById(R.id.rl_notification);
        cv_banner = findViewById(R.id.cv_banner);
        switch_notification = findViewById(R.id.switch_notification);
        rl_title = findViewById(R.id.rl_title);
    }

    private void initListener() {
        // The back icon has its own listener, so the shared onClick never sees it.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_disclaimer.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
        cv_banner.setOnClickListener(this);
        rl_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title:
                // Hidden developer login after repeated taps on the title
                if(sessionUtils.isAllowDev()) {
                    if(count >= 10 && !sessionUtils.isWrongAttempt()){
                        AlertDialog alertDialog = createPassDialog();
                        alertDialog.show();
                        count = 0;
                    }else{
                        count++;
                    }
                }
                break;
            case R.id.rl_notification:
                checkNavigation(NOTI);
                break;
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.tv_share:
                shareIt();
                break;
            case R.id.tv_about:
                checkNavigation(ABOUT);
                break;
            case R.id.tv_privacy:
                checkNavigation(PRIVACY);
                break;
            case R.id.tv_disclaimer:
                checkNavigation(DISCLAIMER);
                break;
        }
    }

    /**
     * Builds the sign-in dialog from dialog_signin. Submit passes the typed username and password
     * to SessionUtils.isDev and shows a toast only when that returns true; a false result shows
     * nothing. Cancel only dismisses.
     */
    private AlertDialog createPassDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_signin, null);
        alertDialogBuilder.setView(view)
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The fields are looked up on the inflated dialog view, not the activity,
                        // because they belong to the dialog layout.
                        TextView userName = view.findViewById(R.id.username);
                        TextView userPass = view.findViewById(R.id.password);
                        if (sessionUtils.isDev(userName.getText().toString(), userPass.getText().toString())) {
                            Toast.makeText(SettingsActivity.this, "Developer Mode Activated now.", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        return alertDialogBuilder.create();
    }

    private void startPage(String url, String title){
        // With no connection nothing happens, and the user gets no message.
        if(AppUtils.isNetConnected(this)) {
            Intent in = new Intent(this, PageActivity.class);
            // PageActivity receives the page through the "url" and "title" extras.
            in.putExtra("url", url);
            in.putExtra("title", title);
            startActivity(in);
        }
    }

    /*share this application*/
    private void shareIt() {
        // The store link is built from getPackageName, so it points to whatever package is
        // installed.
        String shareBody = "Dream11 #1 Fantasy Cricket team prediction by expert.\n🏏 Select team and win more.\n\n🏆 https://play.google.com/store/apps/details?id=" + getPackageName();
        AppUtils.shareIt(this,shareBody);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            // The banner is destroyed before super.onDestroy.
            adView.destroy();
        }
        super.onDestroy();
    }
}
