/*
 * Tests the custom text views and the yes/no dialog. A font path that does not exist, given as an
 * attribute or to setCustomFont, leaves both views with the typeface of a plain CustomTextView,
 * and setCustomFont returns false. The dialog shows the message it was given, and each of its
 * buttons calls its own callback.
 */
package cricket.cricteam.dream11_prediction_news_tips.viewutils;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;

import cricket.cricteam.dream11_prediction_news_tips.AppTestBase;
import cricket.cricteam.dream11_prediction_news_tips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class CustomViewsTest extends AppTestBase {

    @Test
    public void fontAttributeIsReadAndAMissingFontKeepsTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "fonts/missing.ttf").build();
        CustomTextView text = new CustomTextView(activity, attrs);
        CustomEditText edit = new CustomEditText(activity, attrs);
        // The default typeface, taken from a view built without attributes.
        Typeface plain = new CustomTextView(activity).getTypeface();
        assertEquals(plain, text.getTypeface());
        assertEquals(plain, edit.getTypeface());
        assertFalse(text.setCustomFont(activity, "fonts/missing.ttf"));
        assertFalse(edit.setCustomFont(activity, "fonts/missing.ttf"));
    }

    @Test
    public void yesNoDialogShowsItsMessageAndCallsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CustomDialogYesNo dialog = new CustomDialogYesNo(activity, "Delete all?", new CustomDialogYesNo.OnDialogClickListener() {
            @Override
            public void onDialogYesClick() {
                calls.add("yes");
            }

            @Override
            public void onDialogNoClick() {
                calls.add("no");
            }
        });
        dialog.show();
        assertEquals("Delete all?", ((CustomTextView) dialog.findViewById(R.id.txt_dia)).getText().toString());
        dialog.yes.performClick();
        dialog.no.performClick();
        // The recorded order shows that yes and no each call only their own callback, once.
        assertEquals("[yes, no]", calls.toString());
    }
}
