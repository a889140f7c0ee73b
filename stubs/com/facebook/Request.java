// Stand-in for the Facebook SDK 3.x Graph Request (sign-in service, plain stand-in): answers /me and /me/picture from the session's signed-in user, on the main looper.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(Response response) {
                GraphObject object = response.getGraphObject();
                callback.onCompleted(object == null ? null : new GraphUser(object.getInnerJSONObject()), response);
            }
        });
    }

    public void executeAsync() {
        // Answers on the main looper from the session's stored user, with no network call; the SDK
        // sends the request to the Graph API off the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response response = execute();
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private Response execute() {
        JSONObject user = session == null ? null : session.getUser();
        if (user == null) {
            return new Response(null, new FacebookRequestError("the session is not open"));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        // Only me and me/picture are answered here, and any other path is an error, whereas the
        // SDK sends any path to the Graph API.
        if (path.equals("me")) {
            return new Response(new GraphObject(user), null);
        }
        if (path.equals("me/picture")) {
            Uri.Builder url = Uri.parse("https://graph.facebook.com").buildUpon()
                    .appendPath(user.optString("id")).appendPath("picture");
            for (String key : new String[]{"type", "width", "height"}) {
                if (parameters.getString(key) != null) {
                    url.appendQueryParameter(key, parameters.getString(key));
                }
            }
            try {
                JSONObject data = new JSONObject().put("url", url.build().toString());
                return new Response(new GraphObject(new JSONObject().put("data", data)), null);
            } catch (JSONException e) {
                return new Response(null, new FacebookRequestError(e.getMessage()));
            }
        }
        return new Response(null, new FacebookRequestError("unknown path " + graphPath));
    }
}
