/*
 * Base for screens that make one API request and react to its result. A subclass sets the public
 * request field and then calls getApiResponse, which checks the network, shows the shared dialog
 * and passes the URL and method to an ApiCallManager, with this object as callback and parser.
 * Both success and failure cancel the dialog, and failure also shows a toast.
 */
package com.quavodor.parent.dashboard.utils;

import android.app.Dialog;
import android.content.Context;

import com.androidquery.AQuery;
import com.quavodor.parent.application.listeners.ParseListener;
import com.quavodor.parent.dashboard.model.ApiCallManager;
import com.quavodor.parent.dashboard.model.BaseModel;
import com.quavodor.parent.dashboard.model.Request;
import com.quavodor.parent.utils.NetworkUtils;
import com.quavodor.parent.utils.Utils;

public class BaseUtils implements ApiCallManager.ApiCallbackListener, ParseListener {

	public Dialog dialog;
	public Context context;
	public AQuery aQuery;
	public Request request;

	public BaseUtils(Context context, AQuery aQuery) {
		this.context = context;
		this.aQuery = aQuery;
		dialog = Utils.createDialog(context);
	}

	public void getApiResponse() {
		// When offline, this returns before the dialog is shown, so there is nothing to cancel.
		if (!NetworkUtils.isConnected(context)) {
			Utils.showToast(context, Constants.NO_NETWORK_MESSAGE);
			return;
		}
		Utils.showDialog(dialog);
		ApiCallManager apiCallManager = new ApiCallManager(context, this);
		apiCallManager.getApiData(request.getUrl(), request.getMethodType());
	}

	@Override
	public void onApiSuccess(BaseModel baseModel) {
		Utils.cancelDialog(dialog);
		
	}

	@Override
	public void onApiFailed(String msg) {
		msg = commonOnAPiFailed(msg);
		Utils.showToast(context, msg);
	}

	public String commonOnAPiFailed(String msg) {
		// Null, empty, and the text "null" in any case all become a generic message.
		if (null == msg || msg.equalsIgnoreCase("") || msg.length() == 0
				|| msg.equalsIgnoreCase("null")) {
			msg = "Something went wrong";
		}
		// The dialog is cancelled here so that subclasses that skip the toast still dismiss it.
		Utils.cancelDialog(dialog);
		return msg;
	}

	@Override
	public BaseModel parseResponse(String requestResponse) {
		// getParsedData returns null for a body that is not a JSON object.
		return (BaseModel) CommonUtils.getParsedData(requestResponse);
	}

}
