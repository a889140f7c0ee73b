/*
 * Base class for screens that fetch one API request. A subclass sets the public request field,
 * then calls getApiResponse, which checks connectivity, shows the dialog made in the constructor,
 * and passes the URL and method type to an ApiCallManager, handing it this object. Success only
 * closes the dialog. Failure turns the code into a message, closes the dialog and shows the
 * message as a toast. parseResponse maps the body through CommonUtils.getParsedData. Subclasses
 * override these hooks to add their own handling.
 */
package com.quavodor.parent.modules.dashboard.utils;

import android.app.Dialog;
import android.content.Context;

import com.androidquery.AQuery;
import com.quavodor.parent.modules.dashboard.listeners.ParseListener;
import com.quavodor.parent.modules.dashboard.model.ApiCallManager;
import com.quavodor.parent.modules.dashboard.model.BaseModel;
import com.quavodor.parent.modules.dashboard.model.Request;
import com.quavodor.parent.modules.utils.NetworkUtils;
import com.quavodor.parent.modules.utils.Utils;

public class BaseUtils implements ApiCallManager.ApiCallbackListener, ParseListener {
	public Context context;
	public AQuery aQuery;
	public Request request;
	public Dialog dialog;
	 public BaseUtils(Context context, AQuery aQuery) {
			super();
			this.context = context;
			this.aQuery = aQuery;
			dialog=Utils.createDialog(context);
		}

	 public void getApiResponse() {
			// With no network, a toast is shown and the method returns before the dialog or the
			// call, so no callback fires.
			if (!NetworkUtils.isConnected(context)) {
				Utils.showToast(context,
						Constants.NO_NETWORK_MESSAGE);
				return;
			}
			Utils.showDialog(dialog);
			ApiCallManager apiManager = new ApiCallManager(context, this);
			// request must already be set. A null request throws here, after the dialog is already
			// showing.
			apiManager.getApiData(request.getUrl(), request.getMethodType());
		}
	 @Override
			public void onApiSuccess(BaseModel response) {
			 Utils.cancelDialog(dialog);
		 }
	 @Override
	    public void onApiFailed(String wsCode) {

		 String errorMessage = commonOnAPiFailed(wsCode);
	        Utils.showToast(context, errorMessage);
	    }
	public String commonOnAPiFailed(String errorMessage) {
		// Null, empty or the literal text "null" (any case) all become "Something went wrong". Any
		// other text, such as "404", is returned unchanged.
		if (errorMessage == null || errorMessage.equalsIgnoreCase("")
				|| errorMessage.length() == 0
				|| errorMessage.equalsIgnoreCase("null")) {
			errorMessage = "Something went wrong";

		}
		Utils.cancelDialog(dialog);
		return errorMessage;

}
	 @Override
		public BaseModel parseResponse(String results) {
			return CommonUtils.getParsedData(results);
		}
	
	 
}
