/*
 * Full-screen notice that shows the version status passed in its intent: a pager of images with
 * dot indicators, a message, and update and skip buttons shown or hidden by status. onCreate lays
 * out the views, reads the "data" extra, fills the pager and indicators and configures the
 * buttons. It then attaches the page listener that keeps the filled dot on the current page.
 * Dismissing the notice records its id in SharedPrefUtils, which BaseLauncherActivity checks
 * before queueing a notice again. For not-supported the id is never recorded, and the back key is
 * ignored for every status, so leaving depends on the buttons.
 */
package com.quavodor.parent.application.upgrade.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.upgrade.model.data.AppVersionStatusData;
import com.quavodor.parent.application.utilities.SharedPrefUtils;
import com.quavodor.parent.utils.Utils;

import java.util.ArrayList;

public class UpgradeVersionPagerActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout llPageIndicator;
    private String message;
    private ScreenPagerAdapter adapter;
    private TextView tvMessage;
    private Button btnUpdate;
    /**
     * Set only when the intent has extras; onClickView and the button listener read it later.
     */
    private AppVersionStatusData appData;

    /**
     * version update statuses
     */
    public interface VersionUpdateStatus {
        String SUPPORTED = "supported";
        String COMMING_SOON = "coming-soon";
        String NOT_SUPPORTED = "not-supported";
        String ADVERTISEMENT = "advertisement";
        String PARTIALLY_SUPPORTED = "partially-supported";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeUi();
        setListener();

    }

    /**
     * method for initializing UI
     */
    private void initializeUi() {
        setContentView(R.layout.activity_upgrade_version_pager);
        viewPager = (ViewPager) findViewById(R.id.viewPagerImage);
        llPageIndicator = (LinearLayout) findViewById(R.id.llPageIndicator);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        // Reading the extras last means every view used by setAdapter and handleAddStaus has
        // already been found.
        getBundleArguments();

    }

    /**
     * method to set page indicator
     */
    private void createPageIndicators( ArrayList<String> data) {
        // One hollow circle per image, in page order, so child index i matches pager position i.
        for (int i = 0; i <data.size() ; i++) {
            ImageView circle = new ImageView(this);
            circle.setImageResource(R.drawable.shape_holo_circle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            circle.setLayoutParams(params);
            // Margins are 10 pixels left and top, set on the same params object already attached
            // to the view.
            params.setMargins(10, 10, 0, 0);
            llPageIndicator.addView(circle);
        }
        // Shows the row for any non-empty list; setAdapter hides it again when only one page
        // exists.
        if (data.size()>0){
            llPageIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * method to set page change listener
     */
    private void setListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (llPageIndicator.getChildCount() < 0) {
                    return;
                }
                // Resets every dot to hollow, then fills only the selected one: moving to page 2
                // of 3 leaves dots 0 and 1 hollow and dot 2 filled.
                for (int i = 0; i < llPageIndicator.getChildCount(); i++) {
                    ImageView pageIndicator = (ImageView) llPageIndicator.getChildAt(i);
                    pageIndicator.setImageResource(R.drawable.shape_holo_circle);
                }

                ImageView pageIndicator = (ImageView) llPageIndicator.getChildAt(position);
                pageIndicator.setImageResource(R.drawable.shape_fill_circle);
            }
        });
    }

    /**
     * get bundle arguments
     */
    private void getBundleArguments() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            appData = (AppVersionStatusData) getIntent().getExtras().getSerializable("data");
            setAdapter();
            handleAddStaus();
        }
    }

    /**
     * method to set adapter
     */
    private void setAdapter() {
        ArrayList<String> data = (ArrayList<String>) appData.getData();
        String messsage = appData.getMessage();
        if (messsage != null) {
            tvMessage.setText(messsage);
        }
        viewPager.setAdapter(new ScreenPagerAdapter(this, appData));
        createPageIndicators(data);
        // The page listener is not attached until after initializeUi returns, so the first dot is
        // filled by hand below.
        viewPager.setCurrentItem(0);
        ImageView pageIndicator = (ImageView) llPageIndicator.getChildAt(0);
        // no indicator exists when the image list is empty
        if (pageIndicator != null) {
            pageIndicator.setImageResource(R.drawable.shape_fill_circle);
        }
        // A single page needs no indicator; INVISIBLE keeps the row's space in the layout.
        if (llPageIndicator.getChildCount()<=1){
            llPageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * hide and show button according to ad status
     */
    private void handleAddStaus() {
        String status = appData.getStatus();
        // Supported and partially-supported leave both buttons as laid out.
        switch (status) {
            case VersionUpdateStatus.SUPPORTED:
                break;
            case VersionUpdateStatus.COMMING_SOON:
                btnUpdate.setVisibility(View.GONE);
                findViewById(R.id.llUpdate).setVisibility(View.GONE);
                break;
            case VersionUpdateStatus.NOT_SUPPORTED:
                ((Button) findViewById(R.id.btnSkip)).setVisibility(View.GONE);
                findViewById(R.id.llSkip).setVisibility(View.GONE);
                break;
            case VersionUpdateStatus.ADVERTISEMENT:
                String updateText = appData.getText();
                btnUpdate.setText(updateText);
                // Replaces the button's click handler. It stores the ad id, closes the screen and
                // opens the ad url in an app handling ACTION_VIEW; if no such app exists, the
                // exception is caught and nothing more happens.
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            SharedPrefUtils.setVersionUpdateAdId(UpgradeVersionPagerActivity.this, appData.getId());
                            finish();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appData.getUrl()));
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {

                        }
                    }
                });
                break;
        }
    }

    /**
     * Click handler for the update and skip buttons
     */
    public void onClickView(View view) {
        String status = appData.getStatus();
        // Any status but not-supported records the id, so BaseLauncherActivity stops queueing that
        // notice.
        if(!status.equals(VersionUpdateStatus.NOT_SUPPORTED)){
            SharedPrefUtils.setVersionUpdateAdId(UpgradeVersionPagerActivity.this, appData.getId());

        }
        if (view.getId() == R.id.btnUpdate) {
            Utils.showInMarket(this, getApplication().getPackageName());
            // For not-supported the screen stays open after the store opens, since its skip button
            // is hidden.
            if (!status.equals(VersionUpdateStatus.NOT_SUPPORTED)){
                finish();
            }
        } else if (view.getId() == R.id.btnSkip) {
            finish();
        }
    }

    /**
     * Back presses are not passed to the base class, so the screen stays until a button closes it.
     */
    @Override
    public void onBackPressed() {

    }

}
