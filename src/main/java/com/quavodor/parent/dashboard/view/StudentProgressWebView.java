/*
 * A scroll-observable WebView with no behaviour of its own. Its constructors pass straight to the
 * parent, so it can be made in code or inflated from XML.
 */
package com.quavodor.parent.dashboard.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.ksoichiro.android.observablescrollview.ObservableWebView;

public class StudentProgressWebView extends ObservableWebView {

    public StudentProgressWebView(Context context) {
        super(context);
    }

    public StudentProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
