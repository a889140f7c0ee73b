/*
 * Shows the paid-plan dashboard as a web page of the student's progress inside a
 * StudentProgressWebView. The page URL is built from the student's id, curriculum and grade. The
 * app's package name goes as an "appId" header on the first load and on every link followed inside
 * the view. The progress bar is shown when a page starts and hidden when it finishes, and a back
 * press steps through the web history before the screen itself handles back.
 */
package com.quavodor.parent.modules.dashboard.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.quavodor.parent.R;
import com.quavodor.parent.dashboard.controller.BaseFragment;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.account.model.Student;
import com.quavodor.parent.dashboard.view.StudentProgressWebView;
import com.quavodor.parent.utils.MLog;

import java.util.HashMap;
import java.util.Map;

public class DashBoardPaidFragment extends BaseFragment implements ObservableScrollViewCallbacks {
    private static final String TAG = "DashBoardPaidFragment";
    private ProgressBar progressBar;
    private Student student;
    private String openPage;

    /**
     * openPage must be non-null, because equalsIgnoreCase is called on it; an empty value is
     * simply not stored.
     */
    public static DashBoardPaidFragment newInstance(Student student, String openPage) {
        Bundle args = new Bundle();
        args.putSerializable("Student", student);
        if (!openPage.equalsIgnoreCase("")) {
            args.putString("Open Page", openPage);
        }
        DashBoardPaidFragment fragment = new DashBoardPaidFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        student = (Student) getArguments().getSerializable("Student");
        // Falls back to an empty string when newInstance did not store a page.
        openPage = getArguments().getString("Open Page", "");
        View view = inflater.inflate(R.layout.view_dashboard_paid_student_progress, container, false);
        MLog.e(TAG, "paid user dash board view");
        //main view for api data
        StudentProgressWebView studentProgressWebView = (StudentProgressWebView) view.findViewById(R.id.studentProgressWebView);
        progressBar = (ProgressBar) view.findViewById(R.id.answer_progressBar);
        studentProgressWebView.getSettings().setJavaScriptEnabled(true);
        studentProgressWebView.setScrollViewCallbacks(this);

        // The same header map goes to the first loadUrl and to the client, so followed links carry
        // "appId" too.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("appId", getActivity().getPackageName());
        studentProgressWebView.setWebViewClient(new StudentProgressWebViewClient(extraHeaders));
        studentProgressWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is handled, and only while the page has history; every
                // other case returns false so the activity handles it as normal.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }
                return false;
            }
        });
        // Example: student 7 with curriculum 2 and grade 5 loads
        // .../student-progress/7/0?filters[curriculumId]=2&filters[gradeId]=5.
        String studentProgressUrl = "https://www.learning.example/parents/student-progress/"
                + student.getId()
                + "/0?filters[curriculumId]=" + student.getCurriculumId()
                + "&filters[gradeId]=" + student.getGradeId();
        studentProgressWebView.loadUrl(studentProgressUrl, extraHeaders);
        MLog.e(TAG, "Report Url" + studentProgressUrl);
        GAManager.sendScreenView(getActivity(), "Paid Dashboard");
        initFireBaseAnaltics("Paid Dashboard", null);

        return view;
    }

    /**
     * The three scroll callbacks do nothing; the fragment is registered only as the listener
     * object.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Keeps all navigation inside the WebView and drives the progress bar from the page start and
     * finish events.
     */
    private class StudentProgressWebViewClient extends WebViewClient {

        Map<String, String> webViewHeaders;

        public StudentProgressWebViewClient(Map<String, String> extraHeaders) {
            webViewHeaders = extraHeaders;
            MLog.e(TAG, "loading view");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Reloads the link itself with the headers and returns true, so the WebView does not
            // load it a second time without them.
            view.loadUrl(url, webViewHeaders);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLog.e(TAG, "page start progress bar");
            showProgressBar();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            MLog.e(TAG, "hide progress bar");
            hideProgressBar();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
