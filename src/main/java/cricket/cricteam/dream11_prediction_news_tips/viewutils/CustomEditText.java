package cricket.cricteam.dream11_prediction_news_tips.viewutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import cricket.cricteam.dream11_prediction_news_tips.R;

/**
 * Custom EditText created by extending {@link AppCompatEditText} to be
 * used in the xml files globally.
 */
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context) {
        super(context);
    }

    /**
     * Takes attribute set from the xml file and set this font to edit text widget
     * of the xml file in which this reference is used.
     *
     * @param context Context of this file to take assets in it
     * @param attrs   attributes set
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    /**
     * Reads the font asset path from the attributes and applies it,
     * keeping the existing font if it cannot be loaded.
     */
    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
        String customFont = typedArray.getString(R.styleable.CustomEditText_customFont);
        setCustomFont(context, customFont);
        typedArray.recycle();
    }

    public boolean setCustomFont(Context context, String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
