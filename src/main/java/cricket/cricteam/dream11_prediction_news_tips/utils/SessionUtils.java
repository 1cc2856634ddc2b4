/*
 * Keeps the app's user settings in one private SharedPreferences file, reached through a single
 * shared instance. Push notifications can be muted until a moment in time, and reading the push
 * state turns them back on once that moment has passed. Developer mode stores a password with
 * setDev; isDev(id, password) then either records the id and sets the dev flag, or marks a wrong
 * attempt. The remaining entries are flags for first run, first read and the promo, plus a
 * notification priority.
 */
package cricket.cricteam.dream11_prediction_news_tips.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

public class SessionUtils {
    /**
     * Name of the single preferences file that holds every key below.
     */
    private static final String PUSH_PREFERENCES = "PushPreferences";
    private static final String IS_PUSH = "is_push";
    private static final String MUTE_TIME = "mute_time";
    private static final String DEV_PASS = "dev_pass";
    private static final String IS_DEV = "is_dev";
    private static final String DEV_ID = "dev_id";
    private static final String IS_WRONG_ATTEMPT = "wrong_attempt";
    private static final String PUSH_PRIORITY = "push_priority";
    private static final String FIRST_RUN = "first_run";
    private static final String FIRST_READ = "first_read";

    private static final String PROMO_VALUE = "promo_value";
    private static final String PROMO_ENABLE = "promo_enable";

    /**
     * Created by the first getInstance call and kept for the life of the process, together with
     * that call's context; contexts passed later are ignored.
     */
    private static SessionUtils appInstance;
    /**
     * Shared by all setters and replaced with a fresh editor before each write, then applied in
     * the same call.
     */
    private static SharedPreferences.Editor editor;
    private Context mContext;
    private SharedPreferences sharedPref;

    private SessionUtils(Context context) {
        mContext = context;
    }

    public static SessionUtils getInstance(Context context) {
        if (appInstance == null) {
            appInstance = new SessionUtils(context);
        }
        return appInstance;
    }

    /**
     * muteTime is an absolute time in milliseconds, compared with System.currentTimeMillis, not a
     * duration. Turning push on ignores it and stores 0.
     */
    public void setPushStatus(boolean isPush, long muteTime) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_PUSH, isPush);
        if (isPush)
            editor.putLong(MUTE_TIME, 0);
        else
            editor.putLong(MUTE_TIME, muteTime);
        editor.apply();
    }

    /**
     * Push counts as on when nothing has been stored yet, since the default is true.
     */
    public boolean getPushStatus() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        boolean isPush = sharedPref.getBoolean(IS_PUSH, true);
        if (isPush) {
            return true;
        } else {
            long muteTime = sharedPref.getLong(MUTE_TIME, 0);
            // Example: setPushStatus(false, now + 3600000) makes this return false for one hour.
            // The first call after that writes push on with mute time 0 and returns true, so later
            // calls take the early branch.
            if (muteTime > System.currentTimeMillis())
                return false;
            else {
                // mute period is over, push is enabled again
                editor = sharedPref.edit();
                editor.putBoolean(IS_PUSH, true);
                editor.putLong(MUTE_TIME, 0);
                editor.apply();
                return true;
            }
        }
    }

    public void setPriority(int priority) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putInt(PUSH_PRIORITY, priority);
        editor.apply();
    }

    /**
     * Falls back to NotificationManager.IMPORTANCE_HIGH both when no priority is stored and when
     * reading throws.
     */
    public int getPriority() {
        try {
            return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getInt(PUSH_PRIORITY, NotificationManager.IMPORTANCE_HIGH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return NotificationManager.IMPORTANCE_HIGH;
    }

    /**
     * Storing a password also resets dev state: dev mode off, dev id blank and the wrong-attempt
     * flag cleared.
     */
    public void setDev(String password) {
        editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
        editor.putString(DEV_PASS, password);
        editor.putBoolean(IS_DEV, false);
        //default dev id
        editor.putString(DEV_ID, "");
        editor.putBoolean(IS_WRONG_ATTEMPT, false);
        editor.apply();
    }

    /**
     * Dev login is offered only when the stored password has at least one non-whitespace
     * character.
     */
    public boolean isAllowDev() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        String pass = sharedPref.getString(DEV_PASS, "");
        return pass.trim().length() > 0;
    }

    public boolean isDev() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(IS_DEV, false);
    }

    public String getDevId() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getString(DEV_ID, "");
    }

    /**
     * Unlike isDev(), this overload writes. A match stores the id and turns dev mode on, while a
     * mismatch only sets the wrong-attempt flag, which stays set until setDev runs again.
     */
    public boolean isDev(String id, String password) {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        String pass = sharedPref.getString(DEV_PASS, "");

        if (password.equals(pass)) {
            editor = sharedPref.edit();
            editor.putString(DEV_ID, id);
            editor.putBoolean(IS_DEV, true);
            editor.apply();
            return true;
        } else {
            editor = sharedPref.edit();
            editor.putBoolean(IS_WRONG_ATTEMPT, true);
            editor.apply();
        }
        return false;
    }

    public boolean isWrongAttempt() {
        SharedPreferences sharedPref = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(IS_WRONG_ATTEMPT, false);
    }

    /**
     * A fresh install reads as a first run until setFirstRun(false) is stored; a read error
     * returns false instead.
     */
    public boolean isFirstRun()  {
        try {
            return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(FIRST_RUN, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public void setFirstRun(boolean firstRun) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_RUN, firstRun);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //FIRST_READ
    public boolean isFirstRead()  {
        // Same defaults as isFirstRun: true when never stored, false if reading throws.
        try {
            return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(FIRST_READ, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public void setFirstRead(boolean firstRead) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(FIRST_READ, firstRead);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PROMO_VALUE
     */
    public boolean isPromoSeen() {
        // The promo flags default to false and, unlike the other getters, are read without a
        // try/catch.
        return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(PROMO_VALUE, false);
    }

    public void setPromoSeen(boolean promo_value) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(PROMO_VALUE, promo_value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * PROMO_ENABLE
     */
    public boolean isPromoEnable() {
        return mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).getBoolean(PROMO_ENABLE, false);
    }

    public void setPromoEnable(boolean promo_enable) {
        try {
            editor = mContext.getSharedPreferences(PUSH_PREFERENCES, Context.MODE_PRIVATE).edit();
            editor.putBoolean(PROMO_ENABLE, promo_enable);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
