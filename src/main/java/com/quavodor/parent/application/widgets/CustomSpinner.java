/*
 * Spinner that calls its OnItemSelectedListener even when the chosen position equals the current
 * one. The plain Spinner skips the callback in that case. Both setSelection overloads use the same
 * check.
 */
package com.quavodor.parent.application.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that also notifies its item selected listener when the already
 * selected position is selected again.
 */

public class CustomSpinner extends Spinner {
    public CustomSpinner(Context ctx) {
        super(ctx);
    }
    public CustomSpinner(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }
    public CustomSpinner(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // The check has to run before super.setSelection, which changes the current position. For
        // example, with position 2 selected, setSelection(2) gives true here and the listener is
        // called with 2; setSelection(3) gives false and the normal path runs.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // A missing listener is skipped, so nothing is called.
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
