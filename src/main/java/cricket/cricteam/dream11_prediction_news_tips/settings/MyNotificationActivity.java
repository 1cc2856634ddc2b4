/*
 * Admin screen that composes topic push messages about a post, which arrives as the parcelable
 * extra "bean", and sends them through ApiHelper as JSON POSTs to the Firebase Cloud Messaging
 * send endpoint. onCreate builds the views and wires the clicks, then reads the bean, and finishes
 * at once if it is absent. Send builds a post_and_push payload from the typed title and body plus
 * the bean's fields. The update and announcement dialogs build push_add payloads, and the delete
 * dialog sends a post_reset for one link id or for "all". onResponse, whichever request it
 * answers, toasts and closes the screen, while an error only toasts.
 */
package cricket.cricteam.dream11_prediction_news_tips.settings;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.model.PushBean;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiHelper;
import cricket.cricteam.dream11_prediction_news_tips.networkutils.ApiListener;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import org.json.JSONObject;

public class MyNotificationActivity extends AppCompatActivity implements ApiListener, View.OnClickListener {

    TextView tv_title, tv_send, tv_announcement, tv_app_update, tv_delete;
    EditText et_title, et_body;
    CheckBox cb_banner;
    ImageView iv_back;
    MyNotificationActivity mActivity;
    /**
     * Tags handed to ApiHelper with each request so a callback can tell the requests apart; both
     * callbacks here treat every tag alike.
     */
    private static final int PUSH_API_KEY = 1;
    private static final int UPDATE_API_KEY = 2;
    private static final int ANNOUNCEMENT_API_KEY = 3;
    private static final int DELETE_API_KEY = 4;
    ApiHelper apiHelper;
    /**
     * Post read from the launching intent. fillData, both payload builders and the delete dialog
     * all read it, so it must be set before any click is handled; getIntentData keeps that rule by
     * finishing when it is missing.
     */
    PushBean bean;
    RadioGroup rg_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification);
        mActivity = MyNotificationActivity.this;
        // The activity implements ApiListener, which is how the results of requests made through
        // this helper reach onResponse and onResponseError below.
        apiHelper = new ApiHelper(this, this);
        initView();
        initListener();
        // Must run after initView, because fillData writes tv_title and cb_banner, and its banner
        // state has to replace the ticked default that initView sets.
        getIntentData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Null extras and extras without the "bean" key are treated the same way: the screen
        // closes without showing anything.
        if (extras != null && extras.containsKey("bean")) {
            bean = extras.getParcelable("bean");
            fillData();
        } else {
            finish();
        }
    }

    private void fillData() {
        tv_title.setText(bean.getTitle());
        // The banner box is ticked only when the bean has a non-empty banner; a null or "" banner
        // unticks it, so getBannerValue later sends "2".
        if (TextUtils.isEmpty(bean.getBanner()))
            cb_banner.setChecked(false);
        else
            cb_banner.setChecked(true);
    }

    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_send = findViewById(R.id.tv_send);
        et_title = findViewById(R.id.et_title);
        et_body = findViewById(R.id.et_body);
        iv_back = findViewById(R.id.iv_back);
        tv_announcement = findViewById(R.id.tv_announcement);
        tv_app_update = findViewById(R.id.tv_app_update);
        tv_delete = findViewById(R.id.tv_delete);
        rg_type = findViewById(R.id.rg_type);
        cb_banner = findViewById(R.id.cb_banner);
        // Leaves rb_noti_popup selected, which getPushValue maps to the default, importance high.
        rg_type.check(R.id.rb_noti_popup);
        // Default only; fillData runs afterwards and sets the box from the bean.
        cb_banner.setChecked(true);
    }

    private void initListener() {
        tv_send.setOnClickListener(this);
        tv_announcement.setOnClickListener(this);
        tv_app_update.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_announcement:
                createAnnouncementDialog().show();
                break;
            case R.id.tv_app_update:
                createUpdateDialog().show();
                break;
            case R.id.tv_delete:
                removePostData(bean).show();
                break;
            case R.id.tv_send:
                AppUtils.hideSoftKeyboard(this);
                // Short-circuit order: the connection check only runs once both fields pass
                // validation, and nothing is sent if either check fails.
                if (validateData() && AppUtils.isNetConnected(this)) {
                    apiHit();
                }
                break;
        }
    }

    /**
     * Builds the post_and_push message: the typed title and body, the chosen importance and banner
     * flag, and the bean's link id, level, deadline, banner, title, url and post time. It is
     * wrapped in a high-priority message addressed to the app's topic.
     */
    private void apiHit() {
        try {
            String title, level;
            level = bean.getLevel();
            // The bat emoji is prepended to the raw text, not the trimmed text. validateData only
            // requires a non-blank trimmed value, so "  Toss " is sent with its spaces.
            title = "🏏" + et_title.getText().toString();
            JSONObject msgObject = new JSONObject();
            msgObject.put("notify_key", "post_and_push");
            msgObject.put("linkId", bean.getLinkId());
            msgObject.put("title", title);
            msgObject.put("body", et_body.getText().toString());
            msgObject.put("level", level);
            msgObject.put("deadLine", bean.getDeadLine());
            msgObject.put("banner", bean.getBanner());
            msgObject.put("pushValue", getPushValue());
            msgObject.put("bannerValue", getBannerValue());
            msgObject.put("post_title", bean.getTitle());
            msgObject.put("post_url", bean.getPostUrl());
            // Send time as a string of epoch milliseconds, unlike the bean's own post time.
            msgObject.put("currentTime", String.valueOf(System.currentTimeMillis()));
            msgObject.put("post_time", bean.getPostTime());


            JSONObject jsonObject = new JSONObject();
            // The topic name comes from a string resource, so every device subscribed to that
            // topic receives the message, not a single device.
            jsonObject.put("to", "/topics/" + getResources().getString(R.string.subscribe_to));
            jsonObject.put("priority", "high");
            jsonObject.put("data", msgObject);

            String devID = SessionUtils.getInstance(getApplicationContext()).getDevId();
            // The request is only made when the session's dev id is non-null and longer than 20
            // characters. Otherwise the method returns silently, with no toast and no callback, so
            // the screen stays open.
            if (devID != null && devID.length() > 20)
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", PUSH_API_KEY, jsonObject, devID, true);

        } catch (Exception e) {
            // Reached if building the JSON throws; the user only sees a generic toast, and no
            // request is made.
            e.printStackTrace();
            toast("Something went wrong please contact to admin");
        }
    }

    /**
     * Maps the chosen type to a notification importance: silent to none, low to low, noti to
     * default, and anything else (including the popup button) to high. Importance min is never
     * produced. High, default and low are the same values NotificationActivity stores as priority.
     */
    private int getPushValue() {
        int pushValue = NotificationManager.IMPORTANCE_HIGH;
        switch (rg_type.getCheckedRadioButtonId()) {
            case R.id.rb_silent:
                pushValue = NotificationManager.IMPORTANCE_NONE;
                break;
            case R.id.rb_low:
                pushValue = NotificationManager.IMPORTANCE_LOW;
                break;
            case R.id.rb_noti:
                pushValue = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            default:
                break;
        }
        return pushValue;
    }

    /**
     * Sent as the strings "1" and "2", whereas pushValue goes out as an int.
     */
    private String getBannerValue() {
        if (cb_banner.isChecked())
            return "1";
        else
            return "2";
    }

    /**
     * The title is checked first, so at most one toast appears. A field holding only spaces counts
     * as empty.
     */
    private boolean validateData() {
        if (et_title.getText().toString().trim().length() < 1) {
            toast("Please enter Notification title");
            return false;
        }
        if (et_body.getText().toString().trim().length() < 1) {
            toast("Please enter Notification body");
            return false;
        }
        return true;
    }

    /**
     * The parameter shadows the bean field; onClick passes the field in, so both refer to the same
     * post.
     */
    private AlertDialog removePostData(final PushBean bean) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_delete_notifications, null);

        RadioGroup radioGroup = layout.findViewById(R.id.rg_delete);
        ((TextView)layout.findViewById(R.id.tv_title)).setText(bean.getTitle());
        alertDialogBuilder.setView(layout).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // If no radio button is checked, OK sends nothing and the dialog simply closes.
                int rbID = radioGroup.getCheckedRadioButtonId();
                if (rbID == R.id.rb_this) {
                    resetPushData(bean.getLinkId());
                } else if (rbID == R.id.rb_all) {
                    // The literal "all" goes in place of a link id.
                    resetPushData("all");
                }


            }

        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        });


        return alertDialogBuilder.create();
    }

    private void resetPushData(String linkId) {
        try {
            JSONObject dataObject = new JSONObject();
            // Unlike the other payloads, this one uses "key" rather than "notify_key", and it
            // carries only the link id.
            dataObject.put("key", "post_reset");
            dataObject.put("linkId", linkId);
            JSONObject msgObject = new JSONObject();
            msgObject.put("to", "/topics/" + getResources().getString(R.string.subscribe_to));
            msgObject.put("priority", "high");
            msgObject.put("data", dataObject);


            String devID = SessionUtils.getInstance(this).getDevId();
            if (devID != null && devID.length() > 20)
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", DELETE_API_KEY, msgObject, devID, true);
        } catch (Exception e) {
            e.printStackTrace();
            toast("Something went wrong please contact to admin");
        }
    }

    private AlertDialog createUpdateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_app_update, null);

        // The dialog's own et_title and et_body views, not the activity's. They are prefilled with
        // editable text, so the admin can submit the defaults unchanged.
        final TextView updateTitle = layout.findViewById(R.id.et_title);
        final TextView updateBody = layout.findViewById(R.id.et_body);
        updateTitle.setText("Version Update Notification");
        updateBody.setText("New Version of App is available, Please update your Application from Play Store to get New and attractive look");
        alertDialogBuilder.setView(layout).setPositiveButton("Submit", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // A blank title or body only shows a toast. The dialog still closes, because an
                // AlertDialog button dismisses it after its listener runs.
                if (updateTitle.getText().toString().trim().length() > 0
                        && updateBody.getText().toString().trim().length() > 0) {


                    // Passing the level "AppUpdate" is what makes sendUpdateAndAnnouncement use
                    // the trophy prefix instead of the loudspeaker.
                    sendUpdateAndAnnouncement(updateTitle.getText().toString(),
                            updateBody.getText().toString(),
                            "AppUpdate",
                            "AppUpdate/posts/0000011100000011",
                            "https://play.google.com/store/apps/details?id=cricket.cricteam.dream11_prediction_news_tips");
                } else {
                    Toast.makeText(MyNotificationActivity.this, "Please fill AppUpdate title and description", Toast.LENGTH_SHORT).show();
                }

            }

        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        });
        return alertDialogBuilder.create();
    }


    private AlertDialog createAnnouncementDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_app_announcement, null);

        final TextView updateTitle = layout.findViewById(R.id.et_title);
        final TextView updateBody = layout.findViewById(R.id.et_body);
        RadioGroup rg_announcement = layout.findViewById(R.id.rg_announcement);
        updateTitle.setText("Announcement Title");
        updateBody.setText("Announcement Description i.e Privacy Policy updated, please read.");
        alertDialogBuilder.setView(layout).setPositiveButton("Submit", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                String level, linkID, url;
                // The radio choice picks the level, link id and page url together. With no
                // selection, the default branch sends an Announcement.
                switch (rg_announcement.getCheckedRadioButtonId()) {
                    case R.id.rb_about:
                        level = "About Us";
                        linkID = "About Us/posts/0000011100000033";
                        url = "https://app-pages.example/p/about-us.html";
                        break;
                    case R.id.rb_privacy:
                        level = "Privacy policy";
                        linkID = "Privacy policy/posts/0000011100000044";
                        url = "https://app-pages.example/p/blog-page.html";
                        break;
                    case R.id.rb_disclaimer:
                        level = "Disclaimer";
                        linkID = "Disclaimer/posts/0000011100000055";
                        url = "https://app-pages.example/p/disclaimer.html";
                        break;
                    case R.id.rb_announcement:
                    default:
                        level = "Announcement";
                        linkID = "Announcement/posts/0000011100000022";
                        url = "https://news-pages.example/p/announcement.html";
                        break;
                }
                // The level is resolved before the text is checked, so a blank field discards the
                // choice and the admin has to reopen the dialog.
                if (updateTitle.getText().toString().trim().length() > 0
                        && updateBody.getText().toString().trim().length() > 0) {


                    sendUpdateAndAnnouncement(updateTitle.getText().toString(),
                            updateBody.getText().toString(),
                            level,
                            linkID,
                            url);
                } else {
                    Toast.makeText(MyNotificationActivity.this, "Please fill Announcement title and description", Toast.LENGTH_SHORT).show();
                }

            }

        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }

        });
        return alertDialogBuilder.create();
    }

    /**
     * Shared by the update and announcement dialogs. It differs from apiHit in its notify_key
     * ("push_add"), in its emoji prefix, in using fixed push and banner values, and in taking the
     * link id and url from its arguments. The deadline, banner, post title and post time still
     * come from the bean.
     */
    private void sendUpdateAndAnnouncement(String updateTitle, String updateBody, String level, String linkId, String postUrl) {
        try {
            String title;

            // The comparison ignores case, but only "AppUpdate" gets the trophy. All four
            // announcement levels get the loudspeaker.
            if (level.equalsIgnoreCase("AppUpdate")) {
                title = "🏆 " + updateTitle;
            } else {
                title = "📢 " + updateTitle;
            }
            JSONObject msgObject = new JSONObject();
            msgObject.put("notify_key", "push_add");
            msgObject.put("linkId", linkId);
            msgObject.put("title", title);
            msgObject.put("body", updateBody);
            msgObject.put("level", level);
            msgObject.put("deadLine", bean.getDeadLine());
            msgObject.put("banner", bean.getBanner());
            // Fixed values: push value importance high (the same as the popup default) and banner
            // value "2" (the same as an unticked banner box).
            msgObject.put("pushValue", NotificationManager.IMPORTANCE_HIGH);
            msgObject.put("bannerValue", "2");
            msgObject.put("post_title", bean.getTitle());
            msgObject.put("post_url", postUrl);
            msgObject.put("currentTime", String.valueOf(System.currentTimeMillis()));
            msgObject.put("post_time", bean.getPostTime());


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("to", "/topics/" + getResources().getString(R.string.subscribe_to));
            jsonObject.put("priority", "high");
            jsonObject.put("data", msgObject);

            String devID = SessionUtils.getInstance(getApplicationContext()).getDevId();
            if (devID != null && devID.length() > 20)
                apiHelper.requestJsonPostData("https://fcm.googleapis.com/fcm/send", UPDATE_API_KEY, jsonObject, devID, true);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong please contact to admin", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up action behaves like the back button.
        onBackPressed();
        return true;
    }

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The response body and tag are ignored: any reply closes the screen after the toast.
     */
    @Override
    public void onResponse(String response, int apiKey) {
        toast("Notification sent Successfully..");
        finish();
    }

    @Override
    public void onResponseError(VolleyError error, int apiKey) {
        // The screen stays open, so the admin can try again with the same input.
        toast("Something went wrong..");
    }
}
