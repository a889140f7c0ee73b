/*
 * Keeps one process-wide rule set. initAppFormValidatorRulesSingleTon replaces it, and
 * buildAppFormValidator creates it from the bundled asset only when none exists yet. Each public
 * check names a rule, and check reads that rule's JSON object and stops at the first failing test;
 * show then sets or clears the field's error. A rule name absent from the set always passes. The
 * spinner checks and the password match use fixed rule names only for their message texts.
 */
package com.quavodor.parent.application.validator;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quavodor.parent.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks form fields against the app's validation rules (asset validationJson.txt, installed by the
 * splash screen). Each rule may give an empty-field message, minimum and maximum lengths and a
 * pattern, each with its message. A failed field shows the rule's message as its error and takes
 * the focus; a spinner check shows a toast. Every check returns whether the field passed.
 */
public class FormValidatorBuilder {

    private static final String RULES_ASSET = "validationJson.txt";

    private static FormValidatorBuilder singleton;

    private final JSONObject rules;

    private FormValidatorBuilder(JSONObject rules) {
        this.rules = rules;
    }

    public static void initAppFormValidatorRulesSingleTon(Activity activity, JSONObject validationRules) {
        // Each call replaces the shared rule set. Instances handed out earlier keep the rules
        // object they were built with.
        singleton = new FormValidatorBuilder(validationRules);
    }

    /**
     * A screen reached without the splash screen reads the bundled rules itself.
     */
    public static FormValidatorBuilder buildAppFormValidator(Activity activity) {
        if (singleton == null) {
            JSONObject bundledRules = new JSONObject();
            String json = Utils.readJSONFileFromAssetFolder(activity, RULES_ASSET);
            // A missing asset or bad JSON leaves the empty object, and with no rules every
            // rule-based check passes.
            if (json != null) {
                try {
                    bundledRules = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            initAppFormValidatorRulesSingleTon(activity, bundledRules);
        }
        return singleton;
    }

    public boolean isLoginUserNameValid(EditText field) {
        return check(field, "loginUserName");
    }

    public boolean isLoginPasswordValid(EditText field) {
        return check(field, "loginPassword");
    }

    public boolean isEmailIdValid(EditText field) {
        return check(field, "email");
    }

    public boolean isRegistrationPasswordValid(EditText field) {
        return check(field, "registrationPassword");
    }

    public boolean isConfirmPasswordValid(EditText field) {
        return check(field, "confirmPassword");
    }

    public boolean isConfirmPasswordEqualToPassword(EditText password, EditText confirmPassword) {
        // Compares the raw, untrimmed texts exactly, so a trailing space makes them differ. The
        // error is put on the confirm field.
        boolean same = password.getText().toString().equals(confirmPassword.getText().toString());
        return show(confirmPassword, same ? null : message("passwordMatch", "msg"));
    }

    public boolean isMobileNumberValid(EditText field) {
        return check(field, "mobile");
    }

    public boolean isMobileNumberValidWithIsdCode(EditText field) {
        return check(field, "mobileWithIsd");
    }

    public boolean isNameValid(EditText field) {
        return check(field, "name");
    }

    public boolean isOtpValid(EditText field) {
        return check(field, "otp");
    }

    public boolean isNotBlank(EditText field, String message) {
        return show(field, field.getText().toString().trim().isEmpty() ? message : null);
    }

    /**
     * Position 0 of the board spinner is its "Board" prompt.
     */
    public boolean isValidBoardSelected(Context context, Spinner spinner) {
        return isRealChoice(context, spinner, "board");
    }

    /**
     * Position 0 of the class spinner is its "Class" prompt.
     */
    public boolean isValidGradeSelected(Context context, Spinner spinner) {
        return isRealChoice(context, spinner, "grade");
    }

    private boolean isRealChoice(Context context, Spinner spinner, String ruleName) {
        // getSelectedItemPosition is -1 with nothing selected and 0 on the prompt, so only
        // positions of 1 or more count as a choice.
        if (spinner.getSelectedItemPosition() > 0) {
            return true;
        }
        // message gives "" when the rule is absent, so the toast can be empty.
        Toast.makeText(context, message(ruleName, "msg"), Toast.LENGTH_SHORT).show();
        return false;
    }

    private boolean check(EditText field, String ruleName) {
        JSONObject rule = rules.optJSONObject(ruleName);
        if (rule == null) {
            // With no rule the field passes, and any error left from an earlier check is cleared.
            return show(field, null);
        }
        // The value is trimmed first, so "  ab " is measured as 2 characters.
        String value = field.getText().toString().trim();
        String error = null;
        // Tests run in the order empty, too short, too long, pattern, and only the first failure
        // reports. For example, with min_length 6 and a digits-only regex, "12a" gets min_msg, not
        // regex_msg.
        if (value.isEmpty()) {
            // With no empty_msg the default is null, so an empty field passes this rule.
            error = rule.optString("empty_msg", null);
        } else if (rule.has("min_length") && value.length() < rule.optInt("min_length")) {
            // If a rule has min_length but no min_msg, optString gives "", which is not null, so
            // the field still fails, with empty error text.
            error = rule.optString("min_msg");
        } else if (rule.has("max_length") && value.length() > rule.optInt("max_length")) {
            error = rule.optString("max_msg");
        } else if (rule.has("regex") && !value.matches(rule.optString("regex"))) {
            error = rule.optString("regex_msg");
        }
        return show(field, error);
    }

    private String message(String ruleName, String key) {
        JSONObject rule = rules.optJSONObject(ruleName);
        return rule == null ? "" : rule.optString(key);
    }

    private static boolean show(EditText field, String error) {
        // A null error clears the mark from any earlier failed check on this field.
        field.setError(error);
        if (error != null) {
            field.requestFocus();
        }
        return error == null;
    }
}
