/*
 * Checks user input read from form views before it is used. Each method trims the view text in
 * most cases, runs its rules in a fixed order, and on the first rule that fails shows a short
 * Toast and returns false; it returns true only when every rule passes. Because checks stop at the
 * first failure, their order decides which message the user sees. Email format is checked by
 * eMailValidation, and the combined email or mobile check passes the mobile field to
 * FormValidatorBuilder.
 */
package com.quavodor.parent.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavodor.parent.R;
import com.quavodor.parent.application.validator.FormValidatorBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidateUtils {
        public static boolean validateName(Context context, EditText field)
        {
            // Rules apply to the trimmed text: it must not be empty, may hold only letters and
            // spaces, and may be at most 100 characters. Example: " Ann Lee " passes, while "Ann2"
            // fails with the alphabets message.
            if(field.getText().toString() == null || field.getText().toString().trim().length() == 0)
            {
                Toast.makeText(context, "Please enter your name", Toast.LENGTH_SHORT).show();
                return false;
            }
            if(field.getText().toString() != null && !field.getText().toString().trim().matches("[a-zA-Z ]+"))
            {
                Toast.makeText(context, "Name should contain only alphabets (capital or small)", Toast.LENGTH_SHORT).show();
                return false;
            }
            // Inner spaces count toward the limit, so a trimmed name of 101 characters fails.
            if (field.getText().toString().trim().length() > 100) {
                Toast.makeText(context, "Name can not be more than 100 characters", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        public static boolean validateEmail(Context context, EditText field)
        {
            // The empty check runs first, so blank input shows the empty message and never reaches
            // the format check.
            if(field.getText() == null || field.getText().toString().trim().length() == 0)
            {
                Toast.makeText(context, context.getResources().getString(R.string.email_id_field_empty_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
            if(!eMailValidation(field.getText().toString().trim()))
            {
                Toast.makeText(context, context.getResources().getString(R.string.invalid_email_id_msg), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        public static boolean validatePassword(Context context, EditText field)
        {
            // The length check runs before the empty check and only applies to non-empty text.
            // Example: "abc" (3) or a 21-character password shows wrong_pwd_msg, while "   " trims
            // to empty and shows pwd_field_empty_msg. If field is null, both checks are skipped
            // and the method returns true.
            if(field != null && !TextUtils.isEmpty(field.getText().toString().trim())
                    && (field.getText().toString().trim().length() < 4 || field.getText().toString().trim().length() > 20)){
                Toast.makeText(context, context.getResources().getString(R.string.wrong_pwd_msg), Toast.LENGTH_SHORT).show();
                return false;
            }

            if(field != null && TextUtils.isEmpty(field.getText().toString().trim())) {
                Toast.makeText(context, context.getResources().getString(R.string.pwd_field_empty_msg), Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        public static boolean validateBoard(Context context, TextView field) {
            String data = field.getText().toString();
            // The text is not trimmed, so only zero-length text fails; a single space passes.
            if (data != null && data.length() == 0) {
                Toast.makeText(context, "Please select your board", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        public static boolean validateClass(Context context, TextView field) {

            String data = field.getText().toString();
            // Same rule as validateBoard: only zero-length, untrimmed text fails.
            boolean result = (data != null) & (data.length() == 0);
            if (result) {
                Toast.makeText(context, "Please select your class", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }

        public static boolean validatePhoneNumber(Context context, EditText field)
        {
            if(field.getText() == null || field.getText().toString().trim().length() == 0)
            {
                Toast.makeText(context, "Please enter your mobile number ", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Only the trimmed length is checked, 9 to 15 characters inclusive; the characters
            // themselves are not checked here.
            if ( field.getText().toString().trim().length() < 9 || field.getText().toString().trim().length() > 15 )
            {
                Toast.makeText(context, "Invalid mobile number", Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }

        public static boolean eMailValidation(String email)
        {
            Pattern emailPattern= Pattern.compile(".+@.+\\.[a-z]+");
            Matcher emailMatcher = emailPattern.matcher(email);
            return emailMatcher.matches();
        }

        public static boolean validateEmailORMobile(Activity activity, EditText emailField,
                                                    EditText mobileField)
        {
            // Fails only when both fields are blank after trimming.
            if((emailField.getText() == null || emailField.getText().toString().trim().length() == 0) && (
                    mobileField.getText() == null || mobileField.getText().toString().trim().length() == 0))
            {
                Toast.makeText(activity, "Please enter your Email id or mobile number ", Toast.LENGTH_SHORT).show();
                return false;
            }

            // The email format is checked only when the email field is non-blank.
            if(emailField.getText() != null && emailField.getText().toString().trim().length() != 0) {

                if(!eMailValidation(emailField.getText().toString().trim()))
                {
                    Toast.makeText(activity, activity.getResources().getString(R.string.invalid_email_id_msg), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            // Reached whenever the email is blank or well-formed; the mobile field is then checked
            // in either case by the validator built for this activity.
            FormValidatorBuilder formValidatorBuilder = FormValidatorBuilder.buildAppFormValidator(activity);
            boolean isValid = formValidatorBuilder.isMobileNumberValid(mobileField);
            if (!isValid) {
                Toast.makeText(activity, "Invalid mobile number", Toast.LENGTH_SHORT).show();

                return false;
            }
            return true;
        }

        public static boolean validateField(Context context, TextView field)
        {
            // The text is trimmed, so whitespace-only input fails with the same message as empty
            // input.
            if(field.getText().toString() == null || field.getText().toString().trim().length() == 0)
            {
                Toast.makeText(context, "Please enter details", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
}
