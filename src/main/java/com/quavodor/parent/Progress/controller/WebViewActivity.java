/*
 * Hosts a live-class page in a WebView and reports how long the user stays on it. onCreate loads
 * the URL passed as "webUrl", finishing if it is absent, and posts a start event. onResume starts
 * a repeating two-minute countdown that counts ticks into timespent and posts the count at the end
 * of each cycle. onStop posts the current count, then cancels the timer and resets the counter.
 * The chrome client and MyWebViewClient drive the progress bar from page loads and also keep the
 * page title and the last navigated URL.
 */
package com.quavodor.parent.Progress.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utilities.MLog;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";

    private String webUrl;
    private ProgressBar progress;
    private WebView webView;

    private String title;
    private CountDownTimer timer;
    /**
     * Starts at 1 and rises by one on each timer tick, about once per second. It goes back to 1
     * after every cycle post and on stop.
     */
    private int timespent = 1;
    /**
     * Length of one countdown cycle in milliseconds; 120000 is two minutes.
     */
    private int TOTAL_TIME = 120000;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.webView);
        webUrl = getIntent().getStringExtra("webUrl");
        // True when a URL is given and it lacks the tested host fragment. The field is declared
        // further down with initializer false, but field initializers run at construction, before
        // onCreate, so this assignment stands.
        isNotQuavodorClass = webUrl != null && !webUrl.contains(".quavodor.com");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setValue(newProgress);

                // Keeps the latest non-empty page title as loading progresses.
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    if (WebViewActivity.this.title == null
                            || !WebViewActivity.this.title.equals(title)) {
                        WebViewActivity.this.title = title;
                    }
                }

                super.onProgressChanged(view, newProgress);
            }
        });

        progress = (ProgressBar) findViewById(R.id.progressBar);

        progress.setVisibility(View.GONE);

        // Tints the progress drawable white.
        progress.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, pages may load http resources inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media will not start playing until the user interacts.
            webSettings.setMediaPlaybackRequiresUserGesture(true);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        if (webUrl != null) {
            // The cache is cleared before loading so the page is fetched fresh.
            webView.clearCache(true);
            webView.loadUrl(webUrl);
        } else {
            showLongToast("Invalid webUrl");
            finish();
        }
        setupToolbar();

        // The start event is posted even when webUrl was null, because finish() only schedules the
        // close and the rest of onCreate still runs.
        sendStartTime();

    }

    @Override
    public void onResume() {
        // A new timer is created on every resume. onStop cancels it, so only one counts during
        // each visible period.
        sendAttendanceSeconds();
        super.onResume();
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Live Class");
        toolbar.setTitleTextColor(getResources().getColor(R.color.background_material_light));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Opens the current webUrl, which follows in-page navigation, in an external app. Any
     * exception, such as no app to handle it, is swallowed.
     */
    private void openWebUrlInBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    public void setValue(int progress) {
        this.progress.setProgress(progress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity rather than stepping back through the page's history.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.e(TAG, "url" + url);
            // Loads the link in this same view and records it, so webUrl always holds the last
            // navigated URL.
            view.loadUrl(url);
            webUrl = url;
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            progress.setProgress(100);
            title = view.getTitle();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onDestroy() {
        // Cache and history are cleared before destroy() releases the view.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    private Boolean isNotQuavodorClass = false;

    @Override
    protected void onStop() {
        // Attendance has to be sent before stopCountdown, because stopCountdown resets timespent
        // to 1 and the count would be lost.
        sendAttendance();
        stopCountdown();
        super.onStop();
    }

    private void stopCountdown() {
        timespent = 1;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void sendAttendanceSeconds() {
        // Ticks once per second for TOTAL_TIME. At the end of a cycle the timer posts the count,
        // starts another cycle and resets the counter, so a post is sent every two minutes while
        // the screen is in front.
        timer = new CountDownTimer(TOTAL_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timespent++;
            }

            @Override
            public void onFinish() {
                sendAttendance();
                timer.start();
                timespent = 1;
            }
        };
        timer.start();
    }

    private void sendStartTime() {
        Map<String, String> eventDetails = new HashMap<>();
        eventDetails.put("smap_start_time", "0");
        new ProgressManager().postData(ProgressManager.API_LIVE_CLASS_CONTROLE, null, eventDetails, "class_status");
    }

    /**
     * smap_end_time is added only when at least one tick was counted, while smap_time_spent is
     * always sent. For example, after 30 ticks timespent is 31, so both fields go out with "31" as
     * the time spent.
     */
    private void sendAttendance() {
        Map<String, String> eventDetails = new HashMap<>();
        if (timespent > 1) {
            eventDetails.put("smap_end_time", "1");
        }
        eventDetails.put("smap_time_spent", String.valueOf(timespent));
        new ProgressManager().postData(ProgressManager.API_LIVE_CLASS_CONTROLE, null, eventDetails, "class_status");
    }
}
