/*
 * Opens the address passed in the "URL" intent extra in a full-screen WebView with JavaScript and
 * DOM storage enabled. A progress bar is shown just before the load is started and hidden just
 * after.
 */
package com.quavodor.parent.dashboard.controller;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quavodor.parent.R;
import com.quavodor.parent.application.controller.BaseActivity;

public class showblogActivity extends BaseActivity {
    private WebView webview;
    private ProgressBar progressBar;
    private String URL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_nurture);
        // A missing extra gives null here.
        URL = getIntent().getStringExtra("URL");
        webview = (WebView) findViewById(R.id.webview_nurture);
        progressBar = (ProgressBar) findViewById(R.id.answer_progressBar);
        showProgressBar();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setDomStorageEnabled(true);
        // loadUrl starts loading and returns at once, so the next line hides the progress bar as
        // soon as loading begins rather than when the page finishes.
        webview.loadUrl(URL);
        hideProgressBar();
    }
    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }
}
