/*
 * Loads one Typeface from the assets on first use and shares it, through applyFont, between every
 * TextViewRegular and ButtonRegular.
 */
package com.quavodor.parent.application.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * A TextView in the regular app font (assets/fonts/Roboto-Regular.ttf). If the font cannot be
 * loaded the default typeface stays.
 */
public class TextViewRegular extends TextView {

    static final String FONT_REGULAR = "fonts/Roboto-Regular.ttf";
    /**
     * Static, so the first successful load serves every later view in the process.
     */
    private static Typeface regular;

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    /**
     * Sets the regular font on the view, loading it once for all views.
     */
    static void applyFont(TextView view) {
        try {
            if (regular == null) {
                // If loading throws, regular stays null and the next view tries again. The failure
                // is only logged and the view keeps its current typeface.
                regular = Typeface.createFromAsset(view.getContext().getAssets(), FONT_REGULAR);
            }
            view.setTypeface(regular);
        } catch (Exception e) {
            Log.e(TextViewRegular.class.getSimpleName(), "unable to fetch font " + FONT_REGULAR);
        }
    }
}
