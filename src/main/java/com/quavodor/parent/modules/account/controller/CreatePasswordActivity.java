/*
 * Sets a new password from a password-recovery link opened into this screen. The link's final path
 * segment is kept as the verification code. Once both fields pass the registration-password,
 * confirm-password and equality checks, both values and the code go to UserManager under the
 * "recoverPassword" tag. Any reply in onAPIResponse shows its data as a toast and moves to
 * SignInActivity, while server or parsing errors only show a toast and keep the screen open.
 */
package com.quavodor.parent.modules.account.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavodor.parent.R;
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.Utils;

import org.json.JSONException;

public class CreatePasswordActivity extends BaseActivity implements OnAPIResponseListener {
    private EditText etPassword;
    private EditText etConfirmPassword;
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_create_apssword, Utils.getStringFromXml(CreatePasswordActivity.this, R.string.CREATE_PASSWORD_TITLE), Utils.getHeaderColor(CreatePasswordActivity.this));
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();
        // the verification code is the last path segment of the link
        String[] parts = data.toString().split("/");
        // For a link ending in "/reset/abc123" the code is "abc123". String.split drops trailing
        // empty strings, so "/reset/abc123/" gives the same result.
        verificationCode = parts[parts.length - 1];
        setOnEditorListener();
        GAManager.sendScreenView(CreatePasswordActivity.this, "Create Password");
    }

    private void setOnEditorListener() {
        etConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or a hardware Enter on the confirm field submits like the button. The
                // keyboard is hidden for any editor action.
                if ((actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((actionId == EditorInfo.IME_NULL) && (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    loginButtonClick(null);
                }
                //hide keyboard before leaving screen
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v.getContext().INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    public void loginButtonClick(View v) {
        Utils.hideKeyboardOnLeavingScreen(CreatePasswordActivity.this, etConfirmPassword);

        // The three checks run in order, and && skips the later ones once one fails, so only the
        // first failing check reports.
        if (FormValidatorBuilder.buildAppFormValidator(CreatePasswordActivity.this).isRegistrationPasswordValid(etPassword)
                && FormValidatorBuilder.buildAppFormValidator(CreatePasswordActivity.this).isConfirmPasswordValid(etConfirmPassword)
                && FormValidatorBuilder.buildAppFormValidator(CreatePasswordActivity.this).isConfirmPasswordEqualToPassword(etPassword, etConfirmPassword)) {
            // When offline, only a toast is shown and no request is sent.
            if (NetworkUtils.isConnected(CreatePasswordActivity.this)) {
                showProgressDialog("Please wait...");
                // Call the manager to change the password
                UserManager userManager = new UserManager(new UserApiParser(), CreatePasswordActivity.this);
                // The reply comes back through the listener callbacks below, which hide the
                // progress dialog.
                userManager.changePassword("recoverPassword", etPassword.getText().toString(), etConfirmPassword.getText().toString(), verificationCode);

                GAManager.sendTrackingEvent(CreatePasswordActivity.this,
                        "Login",
                        "Forgot Password",
                        "Create Password");
                initFireBaseAnaltics("Login", "Forgot Password-Create Password");
            } else {
                showToast("No internet connection");
            }
        }
    }

    @SuppressWarnings({"unchecked", "ThrowableResultOfMethodCallIgnored"})
    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // The data is cast to String and shown regardless of tag. Sign-in then opens and this
        // screen finishes.
        String message = (String) appData.getData();
        showToast(message);
        hideProgressDialog();
        Utils.openActivity(CreatePasswordActivity.this, SignInActivity.class, false, null,-1);
        finish();
    }


    @Override
    public void onInternalServerError(String message, String requestTag) {
        // Errors leave the screen open with the entered passwords, so the user can retry.
        showToast(message);
        hideProgressDialog();
    }


    @Override
    public void onAPIParsingException(JSONException exception, String requestTag) {
        showToast(exception.toString());
        hideProgressDialog();
    }

}
