/*
 * Builds one ImageView per slide URL when the pager asks for a page, lets Picasso load the image
 * into it, and removes the view when the pager drops the page. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.quavodor.parent.application.upgrade.controller;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.upgrade.model.data.AppVersionStatusData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per slide image URL of the version status data, in the order the server sent them.
 */
public class ScreenPagerAdapter extends PagerAdapter {

    private final BaseActivity activity;
    private final List<String> images;

    @SuppressWarnings("unchecked")
    public ScreenPagerAdapter(BaseActivity activity, AppVersionStatusData appVersionStatusData) {
        this.activity = activity;
        Object data = appVersionStatusData == null ? null : appVersionStatusData.getData();
        // Anything other than a List in data, or no status data at all, gives an empty list and so
        // zero pages. A list is used as given, not copied.
        this.images = data instanceof List ? (List<String>) data : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        String url = images.get(position);
        // An empty or null URL leaves a blank page that still counts in getCount, so page
        // positions stay aligned with the list.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(activity).load(url).into(imageView);
        }
        // The view must be in the container before it is returned, because the pager only gets the
        // key back.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
