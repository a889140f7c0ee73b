/*
 * Has only the XML-inflation constructor. It calls TextViewRegular.applyFont, which works because
 * a Button is a TextView, so buttons share the same cached typeface.
 */
package com.quavodor.parent.application.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button in the regular app font (assets/fonts/Roboto-Regular.ttf). If the font cannot be
 * loaded the default typeface stays.
 */
public class ButtonRegular extends Button {

    public ButtonRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewRegular.applyFont(this);
    }
}
