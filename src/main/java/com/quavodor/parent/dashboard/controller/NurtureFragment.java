/*
 * Shows a web page in a WebView with JavaScript on and caching off, sending an APPID header with
 * the first load and with every link the user follows. A progress bar appears when a page starts
 * and is hidden when it finishes. The back key steps back through web history by posting message 1
 * to a handler. onDestroyView removes that message and destroys the WebView. newInstance returns
 * one shared static instance, which onDestroy clears.
 */
package com.quavodor.parent.dashboard.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.quavodor.parent.Progress.model.Util.SessionUtil;
import com.quavodor.parent.R;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.application.utils.Utils;
import com.quavodor.parent.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class NurtureFragment extends BaseFragment {
    private static final String TAG = "NurtureFragment";

    private static NurtureFragment instance;
    private WebView webview;
    private ProgressBar progressBar;
    private boolean isPageFinished = false;

    /**
     * One static instance is shared until it is destroyed, so the WebView and handler fields
     * belong to whichever view was created last.
     */
    public static Fragment newInstance() {

        // Reuse the single fragment instance.

        if (instance == null) {
            instance = new NurtureFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_nurture, container, false);
        webview = (WebView) view.findViewById(R.id.webview_nurture);
        progressBar = (ProgressBar) view.findViewById(R.id.answer_progressBar);

        initFireBaseAnaltics("Nurture Fragment", null);
        showProgressBar();
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A selected student must be present in the session; its id is sent as ChildId with the
        // View Nurture event.
        Student selectedStudent = SessionUtil.getSelectedStudent();
        Map<String, Object> attributeMap = new HashMap<>();
        attributeMap.put("ChildId", selectedStudent.getId());
        Utils.trackWebEngageEvent("View Nurture", attributeMap);
        webview.loadUrl("https://www.parent-portal.example/parents/blogs", getUrlHeaders());
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key up, so one back press moves back one page. With no history,
                // returning false lets the back key reach the activity.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    if (webview.canGoBack()) {
                        handler.sendEmptyMessage(1);
                        return true;
                    } else {
                        return false;
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
                    return false;
                } else {
                    return false;
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                initFireBaseAnaltics("Nurture Fragment", "Get Subject Data");
                MLog.e(TAG, "clicked loading" + url);
                // Links are reloaded here with the headers and true is returned. Extra headers
                // given to loadUrl apply only to that request, so the WebView's own navigation
                // would not send them.
                view.loadUrl(url, getUrlHeaders());
                return true;
            }

            // This still overrides WebViewClient without the annotation, since the signature
            // matches.
            public void onPageFinished(WebView view, String url) {
                MLog.e(TAG, "page finished loading" + url);

                hideProgressBar();

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressBar();
                MLog.e(TAG, "page Started loading" + url);

            }
        });

        return view;
    }

    private void webViewGoBack() {
        webview.goBack();
    }

    @Override
    public void onDestroyView() {
        // Pending back messages are dropped first so the handler cannot call goBack after the
        // WebView is destroyed and its field set to null.
        handler.removeMessages(1);
        if (webview != null) {
            webview.stopLoading();
            webview.destroy();
        }
        webview = null;
        progressBar = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this fragment.
        if (instance == this) {
            instance = null;
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private HashMap<String, String> getUrlHeaders() {
        // A new map is built for each load.
        HashMap<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put("APPID", "YOUR_APP_ID");
        return mHeaders;
    }

    /**
     * Created without a Looper, so it runs messages on the looper of the thread that built the
     * fragment; the key listener routes back navigation through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the progress bar and then goes back one page.
            if (msg.what == 1) {
                showProgressBar();
                webViewGoBack();
            }
        }
    };


}
