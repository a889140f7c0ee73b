/*
 * Pages through the version-status images alone. It reads the same "data" extra and hands it to
 * ScreenPagerAdapter, with no indicators or buttons.
 */
package com.quavodor.parent.application.upgrade.controller;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.upgrade.model.data.AppVersionStatusData;

public class UpgradeVersionSlideshowActivty extends BaseActivity {
    private ViewPager viewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeUi();
    }

    private void initializeUi() {
        setContentView(R.layout.activity_upgrade_version_page_detail);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        getBundleArguments();
    }

    private void getBundleArguments() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            AppVersionStatusData appVersionStatusData = (AppVersionStatusData) getIntent().getExtras().getSerializable("data");
            // No adapter is set when the intent has no extras, leaving the pager empty.
            viewPager.setAdapter(new ScreenPagerAdapter(this, appVersionStatusData));
        }
    }
}
