/*
 * Supplies images for Html.fromHtml by handing back an empty drawable at once, which Picasso fills
 * in later when the bitmap arrives. The drawable then sizes itself to the screen width less 80
 * pixels, keeping the image's aspect ratio. It then re-sets the TextView's text so the text is
 * laid out again around the new size. Only the two-argument constructor sets the screen width,
 * context and view that this step uses.
 */
package cricket.cricteam.dream11_prediction_news_tips.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cricket.cricteam.dream11_prediction_news_tips.R;

/**
 * Used to get async images from html string and return them as drawables.
 */

public class PicassoImageGetter implements Html.ImageGetter {
    /**
     * Screen width in pixels, read once at construction and used as the base for every image's
     * size.
     */
    private int sWidth;
    private TextView textView = null;
    private Context mContext;


    public PicassoImageGetter() {
    }

    public PicassoImageGetter(TextView textView, Context context) {
        this.textView = textView;
        mContext = context;
        sWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public Drawable getDrawable(String source) {
        // This is returned before the load finishes, so it has zero bounds and draws nothing until
        // onBitmapLoaded fills it.
        BitmapDrawablePlaceHolder drawable = new BitmapDrawablePlaceHolder();
        Picasso.get()
                .load(source)
                .placeholder(R.mipmap.ic_launcher_foreground)
                .into(drawable);
        return drawable;
    }

    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // Example with sWidth 1080 and an 800x400 bitmap: multiplier 0.5, width 1000, height
            // 500. The bitmap is drawn across 20..1020, while the outer bounds span 40..1040.
            float multiplier = (float) drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth();
            int width = sWidth - 80;
            int height = Math.round(multiplier * width);
            this.drawable.setBounds((sWidth - width) / 4, 0, (sWidth - width) / 4 + width, height);
            setBounds((sWidth - width) / 2, 0, width + (sWidth - width) / 2, height);
            if (textView != null) {
                // Setting the same text again makes the TextView measure its spans anew, picking
                // up the new bounds.
                textView.setText(textView.getText()); // invalidate greater sized view.
            }
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
        }

        /**
         * Nothing is set on failure, so the image stays an empty, zero-size drawable.
         */
        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    }
}
