/*
 * Lets a user choose how prominent notifications are, or mute them for a time, stores the choice
 * in SessionUtils, and redraws the check boxes from storage on every resume. The three level boxes
 * act like radio buttons: a status method ticks one box, stores its importance and clears the
 * others. The shared listener moves to another level when a box is cleared. Ticking the mute box
 * opens a non-cancelable duration dialog. isDialog and isMuted let code change boxes without
 * reopening that dialog or overwriting the stored level. Rate and share links and a banner ad for
 * non-dev sessions complete the screen.
 */
package cricket.cricteam.dream11_prediction_news_tips.settings;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

/**
 * User notification settings. Three mutually exclusive levels are saved as priority: importance
 * high (cb_priority), default (cb_sound) and low (cb_sound_off), plus a timed mute.
 */
public class NotificationActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    CheckBox cb_priority, cb_sound, cb_sound_off, cb_mute;
    SessionUtils sessionUtils;
    ImageView iv_back;
    /**
     * True means a change to the mute box should be handled as the user's own. Code sets it false
     * just before it changes the box itself, and the listener sets it back to true after every
     * mute-box change.
     */
    boolean isDialog = true;
    /**
     * Set by muteStatus so that clearing the level boxes does not select a new level; every status
     * method resets it.
     */
    boolean isMuted = false;
    TextView tv_rate, tv_share;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        sessionUtils = SessionUtils.getInstance(this);
        initView();
        initListener();

        // Dev sessions get no banner; initAd checks the same condition again.
        if (!SessionUtils.getInstance(this).isDev())
            initAd();
    }

    private void initAd() {
        try {
            if (!SessionUtils.getInstance(NotificationActivity.this).isDev()) {
                // Any earlier banner is destroyed before it is replaced, so repeated calls keep
                // only one AdView in the container.
                if (adView != null) {
                    adView.destroy();
                }

                // Instantiate an AdView object.
                adView = new AdView(NotificationActivity.this, getString(R.string.PLACEMENT_ID_NOTI_SETTING_B), AdSize.BANNER_HEIGHT_50);

                // Find the Ad Container
                LinearLayout adContainer = findViewById(R.id.banner_container);

                // Add the ad view to your activity layout
                adContainer.removeAllViews();
                adContainer.addView(adView);

                // Request an ad
                adView.loadAd();

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        cb_priority = findViewById(R.id.cb_priority);
        cb_sound = findViewById(R.id.cb_sound);
        cb_sound_off = findViewById(R.id.cb_sound_off);
        cb_mute = findViewById(R.id.cb_mute);
        iv_back = findViewById(R.id.iv_back);
        tv_rate = findViewById(R.id.tv_rate);
        tv_share = findViewById(R.id.tv_share);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_rate.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        cb_priority.setOnCheckedChangeListener(this);
        cb_sound.setOnCheckedChangeListener(this);
        cb_sound_off.setOnCheckedChangeListener(this);
        cb_mute.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Clearing a box while not muted moves to the next level in the cycle high, default, low,
        // high. For example, unticking cb_priority calls statusDefault, which ticks cb_sound and
        // stores importance default.
        switch (compoundButton.getId()) {
            case R.id.cb_priority:
                if (isChecked) {
                    statusHigh();
                } else {
                    // The guard lets muteStatus clear all three boxes. With isMuted true, each
                    // cleared box reaches this branch and stops, so the stored priority is kept
                    // for when the mute is lifted.
                    if (!isMuted)
                        statusDefault();
                }
                break;
            case R.id.cb_sound:
                if (isChecked) {
                    statusDefault();
                } else {
                    if (!isMuted)
                        statusLow();
                }
                break;
            case R.id.cb_sound_off:
                if (isChecked) {
                    statusLow();
                } else {
                    if (!isMuted)
                        statusHigh();
                }
                break;
            case R.id.cb_mute:
                if (isChecked) {
                    if (isDialog)
                        muteDialog().show();
                } else {
                    if (isDialog) {
                        // Unmuting stores push status true with a time of 0, then setNStatus
                        // re-ticks whichever level is stored.
                        sessionUtils.setPushStatus(true, 0);
                        setNStatus();
                    }
                }
                isDialog = true;
                break;
        }
    }

    /**
     * Importance high, stored through SessionUtils and shown as cb_priority. Each status method
     * ticks its own box before storing and clears the other three, including the mute box.
     */
    private void statusHigh() {
        isMuted = false;
        cb_priority.setChecked(true);
        sessionUtils.setPriority(NotificationManager.IMPORTANCE_HIGH);
        cb_sound.setChecked(false);
        cb_sound_off.setChecked(false);
        cb_mute.setChecked(false);
    }

    private void statusDefault() {
        isMuted = false;
        cb_sound.setChecked(true);
        sessionUtils.setPriority(NotificationManager.IMPORTANCE_DEFAULT);
        cb_sound_off.setChecked(false);
        cb_mute.setChecked(false);
        cb_priority.setChecked(false);
    }

    private void statusLow() {
        isMuted = false;
        cb_sound_off.setChecked(true);
        sessionUtils.setPriority(NotificationManager.IMPORTANCE_LOW);
        cb_mute.setChecked(false);
        cb_priority.setChecked(false);
        cb_sound.setChecked(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNStatus();

    }

    private void setNStatus() {
        // Push status false means a mute is in effect, so the mute box is shown instead of a
        // level.
        if (sessionUtils.getPushStatus()) {
            switch (sessionUtils.getPriority()) {
                case NotificationManager.IMPORTANCE_HIGH:
                    statusHigh();
                    break;
                case NotificationManager.IMPORTANCE_DEFAULT:
                    statusDefault();
                    break;
                case NotificationManager.IMPORTANCE_LOW:
                    statusLow();
                    break;
                // An unknown or unset priority is shown and stored as high.
                default:
                    statusHigh();
                    break;
            }

        } else {
            // The box is set programmatically, so the mute dialog must not open. An already ticked
            // box fires no change to reset the flag, so it stays true then.
            isDialog = cb_mute.isChecked();
            cb_mute.setChecked(true);
        }
    }

    private AlertDialog muteDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.dialog_mute, null);

        RadioGroup radioGroup = layout.findViewById(R.id.rg_mute);

        alertDialogBuilder.setView(layout).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                int rbID = radioGroup.getCheckedRadioButtonId();
                if (rbID == R.id.rb_hours) {
                    // Durations of 8, 24 and 24 * 7 = 168 hours are passed to
                    // AppUtils.getTimeMilliseconds, and its result is stored with push status
                    // false.
                    sessionUtils.setPushStatus(false, AppUtils.getTimeMilliseconds(8));
                    muteStatus("Notification Muted for 8hours");
                } else if (rbID == R.id.rb_day) {
                    sessionUtils.setPushStatus(false, AppUtils.getTimeMilliseconds(24));
                    muteStatus("Notification Muted for 24hours");
                } else if (rbID == R.id.rb_week) {
                    sessionUtils.setPushStatus(false, AppUtils.getTimeMilliseconds(24 * 7));
                    muteStatus("Notification Muted for a Week");
                } else {
                    // OK with no duration chosen is treated like CANCEL: the box is unticked and
                    // nothing is stored.
                    isDialog = false;
                    cb_mute.setChecked(false);
                }

            }

        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // isDialog is cleared first, so the unchecking this line fires does not write an
                // unmute; the listener then resets the flag.
                isDialog = false;
                cb_mute.setChecked(false);
            }

        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // Back and outside touches cannot close the dialog, so the box never stays ticked without
        // a duration or an explicit cancel.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    private void muteStatus(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        // Set before the boxes are cleared, so their listener calls skip the level change.
        isMuted = true;

        cb_priority.setChecked(false);
        cb_sound.setChecked(false);
        cb_sound_off.setChecked(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_rate:
                AppUtils.rateUs(this);
                break;
            case R.id.tv_share:
                shareIt();
                break;
        }
    }

    private void shareIt() {
        // The share text ends with a store link built from this app's package name.
        AppUtils.shareIt(this,"Dream11 #1 Fantasy Cricket team prediction by expert.\n🏏 Select team and win more.\n\n🏆 https://play.google.com/store/apps/details?id=" + getPackageName());
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy so the ad view does not outlive the
        // activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
