/*
 * Keeps a ParentUser serialized in one cache file and sends user requests (send a phone OTP,
 * verify it, fetch the mobile-verified field, post feedback) through the inherited postData,
 * getData and uploadFiles, each carrying the caller's request tag. The two constructors fill
 * different state. The Context one leaves parser and listener to Manager's no-argument
 * constructor. The parser one leaves context null, so the cache methods need an instance built
 * with a Context.
 */
package com.quavodor.parent.account.user;

import android.content.Context;

import com.quavodor.parent.application.ApiURLs;
import com.quavodor.parent.application.model.listener.OnAPIResponseListener;
import com.quavodor.parent.application.model.manager.Manager;
import com.quavodor.parent.application.model.parser.ApiParser;
import com.quavodor.parent.utils.SerializeAndDeserializeBeans;
import com.quavodor.parent.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class UserManager extends Manager {

    private  Context context;
    private static final String USER_FILE_NAME = "user_basic_detail";

    public UserManager(Context context) {
        this.context = context;
    }

    public UserManager(ApiParser apiParser, OnAPIResponseListener apiResponseListener) {
        super(apiParser, apiResponseListener);
    }

    public ParentUser getParentUserFromCache() throws IOException {
        return (ParentUser) SerializeAndDeserializeBeans.getDeSerializedBeanObject(context,
                USER_FILE_NAME);
    }

    /**
     * The old file is cleaned before the new object is written, so the cache holds at most this
     * user; an IOException from either step reaches the caller.
     */
    public void setParentUserInCache(ParentUser parentUser) throws IOException {
        SerializeAndDeserializeBeans.cleanSerializedFile(context, USER_FILE_NAME);
        SerializeAndDeserializeBeans.saveSerializedBeanObject(context, USER_FILE_NAME,
                parentUser);
    }

    public void requestMobileVerification(String reqTag, String mobileNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobileNo);
        postData("https://www.learnportal.example/userapi/verify/phone?op_code=send_otp&version=2", null, params, reqTag);
    }

    /**
     * The device id comes from the context argument, not the field, so this works on an instance
     * built with the parser constructor; userId is inserted into the path as given.
     */
    public void requestMobileVerificationwithOTP(String reqTag, String userId, String mobileNo, String code, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("otp", code);
        params.put("mobile", mobileNo);
        params.put("device_id", Utils.getDeviceId(context));
        postData("https://www.learnportal.example/userapi/users/" + userId + "/verify/phone?mode=3&version=2", null, params, reqTag);
    }

    /**
     * Sends no parameters; the query limits the reply to the profile's is_mobile_verified field.
     */
    public void requestMobileVerificationMissedCall(String reqTag, String userId) {
        getData("https://www.learnportal.example/userapi/users/" + userId + "?fields=profile.is_mobile_verified", null, reqTag);
    }

    /**
     * fileMap must not be null, because size() is called on it; with files the request goes out as
     * an upload, and an empty map sends a plain post.
     */
    public void doPostFeedback(String tag, Map params,HashMap<String,File> fileMap) {
        if(fileMap.size() != 0){
            uploadFiles(ApiURLs.API_FEEDBACK,null,params,fileMap,tag);
        } else {
          postData(ApiURLs.API_FEEDBACK, null, params, tag);
        }
    }

}
