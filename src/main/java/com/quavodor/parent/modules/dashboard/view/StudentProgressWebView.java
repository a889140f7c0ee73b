/*
 * Subclasses ObservableWebView without adding behavior. It offers the three standard view
 * constructors, so it can be created in code or from a layout with attributes and a style.
 */
package com.quavodor.parent.modules.dashboard.view;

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
