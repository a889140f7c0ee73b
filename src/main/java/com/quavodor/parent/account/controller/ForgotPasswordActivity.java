/*
 * Collects an email or username and asks for a password reset. onCreate links the field to a clear
 * icon whose visibility follows the text and focus. It also links the keyboard's Done or Enter key
 * to createPasswordClick, the same handler the submit action uses. That handler validates the
 * input, checks connectivity, shows a progress dialog and starts a ForgotPasswordManager request
 * with this activity as the callback; both the success and the failure callback show the returned
 * message and close the dialog. Every resume sends a screen-tracking request.
 */
package com.quavodor.parent.account.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.account.model.ForgotPasswordManager;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.utils.TrackingUtils;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

import java.util.HashMap;

public class ForgotPasswordActivity extends BaseActivity implements ForgotPasswordManager.FPCallback {

    private EditText etEmail;
    private ImageView ivClearText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title text and header colour come from resources, so this layout is wrapped in the
        // shared base-activity header.
        onSetContentView(R.layout.activity_forgot_password, Utils.getStringFromXml(this,R.string.FORGOT_PASSWORD_TITLE),Utils.getHeaderColor(this));
        etEmail = (EditText) findViewById(R.id.editText_email);
        ivClearText = (ImageView) findViewById(R.id.clearText);
        etEmail.addTextChangedListener(textIsChanging);
        etEmail.setOnFocusChangeListener(selectionListener);
        ivClearText.setOnClickListener(clearUserNameEditText);
        setOnEditorListener();
        GAManager.sendScreenView(this, "Forgot Password");
        initFireBaseAnaltics("Account Fragment","Forgot Password");

    }

    private void setOnEditorListener() {
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Soft keyboards report IME_ACTION_DONE, while an Enter key press can arrive as
                // IME_NULL with a key event; event may be null for IME actions, so it is checked
                // before getKeyCode.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (actionId == EditorInfo.IME_NULL &&
                                event != null &&
                                event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    createPasswordClick(null);
                }
                // The keyboard is hidden after any editor action, not only the submit ones;
                // returning false lets the default handling still run.
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    private TextWatcher textIsChanging = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon tracks the current text, so deleting the last character hides it and
            // typing one character shows it.
            if (etEmail.getText().toString().length() > 0) {
                ivClearText.setVisibility(View.VISIBLE);
            } else {
                ivClearText.setVisibility(View.GONE);
            }
        }
    };

    private View.OnFocusChangeListener selectionListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The icon shows only while the field is focused and non-empty, so moving focus away
            // hides it even if text remains.
            if (hasFocus && etEmail.getText().toString().length() > 0) {
                ivClearText.setVisibility(View.VISIBLE);
            } else {
                ivClearText.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener clearUserNameEditText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clearing the text fires afterTextChanged, which then hides the icon.
            etEmail.getText().clear();
        }
    };

    /**
     * Takes a View so it can serve as a click handler; the editor path passes null, and v is never
     * read.
     */
    public void createPasswordClick(View v) {
        Utils.hideKeyboardOnLeavingScreen(ForgotPasswordActivity.this, etEmail);
        // The validator reports the blank case itself; the length check then rejects, for example,
        // "abcd" (4 characters) with an error on the field and returns before any network call,
        // while "abcde" passes.
        if (FormValidatorBuilder.buildAppFormValidator(this).isNotBlank(etEmail, "Email or Username required")) {
            if (etEmail.getText().toString().length() < 5) {
                etEmail.setError("At least 5 char required");
                return;
            }
            if (NetworkUtils.isConnected(this)) {
                // The dialog is hidden only in onFPSuccess and onFPFailed, so it stays up until
                // the manager calls one of them.
                showProgressDialog("Please wait...");
                // The activity is passed both as the context and as the FPCallback that receives
                // the result.
                new ForgotPasswordManager(this, this).forgotPassword(etEmail.getText().toString());
            } else {
                showToast("No internet connection");
            }
        }
    }

    //************ forgot password callbacks ******************
    @Override
    public void onFPSuccess(String msg) {
        showToast(msg);
        hideProgressDialog();
    }

    @Override
    public void onFPFailed(String msg) {
        showToast(msg);
        hideProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new TrackingUtils is built on every resume, including returns from the background, and
        // reports this screen with a fixed user id of "0".
        TrackingUtils trackingUtils = new TrackingUtils(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("screenName", "forgot_password");
        hashMap.put("userId","0");
        trackingUtils.sentTrackingRequest(hashMap);
    }
}
