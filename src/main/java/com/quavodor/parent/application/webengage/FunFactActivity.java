/*
 * Shows a fun fact passed in the intent extras: an optional image URL, loaded through the app's
 * image loader, and an HTML string rendered in a WebView. Either part is left out when its extra
 * is missing.
 */
package com.quavodor.parent.application.webengage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;

public class FunFactActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun_fact);
        NetworkImageView imageView = (NetworkImageView) findViewById(R.id.ivFunFactImage);
        WebView webView = (WebView) findViewById(R.id.wvFunFactHtml);

        // JavaScript is enabled so scripts inside the supplied HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes any resources the HTML references load from the network instead of
        // the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        String imageUrl = getIntent().getStringExtra("imageUrl");
        String funFact = getIntent().getStringExtra("funFact");

        if (imageUrl != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(imageUrl, ParentApp.getInstance().getImageLoader());
        } else {
            // With no image URL, the image view is removed from the layout instead of leaving
            // blank space.
            imageView.setVisibility(View.GONE);
        }

        if (funFact != null) {
            // A null base URL loads the HTML without an origin, so relative resource paths in it
            // have nothing to resolve against. A null funFact leaves the WebView empty.
            webView.loadDataWithBaseURL(null, funFact, "text/html", "UTF-8", null);
        }
    }
}
