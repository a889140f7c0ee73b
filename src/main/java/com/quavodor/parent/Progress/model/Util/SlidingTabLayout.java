/*
 * Shows a ViewPager's page titles as a horizontally scrolling row of tabs with a sliding
 * underline. setViewPager clears the strip, registers a PageListener on the pager and builds one
 * TextView per adapter page; tapping a tab selects its page. The listener passes every scroll
 * position and offset to TabStrip, which marks the selected tab and redraws the underline between
 * tabs. It passes the same values to scrollToTab, which keeps that tab centred.
 * setDistributeEvenly is read only while tabs are built, so it must be called before setViewPager.
 */
package com.quavodor.parent.Progress.model.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavodor.parent.utils.Utils;

/**
 * A scrolling strip of tab titles for a ViewPager: one tab per page title, a tap selects the
 * page, and a bar in the colorizer's colour underlines the current tab and follows the swipe.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the underline colour for the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the scroll view's width, which lets weighted tabs
        // share that width when together they are narrower than it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        // The strip, not this view, draws the underline, so that is what must redraw to pick up
        // the new colours.
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // 16 dp of padding on every side, converted to pixels once and used for all tabs.
        int padding = Utils.convertDpToPixel(16, getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // When distributed evenly, width 0 with weight 1 splits the strip's width equally;
            // otherwise each tab is as wide as its title plus padding.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A final copy of the index, captured by the click listener.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab, params);
        }
        // Marks the pager's current page and puts the underline on it with no offset, before any
        // page event arrives.
        tabStrip.onPageMoved(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Scrolls to the current tab once attached; scrollToTab returns without scrolling when
            // that tab does not exist.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Centres the tab, shifted by the swipe's fraction of its width: left 300, width 100 and
        // offset 0.5 in a 400 px view give 300 + 50 - 150 = 200.
        int x = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Negative targets, as for tabs near the start, are clamped to 0.
        scrollTo(Math.max(0, x), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left of the swipe, and positionOffset runs from 0 to 1
            // towards the next page.
            tabStrip.onPageMoved(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            // A settled selection resets the offset, so the bar sits exactly under the chosen tab.
            tabStrip.onPageMoved(position, 0f);
            scrollToTab(position, 0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs; it draws the underline of the selected tab, sliding towards the next one
     * while the pager is between pages.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private int selectedPosition;
        /**
         * Both fields are written only by onPageMoved and read by onDraw.
         */
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // Without this, a LinearLayout with no background skips onDraw and the underline is
            // never drawn.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
        }

        void onPageMoved(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                // Setting the selected state lets each tab's selector styling follow the current
                // page.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selected = getChildAt(selectedPosition);
            if (selected == null) {
                return;
            }
            float left = selected.getLeft();
            float right = selected.getRight();
            View next = getChildAt(selectedPosition + 1);
            // While swiping, both edges move linearly towards the next tab. At offset 0.25, going
            // from a tab at 0..100 to one at 100..250, the bar spans 25..137.5. On the last tab,
            // next is null and the bar stays in place.
            if (selectionOffset > 0f && next != null) {
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            indicatorPaint.setColor(tabColorizer != null
                    ? tabColorizer.getIndicatorColor(selectedPosition) : 0xFF33B5E5);
            // The bar is 3 dp tall on the strip's bottom edge, coloured per selected position by
            // the colorizer or by a fixed default.
            canvas.drawRect(left, getHeight() - Utils.convertDpToPixel(3, getContext()), right, getHeight(), indicatorPaint);
        }
    }
}
