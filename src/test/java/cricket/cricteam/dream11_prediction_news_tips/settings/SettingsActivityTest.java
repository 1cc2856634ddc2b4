/*
 * Tests the settings screen and the notification settings screen in Robolectric. The settings
 * tests check the push switch, the rows that open pages, and a hidden developer login that opens
 * after eleven taps on the title once a password has been pushed. The notification test checks
 * that the priority boxes tick only one at a time, and that mute stores an end time and unticks
 * the other boxes. Session state is changed through SessionUtils, and new screens are built to
 * read it.
 */
package cricket.cricteam.dream11_prediction_news_tips.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import cricket.cricteam.dream11_prediction_news_tips.AppTestBase;
import cricket.cricteam.dream11_prediction_news_tips.PageActivity;
import cricket.cricteam.dream11_prediction_news_tips.R;
import cricket.cricteam.dream11_prediction_news_tips.utils.AppUtils;
import cricket.cricteam.dream11_prediction_news_tips.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsActivityTest extends AppTestBase {

    /**
     * Each call builds a new, resumed screen. The tests build one after changing the session
     * because the screen shows the state it had when it was created.
     */
    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks the title row the given number of times; the hidden login counts these clicks.
     */
    private void tapTitle(SettingsActivity activity, int times) {
        for (int i = 0; i < times; i++)
            activity.findViewById(R.id.rl_title).performClick();
    }

    @Test
    public void switchFollowsPushStatusAndRowsOpenTheirPages() {
        SettingsActivity activity = settings();
        // Outside developer mode the banner container holds one ad view.
        assertEquals("banner outside developer mode", 1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        assertEquals("Notification(On)", text(activity, R.id.tv_notification));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_notification)).isChecked());

        // Each row gives the view id name, looked up with getIdentifier, then the url and title
        // extras the started PageActivity must carry.
        String[][] pages = {{"tv_about", "https://appblog.example/p/about-us.html", "About Us"},
                {"tv_privacy", "https://appblog.example/p/blog-page.html", "Privacy policy"},
                {"tv_disclaimer", "https://appblog.example/p/disclaimer.html", "Disclaimer"}};
        for (String[] page : pages) {
            activity.findViewById(activity.getResources().getIdentifier(page[0], "id", activity.getPackageName())).performClick();
            Intent intent = started();
            assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(page[1], intent.getStringExtra("url"));
            assertEquals(page[2], intent.getStringExtra("title"));
        }
        activity.findViewById(R.id.rl_notification).performClick();
        assertEquals(NotificationActivity.class.getName(), started().getComponent().getClassName());

        // Mutes pushes until the time getTimeMilliseconds(8) returns; a screen built after that
        // shows Off and an unticked switch.
        SessionUtils.getInstance(context).setPushStatus(false, AppUtils.getTimeMilliseconds(8));
        SettingsActivity muted = settings();
        assertEquals("Notification(Off)", text(muted, R.id.tv_notification));
        assertFalse(((SwitchCompat) muted.findViewById(R.id.switch_notification)).isChecked());
    }

    @Test
    public void hiddenLoginOpensOnTheEleventhTapAndAWrongPasswordBlocksIt() {
        SessionUtils session = SessionUtils.getInstance(context);
        SettingsActivity before = settings();
        // With no password pushed yet, even eleven taps open no dialog.
        tapTitle(before, 11);
        assertNull("no password pushed yet", ShadowDialog.getLatestDialog());

        push("key", "pass", "value", "secret");
        SettingsActivity activity = settings();
        // After the push, ten taps still open nothing, and only the eleventh opens the login
        // dialog.
        tapTitle(activity, 10);
        assertNull(ShadowDialog.getLatestDialog());
        tapTitle(activity, 1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.username)).setText(DEV_ID);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password)).setText("secret");
        // The right id and password turn developer mode on and store the id.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Developer Mode Activated now.", ShadowToast.getTextOfLatestToast());
        assertTrue(session.isDev());
        assertEquals(DEV_ID, session.getDevId());
        // A new screen in developer mode shows no banner.
        assertEquals("no banner in developer mode", 0, ((ViewGroup) settings().findViewById(R.id.banner_container)).getChildCount());

        push("key", "pass", "value", "secret");
        SettingsActivity again = settings();
        tapTitle(again, 11);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.password)).setText("wrong");
        // After a wrong password isDev() reads false, and the title no longer opens the dialog
        // even after thirty more taps.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(session.isDev());
        // Clearing the last dialog means the null check below sees only dialogs opened by the
        // later taps.
        ShadowDialog.reset();
        tapTitle(again, 30);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void levelsTickAloneAndMuteStoresItsEnd() {
        SessionUtils session = SessionUtils.getInstance(context);
        // The controller is kept so that the same activity can be paused and resumed later.
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationActivity activity = controller.get();
        CheckBox high = activity.findViewById(R.id.cb_priority), sound = activity.findViewById(R.id.cb_sound),
                low = activity.findViewById(R.id.cb_sound_off), mute = activity.findViewById(R.id.cb_mute);
        // The high box is ticked at start. Ticking sound stores 3, low stores 2 and high stores 4,
        // and each tick unticks the other boxes.
        assertTrue(high.isChecked());
        assertEquals("banner outside developer mode", 1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());
        sound.performClick();
        assertEquals(3, session.getPriority());
        assertTrue(sound.isChecked() && !high.isChecked() && !low.isChecked());
        low.performClick();
        assertEquals(2, session.getPriority());
        assertTrue(low.isChecked() && !high.isChecked() && !sound.isChecked());
        high.performClick();
        assertEquals(4, session.getPriority());

        mute.performClick();
        // Cancelling the mute dialog leaves mute unticked, high ticked and pushes on.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(mute.isChecked());
        assertTrue(high.isChecked());
        assertTrue(session.getPushStatus());

        // Matched by index: 8 hours, one day and one week.
        int[] choices = {R.id.rb_hours, R.id.rb_day, R.id.rb_week};
        int[] hours = {8, 24, 24 * 7};
        for (int i = 0; i < choices.length; i++) {
            mute.performClick();
            ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_mute)).check(choices[i]);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertFalse(session.getPushStatus());
            // The end time is read straight from the PushPreferences file. The one-minute
            // allowance covers the time between the click and this check.
            long end = context.getSharedPreferences("PushPreferences", 0).getLong("mute_time", 0);
            assertTrue(Math.abs(AppUtils.getTimeMilliseconds(hours[i]) - end) < 60000);
            assertTrue(mute.isChecked() && !high.isChecked() && !sound.isChecked() && !low.isChecked());
            // After a pause and a resume, unticking mute turns pushes back on and ticks high
            // again.
            controller.pause().resume();
            mute.performClick();
            assertTrue("unticking mute turns pushes on", session.getPushStatus());
            assertTrue(high.isChecked());
        }

        // An end time one millisecond in the past makes getPushStatus() return true even though
        // false was stored.
        session.setPushStatus(false, System.currentTimeMillis() - 1);
        assertTrue("an expired mute reads as on", session.getPushStatus());
    }
}
