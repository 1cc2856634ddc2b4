/*
 * Lists the push notifications stored in the local database and rebuilds the list on create, on
 * resume, on swipe-to-refresh and on a local broadcast. A tap on a row, when the network is
 * connected, marks some posts as seen and opens the screen chosen by AppUtils.getIntent. In a dev
 * session, a long tap instead offers to reset this push or all pushes. That reset posts a
 * push_reset data message to the app's topic through ApiHelper, and the result comes back through
 * the ApiListener callbacks. The broadcast receiver lives from onStart to onStop, and the header
 * buttons open settings, rate, share or go back.
 */
package cricket.cricteam.dream11_prediction_news_tips.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.model.PushBean;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiHelper;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiListener;
import cricket.cricteam.dream11_prediction_news_tips.settings.SettingsActivity;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.DatabaseHelper;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationListActivity extends AppCompatActivity implements ApiListener, View.OnClickListener{

    ImageView iv_back;
    TextView tv_empty, tv_rate, tv_share;

    ImageView iv_settings;
    DatabaseHelper dbHelper;

    RecyclerView recycler_view;
    SwipeRefreshLayout swiperefresh;
    NotificationAdapter adapter;
    RecyclerView.LayoutManager mLayoutManager;

    private AdView mAdView;

    SessionUtils sessionUtils;
    /**
     * Sends the reset request; this activity is passed in as its listener, so results arrive at
     * onResponse and onResponseError.
     */
    ApiHelper apiHelper;
    /**
     * Bean from the most recent short tap; it is set just before navigatePage reads it and kept
     * until the next tap.
     */
    PushBean clickedPushBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        dbHelper = DatabaseHelper.getInstance(this);
        sessionUtils=SessionUtils.getInstance(NotificationListActivity.this);
        apiHelper=new ApiHelper(NotificationListActivity.this,NotificationListActivity.this);

        // initView must run before initListener and updateAdapter, because both use the views it
        // looks up.
        initView();
        initListener();

        SessionUtils.getInstance(NotificationListActivity.this).isDev();

        updateAdapter();
    }

    /**
     * Loads a banner into adView; updateAdapter calls this only when the list has items and the
     * session is not dev.
     */
    public void initAd() {

        mAdView =  findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return, so a push that was opened and marked seen no longer shows as unseen.
        updateAdapter();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_empty = findViewById(R.id.tv_empty);
        tv_empty.setVisibility(View.GONE);

        swiperefresh = findViewById(R.id.swiperefresh);
        recycler_view = findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(NotificationListActivity.this, LinearLayoutManager.VERTICAL, false);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
        iv_settings = findViewById(R.id.iv_settings);
    }

    private void initListener() {
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // The spinner is cleared at once because the database reload in updateAdapter returns
        // directly, with nothing to wait for.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swiperefresh.setRefreshing(false);
                updateAdapter();
            }
        });
    }

    /**
     * Rebuilds the adapter from the database on create, on resume, on swipe and on each local
     * broadcast. A null or empty result shows the empty text and uses an empty list, so the adapter
     * never gets null. Ads load only when items exist outside a dev session, and every call makes a
     * new ad request.
     */
    private void updateAdapter() {

        List<PushBean> list = dbHelper.getAppPushData();
        if (list != null && list.size() > 0) {
            tv_empty.setVisibility(View.GONE);
            if(!SessionUtils.getInstance(NotificationListActivity.this).isDev()){
                initAd();
            }
        } else {
            tv_empty.setVisibility(View.VISIBLE);
            list=new ArrayList<>();
        }
        adapter = new NotificationAdapter(NotificationListActivity.this, list);
        recycler_view.setAdapter(adapter);
        // Each new adapter gets a new listener. Nothing happens while the network is down. A long
        // tap opens the delete dialog only in a dev session, and every other tap, including a long
        // tap outside dev, stores the bean and navigates.
        adapter.setOnItemClickListener(new  NotificationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, PushBean clickedPushBean,boolean isLongClick) {
                if(AppUtils.isNetConnected(NotificationListActivity.this)){
                    if(isLongClick&&sessionUtils.isDev()){
                        removeNotificationData(clickedPushBean).show();
                    }else{
                        // Stored in the field because navigatePage reads the bean from there, not
                        // from a parameter.
                        NotificationListActivity.this.clickedPushBean=clickedPushBean;
                        checkNavigation();
                    }
                }
            }
        });
    }

    private void checkNavigation() {
        navigatePage();
    }

    /**
     * Opens the target for clickedPushBean. Posts whose URL contains "/p/", and the two fixed link
     * IDs, are marked seen before opening; other items open without a seen update here. Any
     * database error in that step is ignored, so the screen still opens. For example, a URL
     * containing "/p/about" passes the first test and gets pushSeen if its link ID is stored.
     */
    private void navigatePage() {
        if(clickedPushBean!=null){
            if(clickedPushBean.getPostUrl().contains("/p/")
                    ||clickedPushBean.getLinkId().equalsIgnoreCase("AppUpdate/posts/0000011100000011")
                    ||clickedPushBean.getLinkId().equalsIgnoreCase("Promotional/posts/0000011100000066")){
                try{
                    // pushSeen runs only for link IDs that already exist in the database.
                    if(dbHelper.checkIfExist(clickedPushBean.getLinkId())){
                        dbHelper.pushSeen(clickedPushBean.getLinkId());
                    }
                }catch (Exception e){

                }
            }

            startActivity(AppUtils.getIntent(getApplicationContext(),clickedPushBean.getLinkId(), clickedPushBean.getPostUrl(),clickedPushBean.getLevel()));
        }
    }

    /**
     * Builds, but does not show, a dialog titled with the push title and holding a radio group. OK
     * with rb_this resets only this push's link ID, and rb_all sends "all". With nothing checked,
     * getCheckedRadioButtonId returns -1, so neither branch runs and nothing is sent. Cancel only
     * closes the dialog.
     */
    private AlertDialog removeNotificationData(PushBean pushBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();

        final View dialogView = inflater.inflate(R.layout.dialog_delete_notifications, null);
        final RadioGroup radioGroup = dialogView.findViewById(R.id.rg_delete);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText(pushBean.getTitle());

        builder.setView(dialogView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        int radioOpt = radioGroup.getCheckedRadioButtonId();
                        if(radioOpt==R.id.rb_this){
                            resetPushData(pushBean.getLinkId());
                        }else if(radioOpt==R.id.rb_all){
                            resetPushData("all");
                        }
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        return builder.create();
    }

    /**
     * Builds a Firebase Cloud Messaging message: a high-priority send to the topic named by
     * R.string.subscribe_to, with data carrying key push_reset and the given link ID or "all". It
     * is sent with request code 1 and the session's dev id as token, but only when that id is
     * longer than 20 characters. Otherwise nothing is sent and no toast appears. A JSON or other
     * exception shows a long error toast instead.
     */
    private void resetPushData(String linkId) {
        try{
            JSONObject dataJson=new JSONObject();
            dataJson.put("key","push_reset");
            dataJson.put("linkId",linkId);

            JSONObject params=new JSONObject();
            params.put("to","/topics/"+getResources().getString(R.string.subscribe_to));
            params.put("priority","high");
            params.put("data",dataJson);

            String token=SessionUtils.getInstance(getApplicationContext()).getDevId();
            if(token!=null&&token.length()>20){
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", 1, params, token,true);
            }
        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(NotificationListActivity.this,"Something went wrong please contact to admin", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Registration in onStart is paired with removal in onStop, so the receiver only refreshes the
     * list while the screen is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver();
    }

    @Override
    protected void onStop() {
        unregisterReceiver();
        super.onStop();
    }

    private void registerReceiver() {
        // Only local broadcasts with the action fantasy_cricket_team_push reach mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("fantasy_cricket_team_push"));
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Any matching broadcast reloads the whole list from the database; the intent's extras are not
     * read.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAdapter();
        }
    };

    @Override
    public void onResponse(String response, int requestCode) {
        toast("Notification sent Successfully..");
    }

    @Override
    public void onResponseError(VolleyError error, int requestCode) {
        toast("Something went wrong..");
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // Views with other IDs match no case and do nothing.
        switch (view.getId()) {
            case R.id.iv_settings:
                startActivity(new Intent(NotificationListActivity.this, SettingsActivity.class));
                break;
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;

            case R.id.tv_share:
                shareIt();
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    private void shareIt() {
        // The shared text ends with the store page built from this build's package name.
        AppUtils.shareIt(this,"Dream11 #1 Fantasy Cricket team prediction by expert.\n🏏 Select team and win more.\n\n🏆 https://play.google.com/store/apps/details?id=" + getPackageName());
    }
}
