/*
 * Parses the responses of the OTP send and verify calls into AppData, choosing the method by
 * action name; other actions give null. A status of 1 means success and the payload goes into
 * data; otherwise only an error code and message are set. Sending stores the OTP string, verifying
 * stores a boolean.
 */
package com.quavodor.parent.application.model.parser;

import android.text.TextUtils;

import com.quavodor.parent.application.model.data.AppData;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPParser extends ApiParser{

    @Override
    public AppData parseApiResponse(String response, String action) throws JSONException {
        // A null action throws NullPointerException in the string switch; an unknown one falls
        // through to return null.
        switch (action) {
            case "SEND_OTP_SMS_FOR_AUTH":
                return parseSendOtpResponse(response);
            case "VERIFY_OTP":
                return parseVerifyOtpResponse(response);
        }

        return null;
    }

    private AppData parseVerifyOtpResponse(String response) throws JSONException {

        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);

        if (jsonObject.getInt(STATUS) == 1) {

            JSONObject data = jsonObject.getJSONObject(DATA);

            // Success without UserIdentity is reported as error code 0 with a generic message and
            // no data.
            if (data.has("UserIdentity")) {

                JSONObject userIdentity = data.getJSONObject("UserIdentity");

                String verified = userIdentity.optString("verified",null);
                // "1" gives true; a missing, empty or "0" value gives false.
                if(verified!=null && !TextUtils.isEmpty(verified) && !verified.equals("0")){
                    appData.setData(true);
                }else{
                    appData.setData(false);
                }

            } else {
                appData.setErrorCode(0);
                appData.setErrorMessage("Sorry! Something went wrong. Please try again later.");
            }

        } else {
            // getInt and getString throw JSONException if the error object, code or message is
            // absent.
            JSONObject errorObject = jsonObject.getJSONObject(ERROR);

            int errorCode = errorObject.getInt(CODE);
            String errorMessage = errorObject.getString(MESSAGE);
            appData.setErrorCode(errorCode);
            appData.setErrorMessage(errorMessage);

        }


        return appData;
    }

    private AppData parseSendOtpResponse(String response) throws JSONException {
        AppData appData = new AppData();
        JSONObject jsonObject = new JSONObject(response);

        if (jsonObject.getInt(STATUS) == 1) {
            // optJSONObject leaves data unset rather than throwing when data is missing or not an
            // object.
            JSONObject data = jsonObject.optJSONObject(DATA);
            if (data != null) {
                appData.setData(data.optString("otp"));
            }
        } else {
            // The error value is read as text and parsed again as a JSON object.
            JSONObject errorObject = new JSONObject(jsonObject.getString("error"));
            // Only this code passes the server's message through; both branches set error code 0.
            if(errorObject.getString("code").equals("140013")){
                appData.setErrorCode(0);
                appData.setErrorMessage(errorObject.getString("message"));
            }else {
                appData.setErrorCode(0);
                appData.setErrorMessage("Sorry! Something went wrong. Please try again later.");
            }

        }

        return appData;
    }
}
