/*
 * Signs a user in through the Facebook SDK session. makeMeRequest first makes sure the active
 * session has the email permission, then fetches the user asynchronously and, once it arrives,
 * fetches the profile picture URL at 100dp square. The user is held in graphuser between the two
 * requests. FacebookAuthCallBack receives a failure when no user arrives, otherwise success with
 * an imageurl property that is empty if the picture lookup fails. A second, public picture lookup
 * serves callers that already have a URL to fall back on.
 */
package com.quavodor.parent.modules.account.model;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.quavodor.parent.application.controller.BaseActivity;
import com.quavodor.parent.modules.account.controller.SignInActivity;
import com.quavodor.parent.modules.account.controller.SignUpActivity;
import com.quavodor.parent.modules.utils.Utils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookAuthenticator {

	/**
	 * Set only by the two-argument constructor. makeMeRequest and the private picture lookup both
	 * call it, so those need that constructor.
	 */
	private FacebookAuthCallBack facebookAuthCallBack;
	/**
	 * Written in the me-request callback and read later by the private picture lookup's callback.
	 */
	private GraphUser graphuser;
	private Context context;
	/**
	 * hasEmailPermission checks only its first entry.
	 */
	public final List<String> EMAIL_PERMISSIONS = Arrays.asList("email");

	public FacebookAuthenticator(Context context) {
		this.context = context;
	}

	public FacebookAuthenticator(Context context,
			FacebookAuthCallBack facebookAuthCallBack) {
		this.facebookAuthCallBack = facebookAuthCallBack;
		this.context = context;
	}

	public void makeMeRequest(final Activity activity, final Session session) {
		if (session != null) {
			// Without the email permission this call only asks for new permissions and sends no me
			// request.
			if (!hasEmailPermission()) {
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						activity, EMAIL_PERMISSIONS));
			} else {
				// The progress text depends on the screen type; other activities get no dialog.
				if(activity instanceof SignUpActivity)
				((BaseActivity) activity)
				.showProgressDialog("Signing up...");
				
				else if(activity instanceof SignInActivity)
					((BaseActivity) activity)
					.showProgressDialog("Signing in...");
				
				Request request = Request.newMeRequest(session,
						new Request.GraphUserCallback() {

							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								// Only a user for the still-active session is used. A response
								// for a replaced session, or without a user, is reported as a failure.
								if (session == Session.getActiveSession() && user != null) {
									if (user != null) {
										graphuser = user;
										getFacebookProfilePicWIthSize(
												Integer.toString(Utils.convertDpToPixel(100, context)),
												Integer.toString(Utils.convertDpToPixel(100, context)));
									}
								} else {

									if (response.getError() != null) {
										facebookAuthCallBack.onFacebookAuthFailed(response
												.getError().toString());
									} else {
										facebookAuthCallBack
												.onFacebookAuthFailed("Unable to connect fb");
									}

								}
							}
						});
				request.executeAsync();
			}

		}

	}
	
		
	/**
	 * Fetches the profile picture URL, stores it on the user as "imageurl"
	 * and reports success.
	 */
	private void getFacebookProfilePicWIthSize(String height, String width) {
		
		try {
			Bundle params = new Bundle();
			// redirect=false makes the Graph API answer with JSON holding data.url instead of the
			// image itself.
			params.putBoolean("redirect", false);
			params.putString("height", height);
			params.putString("type", "normal");
			params.putString("width", width);
			new Request(Session.getActiveSession(), "/me/picture", params,
					HttpMethod.GET, new Request.Callback() {
						public void onCompleted(Response response) {
							GraphObject object = response.getGraphObject();
							try {
								JSONObject innerJSONObject = object
										.getInnerJSONObject();
								String imageurl = innerJSONObject.getJSONObject(
										"data").getString("url");
								graphuser.setProperty("imageurl", imageurl);
								facebookAuthCallBack.onFacebookAuthSuccess(graphuser);
							} catch (Exception e) {
								graphuser.setProperty("imageurl", "");
								facebookAuthCallBack.onFacebookAuthSuccess(graphuser);
							}
						}
					}).executeAsync();
		} catch (Exception e) {
			graphuser.setProperty("imageurl", "");
			facebookAuthCallBack.onFacebookAuthSuccess(graphuser);
		}
		
	
	}
	
	public interface FaceBookCallBackForPicImage {
		public void onReceivedFacebookImage(String imgLink);
		}

	/**
	 * Fetches the profile picture URL; on failure the given old URL is reported instead.
	 */
	public void getFacebookProfilePicWIthSize(String height, String width, final String oldUrls, final FaceBookCallBackForPicImage faceBookCallBackForPicImage) {
		// Sends the same picture request. A found URL is passed on; any failure passes oldUrls
		// instead.
		try {
			Bundle params = new Bundle();
			params.putBoolean("redirect", false);
			params.putString("height", height);
			params.putString("type", "normal");
			params.putString("width", width);
			new Request(Session.getActiveSession(), "/me/picture", params,
					HttpMethod.GET, new Request.Callback() {
						public void onCompleted(Response response) {
							GraphObject object = response.getGraphObject();
							try {
								JSONObject innerJSONObject = object
										.getInnerJSONObject();
								String imageurl = innerJSONObject.getJSONObject(
										"data").getString("url");
								faceBookCallBackForPicImage.onReceivedFacebookImage(imageurl);
							} catch (Exception e) {
								faceBookCallBackForPicImage.onReceivedFacebookImage(oldUrls);
							}
						}
					}).executeAsync();
		} catch (Exception e) {
			// returns old url
			faceBookCallBackForPicImage.onReceivedFacebookImage(oldUrls);
		}
	
	}

	/**
	 * Returns false when no session is active.
	 */
	private boolean hasEmailPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains(EMAIL_PERMISSIONS.get(0));
	}

	public interface FacebookAuthCallBack {
		public void onFacebookAuthSuccess(GraphUser graphuser);

		public void onFacebookAuthFailed(String errorMsg);
	}

}
