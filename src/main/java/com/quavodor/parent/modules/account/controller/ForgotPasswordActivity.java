/*
 * Screen where a user enters an email or username to ask the server for a password-recovery
 * message. The keyboard's done/enter action and the button both lead to createPasswordClick. It
 * checks the input locally and checks connectivity, then shows a progress dialog and starts the
 * request through UserManager with this activity as the listener. The outcome arrives in one of
 * the three listener callbacks, each of which shows a message and hides the dialog. A text
 * watcher, a focus listener and a clear button together show the clear icon only while the field
 * holds text.
 */
package com.quavodor.parent.modules.account.controller;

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
import com.quavodor.parent.application.analytics.GAManager;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.application.model.data.AppData;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.validator.FormValidatorBuilder;
import com.quavodor.parent.modules.account.Parser.UserApiParser;
import com.quavodor.parent.modules.account.manager.UserManager;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.TrackingUtils;
import com.quavodor.parent.modules.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

public class ForgotPasswordActivity extends BaseActivity implements OnAPIResponseListener {

    private EditText etEmail;
    private ImageView ivClearText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSetContentView(R.layout.activity_forgot_password, Utils.getStringFromXml(this, R.string.FORGOT_PASSWORD_TITLE), Utils.getHeaderColor(ForgotPasswordActivity.this));
        // These lookups rely on the layout passed to onSetContentView on the line above already
        // being in place.
        etEmail = (EditText) findViewById(R.id.editText_email);
        ivClearText = (ImageView) findViewById(R.id.clearText);
        // The three listeners are field initialisers, which run when the object is constructed, so
        // they are already non-null when onCreate runs.
        etEmail.addTextChangedListener(textIsChanging);
        etEmail.setOnFocusChangeListener(selectionListener);
        ivClearText.setOnClickListener(clearUserNameEditText);
        setOnEditorListener();
        GAManager.sendScreenView(this, "Forgot Password");
        initFireBaseAnaltics("Account Fragment","Forgot Password");
    }

    private void setOnEditorListener() {
        etEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Submits on the IME done action, or on a hardware Enter that arrives as IME_NULL;
                // event is null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || ((actionId == EditorInfo.IME_NULL) && (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    createPasswordClick(null);
                }
                // The keyboard is hidden after every editor action, not only after ones that
                // submit.
                InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }


    /**
     * Takes a View only to match the onClick handler shape; the method never reads it, which is
     * why the editor listener passes null.
     */
    public void createPasswordClick(View view) {
        Utils.hideKeyboardOnLeavingScreen(ForgotPasswordActivity.this, etEmail);

        if (FormValidatorBuilder.buildAppFormValidator(ForgotPasswordActivity.this).isNotBlank(etEmail, "Email or Username required")) {
            if (etEmail.getText().toString().length() >= 5) {
                if (NetworkUtils.isConnected(this)) {
                    // Each of the three callbacks hides this dialog again.
                    showProgressDialog("Please wait...");
                    UserManager userManager = new UserManager(new UserApiParser(), ForgotPasswordActivity.this);
                    // "forget_password" is the request tag handed back to the callbacks; this
                    // class never reads the tag.
                    userManager.forgotPassword("forget_password", etEmail.getText().toString());
                }else
                {
                    showToast("No internet connection");
                }
            } else {
                etEmail.setError("At least 5 char required");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils objTrackingUtils = new TrackingUtils(this);
        HashMap<String, String> trackParam = new HashMap<>();
        trackParam.put("screenName", "forgot_password");
        // This screen always reports a fixed userId of "0".
        trackParam.put("userId", "0");
        objTrackingUtils.sentTrackingRequest(trackParam);
    }

    @Override
    public void onAPIResponse(AppData appData, String requestTag) {
        // A null appData takes the else branch, so handleCommonErrors must cope with null.
        if (appData != null && appData.isSucceeded()) {
            // The success payload is cast to String; the server text is replaced only when it
            // contains the exact phrase below, otherwise it is shown unchanged.
            String message = (String) appData.getData();
            if(message.contains("An email has been sent to your email id"))
                message = "A recovery email has been sent to your email id";

            showToast(message);
            hideProgressDialog();
        } else {
            handleCommonErrors(appData);
            hideProgressDialog();
        }
    }

    @Override
    public void onInternalServerError(String message, String requestTag) {
        showToast( message );
        hideProgressDialog();
    }

    @Override
    public void onAPIParsingException(JSONException e, String requestTag) {
        // Shows the exception's toString, which includes the exception class name as well as its
        // message.
        showToast(e.toString());
        hideProgressDialog();
    }

    private TextWatcher textIsChanging = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shows the icon for any non-empty text, whether or not the field has focus.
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

            // Unlike the watcher, this hides the icon on focus loss even when text remains.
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
}
