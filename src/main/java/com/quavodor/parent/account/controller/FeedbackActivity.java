/*
 * Reads the chosen feedback kind from the launching intent into featureType and feature, and shows
 * them as heading and detail. On submit, it posts the trimmed comment with those values through
 * UserManager. This activity is the request's listener, and every callback first hides the
 * progress dialog shown at submit. It then either finishes on success or shows a toast and stays
 * open with the text kept.
 */
package com.quavodor.parent.account.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.user.UserManager;
import com.quavodor.parent.account.user.UserParser;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.CommonConstants;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import org.json.JSONException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the parent's feedback on the kind picked in FragmentFeedbackBottomSheet: a top-level kind
 * arrives as the heading/detail map under "featureTypekey", a report category under
 * "feedbackFeaturekey" (those all belong to "Error in Reports"). It closes once the server
 * accepts the feedback; a refusal shows the server's message.
 */
public class FeedbackActivity extends BaseActivity implements OnAPIResponseListener {

    /**
     * Passed with the request and returned as apiRequest in the callbacks.
     */
    private static final String TAG_FEEDBACK = "feedback_post";
    private static final String REPORT_ERRORS = "Error in Reports";
    private EditText etComment;
    /**
     * featureType and feature stay null when the intent carries neither extra; then only the
     * comment and the source are sent.
     */
    private String featureType;
    private String feature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_feedback, "Feedback", Utils.getHeaderColor(this));
        etComment = (EditText) findViewById(R.id.feedbackCommentId);
        TextView tvHeading = (TextView) findViewById(R.id.feedbackHeadingId);
        TextView tvDetail = (TextView) findViewById(R.id.feedbackDetailId);

        Bundle extras = getIntent().getExtras();
        // When both extras are present, the map branch wins and feature stays null.
        if (extras != null && extras.getSerializable(CommonConstants.FEEDBACK_TYPE_KEY) != null) {
            // The extra must be a HashMap of strings holding "heading" and "detail"; a missing key
            // yields null text.
            HashMap<String, String> type =
                    (HashMap<String, String>) extras.getSerializable(CommonConstants.FEEDBACK_TYPE_KEY);
            featureType = type.get("heading");
            tvDetail.setText(type.get("detail"));
        } else if (extras != null && extras.getString(CommonConstants.FEEDBACK_FEATURE_KEY) != null) {
            featureType = REPORT_ERRORS;
            feature = extras.getString(CommonConstants.FEEDBACK_FEATURE_KEY);
            tvDetail.setText(feature);
        }
        tvHeading.setText(featureType);
        initFireBaseAnaltics("Account Fragment", "Feedback");
    }

    /**
     * The submit button (layout onClick). The comment must not be blank.
     */
    public void submitFeedbackClick(View view) {
        // The keyboard is hidden first, whether or not the checks below pass.
        Utils.hideKeyboardOnLeavingScreen(this, etComment);
        // Returns early when the validator rejects a blank comment; the message is passed for the
        // validator to use.
        if (!FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etComment, "Please write your feedback")) {
            return;
        }
        // Checked only after validation, so a blank comment is reported even when offline.
        if (!NetworkUtils.isConnected(this)) {
            showToast("No internet connection");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put(CommonConstants.FEEDBACK_COMMENT, etComment.getText().toString().trim());
        params.put(CommonConstants.FEEDBACK_SOURCE_KEY, "Android");
        // The optional keys are added only when set, so a top-level kind sends no feature key.
        if (featureType != null) {
            params.put(CommonConstants.FEEDBACK_TYPE_KEY, featureType);
        }
        if (feature != null) {
            params.put(CommonConstants.FEEDBACK_FEATURE_KEY, feature);
        }
        showProgressDialog("Please wait...");
        // The empty file map means no attachments. The reply comes back through onAPIResponse,
        // onInternalServerError or onAPIParsingException.
        new UserManager(new UserParser(), this).doPostFeedback(TAG_FEEDBACK, params, new HashMap<String, File>());
    }

    @Override
    public void onAPIResponse(AppData appData, String apiRequest) {
        hideProgressDialog();
        // A null result is treated as a failure with a generic message, the same as a parsing
        // error.
        if (appData == null) {
            showLongToast("Something went wrong");
        } else if (appData.isSucceeded()) {
            showToast("Thank you for your feedback");
            finish();
        } else {
            showLongToast(appData.getErrorMessage());
        }
    }

    @Override
    public void onInternalServerError(String serverError, String apiRequest) {
        hideProgressDialog();
        showLongToast(serverError);
    }

    @Override
    public void onAPIParsingException(JSONException exception, String apiRequest) {
        hideProgressDialog();
        showLongToast("Something went wrong");
    }
}
