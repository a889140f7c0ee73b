/*
 * Shows a fixed blog listing page in a WebView, with a progress bar visible from each page start
 * until that page finishes. Links are loaded inside the same WebView. Releasing the back key while
 * the WebView has history becomes a Handler message that shows the progress bar and steps back one
 * page. newInstance returns one shared fragment held in a static field.
 */
package com.quavodor.parent.modules.dashboard.controller;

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

import com.quavodor.parent.R;
import com.quavodor.parent.modules.utils.MLog;

public class NurtureFragment extends BaseFragment {

   private static final String TAG = "NurtureFragment";
   private ProgressBar progressBar;
   private WebView webview;
   /**
    * Static, so after the first newInstance call every caller gets this same fragment.
    */
   private static NurtureFragment instance = null;
   private boolean isPageFinished = false;

   /**
    * Returns an instance of the NurtureFragment
    */
   public static Fragment newInstance() {
      if (instance == null)
         instance = new NurtureFragment();
      return instance;
   }
   /**
    * Message 1 shows the progress bar and goes back one page; any other message code is ignored.
    * The Handler is bound to the looper of the thread that creates the fragment.
    */
   private Handler handler = new Handler() {

      @Override
      public void handleMessage(final Message msg) {
         switch (msg.what) {
            case 1:
               showProgressBar();
               webViewGoBack();
               break;
            default:
               break;
         }
      }

   };

   @Override
   public View onCreateView(LayoutInflater inflater,
                            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View v = inflater.inflate(R.layout.frag_nurture, container, false);

      webview = (WebView) v.findViewById(R.id.webview_nurture);
      progressBar = (ProgressBar) v.findViewById(R.id.answer_progressBar);
      initFireBaseAnaltics("Nurture Fragment", null);
      // The bar is shown before loading starts and is hidden again in onPageFinished.
      showProgressBar();
      // JavaScript is enabled for the loaded site, and the application cache is stored in the
      // activity's cache directory.
      webview.getSettings().setJavaScriptEnabled(true);
      webview.getSettings()
              .setRenderPriority(WebSettings.RenderPriority.HIGH);
      webview.getSettings().setAppCacheEnabled(true);
      webview.getSettings().setAppCachePath(
              getActivity().getCacheDir().getPath());

      String url = "https://www.quavodor.com/parents/blogs?filters[category_id]=635";

      webview.loadUrl(url);

      webview.setOnKeyListener(new View.OnKeyListener() {

         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Only the key release is handled, and only when the WebView has a page to return to.
            // In every other case, including key presses, the listener returns false and the event
            // goes on to the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP
                    && webview.canGoBack()) {
               // Going back runs through the handler as message 1 rather than directly in this
               // listener.
               handler.sendEmptyMessage(1);
               return true;
            }

            return false;
         }
      });

      webview.setWebViewClient(new WebViewClient() {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view,
                                                 String url) {
            // Every link is logged to Firebase and then loaded by the explicit loadUrl. Returning
            // true tells the WebView the load is handled here, which keeps navigation inside this
            // view.
            initFireBaseAnaltics("Nurture Fragment", "Get Subject Data");
            MLog.e(TAG, "clicked loading" + url);
            view.loadUrl(url);
            return true;
         }
         @Override
         public void onPageFinished(WebView view, String url) {
            MLog.e(TAG, "page finished loading" + url);
            // Hides the bar whenever a page load ends, including loads started by going back.
            hideProgressBar();
         }
         @Override
         public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Each new page load, back navigation included, shows the bar again.
            showProgressBar();
            MLog.e(TAG, "page Started loading" + url);
         }
      });
      return v;
   }

   private void webViewGoBack() {
      webview.goBack();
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
}
