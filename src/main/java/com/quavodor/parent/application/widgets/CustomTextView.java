/*
 * TextView whose typeface is loaded from the assets fonts folder, using the file name given in the
 * view's font attribute. Only the XML-inflation constructor exists, so the view must be created
 * from a layout.
 */
package com.quavodor.parent.application.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.quavodor.parent.R;

public class CustomTextView extends TextView {
    String TAG = CustomTextView.class.getSimpleName();

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // If loading the font fails, the error is logged and the view keeps its default typeface.
        try {
            this.setTypeface(getTypeFace(context, attrs));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "unable to fetch font");
        }
    }

    /**
     * fetch typeface named in the view's font attribute from the fonts assets folder
     *
     * @param context
     * @param attrs
     * @return new Typeface.createFromAsset
     */
    private Typeface getTypeFace(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.font);
        // Index 0 is the first attribute in the font styleable. If it is not set, the name is
        // null, the path becomes "fonts/null", and the failure is caught in the constructor.
        String fontName = array.getString(0);
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }
}
