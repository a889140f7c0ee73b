/*
 * Entry screen for VIEW intents whose URI host picks the destination. It shows a looping loader
 * and reads the intent's URI. For the weekdetail host with a signed-in user, it requests weekly
 * progress for the child and date range given in the query. The request is asynchronous:
 * onAPIResponse gets the subject list, opens WeeklyReportActivity with it and finishes. Without a
 * user, it opens the splash screen instead. Unknown hosts finish at once.
 */
package com.quavodor.parent.application.webengage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.quavodor.parent.Progress.controller.WeeklyReportActivity;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.Progress.model.manager.ProgressManager;
import com.quavodor.parent.Progress.model.parser.ProgressParser;
import com.quavodor.parent.R;
import com.quavodor.parent.application.ParentApp;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.splash.SplashScreenActivity;

import java.util.ArrayList;

import org.json.JSONException;

public class DeepLinkActivity extends BaseActivity implements OnAPIResponseListener {

    public static final String COURSE_ID = "courseId";
    /**
     * This equals the value of Intent.ACTION_VIEW, so only view intents are routed.
     */
    public static final String DEEP_LINK_ACTION = "android.intent.action.VIEW";
    public static final String SUBJECT_ID = "subjectId";
    public static final String IS_DEEP_LINK_BUNDLE = "isDeepLinkBundle";
    /**
     * PushNotificationCallbacksImpl also puts this key, set to true, into the extras it sends to
     * FunFactActivity.
     */
    public static final String IS_DEEP_LINK_BUNDLE_SPLASH = "isDeepLinkBundle_splash";

    private LottieAnimationView animationView;
    /**
     * Holds the subject list from the weekly progress response until it is bundled for
     * WeeklyReportActivity.
     */
    private ArrayList<subjectData> TestimonialArrayList = new ArrayList<subjectData>();

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // A null result is ignored, so the activity stays on the loader.
        if (appData == null)
            return;
        // The tag must match the one given to fetchProgressDetailsWeekly in
        // redirectAccordingToUri; responses with any other tag are ignored.
        switch (requestTag) {
            case "progress_request_subjectwise": /// for coming data from API hit
                // Unchecked cast: the parser's data must be an ArrayList of subjectData. Its
                // elements must be serializable for putSerializable to write the bundle.
                TestimonialArrayList = (ArrayList<subjectData>) appData.getData();
                Intent weeklyReportIntent = new Intent(DeepLinkActivity.this, WeeklyReportActivity.class);
                Bundle extras = new Bundle();
                extras.putSerializable("data", TestimonialArrayList);
                weeklyReportIntent.putExtras(extras);
                startActivity(weeklyReportIntent);
                // Finishing removes this loader screen from the back stack, so leaving the report
                // does not return to it.
                finish();
                break;
        }
    }

    @Override
    public void onInternalServerError(String message, String requestTag) {
        // Errors are only shown as a toast; the activity is not finished and keeps showing the
        // loader.
        showLongToast(message);
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        showLongToast(e.getMessage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_link);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        animationView.setAnimation("lottie/loader_anim.json");
        // Routing runs after the animation view exists, because onPause and onResume use that
        // view.
        handleDeepLinks();
    }

    @Override
    protected void onPause() {
        super.onPause();
        animationView.cancelAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        animationView.playAnimation();
    }

    @SuppressWarnings("ConstantConditions")
    private void handleDeepLinks() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Any intent that is not a view intent returns early and leaves this screen open.
        if (action == null || !action.equals(DEEP_LINK_ACTION))
            return;
        Uri data = intent.getData();
        if (data == null)
            return;

        // For example, a URI whose host is weekdetail and whose query has userid, startDate and
        // endDate takes the weekly report branch.
        String host = data.getHost(); // host tells us what our next step should be
        if (host == null)
            return;

        redirectAccordingToUri(data, host);
    }

    private void redirectAccordingToUri(Uri uri, String host) {
        switch (host) {
            case DEEP_LINK_HOSTS.WEEK_DETAIL:
                // A null current user means nobody is signed in, so the request is not made.
                if (ParentApp.getInstance().getCurrentUser() != null) {
                    // Missing query parameters come back as null and are forwarded as they are.
                    String childId = uri.getQueryParameter("userid");
                    String weekStartDate = uri.getQueryParameter("startDate");
                    String weekEndDate = uri.getQueryParameter("endDate");
                    ProgressManager progressManager = new ProgressManager(new ProgressParser(),this);
                    progressManager.fetchProgressDetailsWeekly("progress_request_subjectwise", childId, weekStartDate, weekEndDate);
                } else {
                    openActivity(SplashScreenActivity.class, null);
                }
                break;
            default:
                // Unrecognised hosts close this screen straight away.
                finish();
                break;
        }
    }

    private Bundle getDeepLinkBundleForSplash() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_DEEP_LINK_BUNDLE_SPLASH, true);
        return bundle;
    }

    private Bundle getDeepLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_DEEP_LINK_BUNDLE, true);
        return bundle;
    }

    /**
     * Host names compared in redirectAccordingToUri. FUN_FACT is also matched against the screen
     * value in push custom data.
     */
    public interface DEEP_LINK_HOSTS {
        String PRODUCT = "product";
        String FUN_FACT = "funFact";
        String WEEK_DETAIL = "weekdetail";
    }

}
