/*
 * Signs a user in through Facebook in two asynchronous steps and reports the outcome through
 * FacebookAuthCallBack. makeMeRequest first makes sure the active session holds the email
 * permission, then fetches the user, stores it in graphuser and chains into the private picture
 * request. That request adds the picture url as the "imageurl" property before reporting success.
 * Both steps report through facebookAuthCallBack, so that path needs the two-argument constructor.
 * The public picture overload stands apart: it needs only an active session and hands back either
 * a fresh url or the caller's old one.
 */
package com.quavodor.parent.account.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.quavodor.parent.account.controller.SignInActivity;
import com.quavodor.parent.account.controller.SignUpActivity;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookAuthenticator {
    /**
     * hasEmailPermission checks only the first entry of this list.
     */
    public final List<String> EMAIL_PERMISSIONS = Arrays.asList("email");
    /**
     * The me-request callback writes this field, and the private picture method reads it; that
     * method is called only after the field is set.
     */
    private GraphUser graphuser;
    private Context context;
    private FacebookAuthCallBack facebookAuthCallBack;

    public FacebookAuthenticator(Context context) {
        this.context = context;
    }

    public FacebookAuthenticator(Context context, FacebookAuthCallBack facebookAuthCallBack) {
        this.facebookAuthCallBack = facebookAuthCallBack;
        this.context = context;
    }

    /**
     * When the permission is missing, this must be called twice. The first call only asks for the
     * permission and returns. A later call, with the permission in place, shows a progress dialog
     * and fetches the user. A null session does nothing and reports nothing.
     */
    public void makeMeRequest(final Activity activity, final Session session) {
        if (session != null) {

            // Check for email permission
            if (!hasEmailPermission()) {
                session.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, EMAIL_PERMISSIONS));
                // request for permission.. and come back..
                // on comeback permission is already added
                // go to else
                return;
            } else {
                // Only the sign-up and sign-in screens get a progress dialog; any other activity
                // gets none.
                if (activity instanceof SignUpActivity) {
                    ((BaseActivity) activity).showProgressDialog("Signing up...");
                } else if (activity instanceof SignInActivity) {
                    ((BaseActivity) activity).showProgressDialog("Signing in...");
                }
                Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {

                    @Override
                    public void onCompleted(GraphUser user, Response response) {
                        // A reply for a session that is no longer active is reported as a failure.
                        // So is a reply that carries no user.
                        if (session == Session.getActiveSession() && user != null) {
                            graphuser = user;
                            // The same converted 100dp value is passed as both height and width,
                            // so the picture asked for is square.
                            getFacebookProfilePicWIthSize(Integer.toString(Utils.convertDpToPixel(100.0F, context)), Integer.toString(Utils.convertDpToPixel(100.0F, context)));
                        } else {
                            // A stale session or a missing user with no error attached falls to
                            // the fixed message instead of the error text.
                            if (response.getError() != null) {
                                facebookAuthCallBack.onFacebookAuthFailed(response.getError().toString());
                            } else
                                facebookAuthCallBack.onFacebookAuthFailed("Unable to connect fb");
                        }
                    }
                });
                request.executeAsync();
            }
        }
    }

    /**
     * Fetches the current Facebook user's profile picture url at the given size
     * and reports the user, with the url set as "imageurl", as authenticated.
     *
     * @param height
     * @param width
     */
    private void getFacebookProfilePicWIthSize(String height, String width) {


        // Every path here ends in onFacebookAuthSuccess: a failed picture fetch only leaves
        // imageurl empty and never turns into an auth failure.
        try {
            Bundle parameters = new Bundle();
            // With redirect off, the reply is JSON whose data object holds the url instead of the
            // image itself, and the callback reads that url.
            parameters.putBoolean("redirect", false);
            parameters.putString("height", height);
            parameters.putString("type", "normal");
            parameters.putString("width", width);
            // This uses the currently active session, not the session that was passed to
            // makeMeRequest.
            Request request = new Request(Session.getActiveSession(), "/me/picture", parameters, HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {

                    try {
                        // A missing graph object, data object or url throws here and is caught
                        // below, which still reports success with an empty imageurl.
                        JSONObject graphObject = response.getGraphObject().getInnerJSONObject();
                        JSONObject dataObject = graphObject.getJSONObject("data");
                        String profileurl = dataObject.getString("url");
                        graphuser.setProperty("imageurl", profileurl);
                        facebookAuthCallBack.onFacebookAuthSuccess(graphuser);
                    } catch (Exception e) {
                        graphuser.setProperty("imageurl", "");
                        facebookAuthCallBack.onFacebookAuthSuccess(graphuser);
                    }
                }
            });
            request.executeAsync();
        } catch (Exception e) {
            graphuser.setProperty("imageurl", "");
            facebookAuthCallBack.onFacebookAuthSuccess(graphuser);
        }
    }

    /**
     * Sends the same picture request, but the result goes to the given callback instead of to
     * graphuser: the new url on success, or oldUrls unchanged on any failure, whether thrown while
     * building the request or while reading the reply.
     */
    public void getFacebookProfilePicWIthSize(String height, String width, final String oldUrls,
                                              final FaceBookCallBackForPicImage faceBookCallBackForPicImage) {
        try {
            Bundle parameters = new Bundle();
            parameters.putBoolean("redirect", false);
            parameters.putString("height", height);
            parameters.putString("type", "normal");
            parameters.putString("width", width);
            Request request = new Request(Session.getActiveSession(), "/me/picture", parameters, HttpMethod.GET, new Request.Callback() {
                @Override
                public void onCompleted(final Response response) {
                    try {
                        JSONObject graphObject = response.getGraphObject().getInnerJSONObject();
                        JSONObject dataObject;

                        dataObject = graphObject.getJSONObject("data");
                        String profileurl = dataObject.getString("url");
                        faceBookCallBackForPicImage.onReceivedFacebookImage(profileurl);

                    } catch (Exception e1) {
                        faceBookCallBackForPicImage.onReceivedFacebookImage(oldUrls);
                    }
                }
            });
            request.executeAsync();
        } catch (Exception e) {
            faceBookCallBackForPicImage.onReceivedFacebookImage(oldUrls);
        }
    }

    /**
     * Reads the active session instead of a passed one, so it returns false whenever no session is
     * active.
     */
    private boolean hasEmailPermission() {
        Session session = Session.getActiveSession();
        return (session != null && session.getPermissions().contains(EMAIL_PERMISSIONS.get(0)));
    }

    // callback for facebook authentication

    public interface FacebookAuthCallBack {

        /**
         * Receives graphuser after the picture step; its "imageurl" property may be an empty
         * string.
         */
        void onFacebookAuthSuccess(GraphUser user);

        /**
         * Receives the response error's text, or a fixed message when the reply carried no error.
         */
        void onFacebookAuthFailed(String error);
    }

    //callback for settting new facebook image into account settings
    public interface FaceBookCallBackForPicImage {
        /**
         * Receives the new picture url, or the oldUrls value when the fetch failed.
         */
        void onReceivedFacebookImage(String imageUrl);
    }
}
