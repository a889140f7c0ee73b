// Stand-in for the Facebook SDK 3.x Session (sign-in service, plain stand-in): logs in only as the user a test set with setTestUser; otherwise the login fails.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {
        final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = new ArrayList<>(permissions);
        }
    }

    private static Session activeSession;
    private static JSONObject testUser;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<StatusCallback> callbacks = new ArrayList<>();
    private final List<String> permissions = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private JSONObject user;

    /**
     * The context is ignored here; the SDK reads the app ID and the token cache through it.
     */
    Session(Context context) {
    }

    /**
     * Test hook: the Facebook account the next login signs in as (null: every login fails).
     * It also forgets the active session.
     */
    public static synchronized void setTestUser(JSONObject graphUser) {
        testUser = graphUser;
        activeSession = null;
    }

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Makes a new active session and logs in on the main looper: it opens for the test user when
     * the login UI is allowed, and fails otherwise.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        final Session session = new Session(activity);
        session.addCallback(callback);
        final JSONObject loginUser;
        synchronized (Session.class) {
            activeSession = session;
            loginUser = allowLoginUI ? testUser : null;
        }
        // Opens or fails without showing any login screen, whereas the SDK starts its login
        // activity when the login UI is allowed.
        session.handler.post(new Runnable() {
            @Override
            public void run() {
                if (loginUser != null) {
                    session.user = loginUser;
                    session.permissions.add("public_profile");
                    session.changeState(SessionState.OPENED, null);
                } else {
                    session.changeState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in attempt failed."));
                }
            }
        });
        return session;
    }

    void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void changeState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(new ArrayList<>(permissions));
    }

    /** The signed-in user grants whatever is asked; the callbacks then see OPENED_TOKEN_UPDATED. */
    public void requestNewPublishPermissions(final NewPermissionsRequest request) {
        if (!isOpened()) {
            return;
        }
        // Grants every permission asked without a dialog; the SDK shows one for the user to
        // accept.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isOpened()) {
                    for (String permission : request.permissions) {
                        if (!permissions.contains(permission)) {
                            permissions.add(permission);
                        }
                    }
                    changeState(SessionState.OPENED_TOKEN_UPDATED, null);
                }
            }
        });
    }

    /** The stand-in's login shows no screen, so no activity result belongs to it. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here; the SDK passes its login activity's result to the pending request and
        // returns true for it.
        return false;
    }

    public void closeAndClearTokenInformation() {
        user = null;
        permissions.clear();
        changeState(SessionState.CLOSED, null);
    }

    /** A copy of the signed-in user's Graph JSON, or null when the session is not open. */
    JSONObject getUser() {
        if (!isOpened() || user == null) {
            return null;
        }
        try {
            return new JSONObject(user.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
