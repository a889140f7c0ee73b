/*
 * Holds the app-wide services and shared state behind a static instance that onCreate sets, so
 * getInstance returns null until the application is created. onCreate installs a preference-backed
 * cookie store as the process's default cookie handler before any request runs. The Volley queue,
 * image loader, ORM helper and trackers are then built lazily on first use and kept for the life
 * of the process. When the backend system property is set, the queue's HTTP stack passes each URL
 * through BackendRewriter, and FileDownloaderService applies the same rewrite. Screens share the
 * user, the pictures, the course list and page-view timing through plain getters and setters.
 */
package com.quavodor.parent.application;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quavodor.parent.Progress.model.data.BasicData;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.account.user.ParentUser;
import com.quavodor.parent.application.analytics.mnAnalytics.InternalTrackingManager;
import com.quavodor.parent.application.model.database.ORMDatabaseHelper;
import com.quavodor.parent.application.upgrade.controller.UpgradeVersionPagerActivity;
import com.quavodor.parent.application.webengage.InAppNotificationCallbacksImpl;
import com.quavodor.parent.application.webengage.PushNotificationCallbacksImpl;
import com.quavodor.parent.utils.SharedPrefUtils;
import com.webengage.sdk.android.WebEngage;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The application: one Volley queue for every backend call, the session cookie, the ORM helper,
 * analytics trackers and the state screens share (current user, pictures, page-view referrer).
 */
public class ParentApp extends Application {

    /**
     * The one setting, unset by default: a base such as "http://127.0.0.1:8765". When set, every
     * request of the queue goes to it, keeping the path and query of the URL the code wrote.
     */
    public static final String BACKEND_PROPERTY = "quavodor.backend";

    /**
     * Name of the preference file that PersistentCookieStore reads at start and writes on every
     * change; each entry in it holds one cookie as JSON.
     */
    private static final String COOKIE_PREFS = "session_cookies";

    /**
     * Keys of getTracker's cache; each constant yields one Tracker named after it.
     */
    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Assigned only in onCreate, so it is null before the application is created and this object
     * afterwards.
     */
    private static ParentApp instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ORMDatabaseHelper helper;
    /**
     * The same store the default CookieManager writes to, so cookies set by any response are
     * visible to getCooKie.
     */
    private CookieStore cookieStore;
    private final Map<TrackerName, Tracker> trackers = new EnumMap<TrackerName, Tracker>(TrackerName.class);

    private ParentUser currentUser;
    private Bitmap parentCroppedImage;
    private Bitmap userProfilePicBitmap;
    /** No screen before the first one: an empty referrer, as a null form value fails the request. */
    private String pageViewRefrer = "";
    /**
     * elapsedRealtime of the last setPageViewRefrer call; 0 means no screen has been timed yet.
     */
    private long pageViewStartTime;
    private int pageViewTimeSpent;
    private ArrayList<BasicData> list;

    public static ParentApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Session cookies are kept in preferences, so a relaunch still has the session.
        cookieStore = new PersistentCookieStore(getSharedPreferences(COOKIE_PREFS, MODE_PRIVATE));
        // As the default handler, it serves every HttpURLConnection, which includes Volley's
        // HurlStack and FileDownloaderService's connection. It is installed here, before the first
        // request, so that request's cookies are stored and sent.
        CookieHandler.setDefault(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
        WebEngage.registerPushNotificationCallback(new PushNotificationCallbacksImpl());
        WebEngage.registerInAppNotificationCallback(new InAppNotificationCallbacksImpl());
    }

    /**
     * Built on the first call and reused afterwards. The backend setting is read only at that
     * moment, so changing the property later does not redirect an existing queue; synchronized
     * keeps two threads from building two queues.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            String backend = getBackend();
            if (backend == null) {
                requestQueue = Volley.newRequestQueue(this);
            } else {
                requestQueue = Volley.newRequestQueue(this, new HurlStack(new BackendRewriter(backend)));
            }
        }
        return requestQueue;
    }

    /**
     * The backend setting, trimmed, or null while it is unset.
     */
    public static String getBackend() {
        String backend = System.getProperty(BACKEND_PROPERTY);
        // Blank or whitespace-only values count as unset and give null; surrounding spaces are
        // dropped from a real base.
        return backend == null || backend.trim().isEmpty() ? null : backend.trim();
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }

    public synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // The LruCache counts each entry as size one, so it holds at most 20 bitmaps keyed by
            // URL and drops the least recently used beyond that.
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    public synchronized ORMDatabaseHelper getHelper() {
        if (helper == null) {
            // Obtained once through OpenHelperManager and kept; FileDownloaderService reaches the
            // download-state table through this helper.
            helper = OpenHelperManager.getHelper(this, ORMDatabaseHelper.class);
        }
        return helper;
    }

    public synchronized Tracker getTracker(TrackerName trackerName) {
        // One Tracker per name, created on the first request for it and reused after that.
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, new Tracker(trackerName.name()));
        }
        return trackers.get(trackerName);
    }

    public InternalTrackingManager getInternalTracker() {
        return InternalTrackingManager.getInstance();
    }

    /**
     * Tells WebEngage which parent is using the app; nothing happens while nobody is signed in.
     */
    public void initWebEngageUser() {
        if (SharedPrefUtils.isUserLoggedIn()) {
            WebEngage.get().user().login(getLoggedInUserId());
        }
    }

    /**
     * The stored user id, "-1" when nobody is signed in.
     */
    public String getLoggedInUserId() {
        return SharedPrefUtils.getLoggedInUser();
    }

    public ParentUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(ParentUser currentUser) {
        this.currentUser = currentUser;
    }

    /**
     * The backend's session cookie, or null before any sign-in.
     */
    public Cookie getCooKie() {
        // Returns on the first cookie the store lists, whatever its domain. Only name, value,
        // domain and path are copied into the Apache cookie; expiry and the secure flag are not,
        // and an empty store gives null.
        for (HttpCookie httpCookie : cookieStore.getCookies()) {
            BasicClientCookie cookie = new BasicClientCookie(httpCookie.getName(), httpCookie.getValue());
            cookie.setDomain(httpCookie.getDomain());
            cookie.setPath(httpCookie.getPath());
            return cookie;
        }
        return null;
    }

    /**
     * Shows the picture the parent last saved, if any, in the given view.
     */
    public void setPic(ImageView imageView) {
        if (userProfilePicBitmap != null) {
            imageView.setImageBitmap(userProfilePicBitmap);
        }
    }

    public void setUserProfilePicBitmap(Bitmap userProfilePicBitmap) {
        this.userProfilePicBitmap = userProfilePicBitmap;
    }

    public Bitmap getParentCroppedImage() {
        return parentCroppedImage;
    }

    public void setParentCroppedImage(Bitmap parentCroppedImage) {
        this.parentCroppedImage = parentCroppedImage;
    }

    /**
     * The screen shown before the current one.
     */
    public String getPageViewRefrer() {
        return pageViewRefrer;
    }

    /**
     * Called with each newly shown screen: the seconds spent on the screen it replaces become
     * getPageViewTimeSpent, and the new screen becomes the next referrer.
     */
    public void setPageViewRefrer(String pageViewRefrer) {
        long now = SystemClock.elapsedRealtime();
        // Whole seconds since the previous call, rounded down: a start at 10,000 ms and a call at
        // 14,700 ms gives 4. The first call finds pageViewStartTime at 0 and reports 0.
        pageViewTimeSpent = pageViewStartTime == 0 ? 0 : (int) ((now - pageViewStartTime) / 1000);
        pageViewStartTime = now;
        this.pageViewRefrer = pageViewRefrer;
    }

    public int getPageViewTimeSpent() {
        return pageViewTimeSpent;
    }

    /**
     * The selected child's courses, for the progress tab.
     */
    public ArrayList<BasicData> getList() {
        return list;
    }

    public void setList(ArrayList<BasicData> list) {
        this.list = list;
    }

    /**
     * Nothing reads the testimonials back, so they are not kept.
     */
    public void setTestimonialArrayList(ArrayList<subjectData> testimonialArrayList) {
    }

    /**
     * The launcher's version check hands over what the upgrade page shows; the page opens at once,
     * over whatever screen is showing.
     */
    public void setPullNotificationBundle(Bundle pullNotificationBundle) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context that starts the
        // activity has no task of its own.
        startActivity(new Intent(this, UpgradeVersionPagerActivity.class)
                .putExtras(pullNotificationBundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Logging is on only in debuggable builds.
     */
    public boolean getDebuggingStatus() {
        // FLAG_DEBUGGABLE reflects the manifest's debuggable attribute, which debug builds set.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Replaces the scheme and host (and port) of a URL with the configured backend base.
     */
    public static class BackendRewriter implements HurlStack.UrlRewriter {
        /**
         * Matches the origin at the start of a URL: a scheme (a letter, then letters, digits, +, .
         * or -), then ://, then everything up to the first /, ? or #. That span covers the host,
         * the port and any user info.
         */
        private static final Pattern ORIGIN = Pattern.compile("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*");
        private final String base;

        public BackendRewriter(String base) {
            // One trailing slash is dropped, so appending a path that starts with / leaves a
            // single slash.
            this.base = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        }

        @Override
        public String rewriteUrl(String originalUrl) {
            Matcher matcher = ORIGIN.matcher(originalUrl);
            // Example: with base B, an input whose origin is followed by /v1/user?id=3 becomes
            // B/v1/user?id=3. An input without a scheme, such as a bare path, matches nothing and
            // is returned unchanged.
            return matcher.find() ? base + originalUrl.substring(matcher.end()) : originalUrl;
        }
    }

    /**
     * An in-memory cookie store whose cookies are also written to preferences, one entry per
     * cookie, and read back at start. Cookies without an expiry are kept too.
     */
    private static class PersistentCookieStore implements CookieStore {
        /**
         * The platform's in-memory store does the matching and expiry; this class only mirrors
         * additions and removals into prefs.
         */
        private final CookieStore memory = new CookieManager().getCookieStore();
        private final SharedPreferences prefs;

        PersistentCookieStore(SharedPreferences prefs) {
            this.prefs = prefs;
            // An entry whose absolute expiry has passed is skipped and not restored. An expiry of
            // -1 marks a session cookie, which is restored with a max age of -1.
            long now = System.currentTimeMillis();
            for (Object value : prefs.getAll().values()) {
                try {
                    JSONObject json = new JSONObject((String) value);
                    long expiry = json.getLong("expiry");
                    if (expiry >= 0 && expiry <= now) {
                        continue;
                    }
                    HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                    cookie.setDomain(json.optString("domain", null));
                    cookie.setPath(json.optString("path", null));
                    cookie.setSecure(json.optBoolean("secure"));
                    cookie.setVersion(json.optInt("version"));
                    // The remaining lifetime is recomputed from the stored time: an expiry 90,500
                    // ms from now gives a max age of 90 seconds.
                    cookie.setMaxAge(expiry < 0 ? -1 : (expiry - now) / 1000);
                    String uri = json.optString("uri", null);
                    // The stored URI, if any, goes back with the cookie so that get(URI) matches
                    // as it did before the relaunch; a missing URI adds the cookie without one.
                    memory.add(uri == null ? null : URI.create(uri), cookie);
                } catch (JSONException | RuntimeException e) {
                    // An unreadable entry is skipped.
                }
            }
        }

        /**
         * Cookies with the same name, domain and path share one entry, so a newer one overwrites
         * the older in prefs. A null domain or path appears in the key as the text null.
         */
        private static String key(HttpCookie cookie) {
            return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
        }

        @Override
        public void add(URI uri, HttpCookie cookie) {
            memory.add(uri, cookie);
            // A max age of 0 means the server is deleting the cookie, so its stored entry is
            // removed instead of written.
            if (cookie.getMaxAge() == 0) {
                prefs.edit().remove(key(cookie)).apply();
                return;
            }
            try {
                JSONObject json = new JSONObject();
                json.put("name", cookie.getName());
                json.put("value", cookie.getValue());
                json.put("domain", cookie.getDomain());
                json.put("path", cookie.getPath());
                json.put("secure", cookie.getSecure());
                json.put("version", cookie.getVersion());
                // The max age in seconds becomes an absolute time in milliseconds, so that a later
                // start can work out how much lifetime is left. A negative max age is stored as
                // -1.
                json.put("expiry", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
                json.put("uri", uri == null ? null : uri.toString());
                prefs.edit().putString(key(cookie), json.toString()).apply();
            } catch (JSONException e) {
                // Not kept across a relaunch; it still works in memory.
            }
        }

        @Override
        public List<HttpCookie> get(URI uri) {
            return memory.get(uri);
        }

        @Override
        public List<HttpCookie> getCookies() {
            return memory.getCookies();
        }

        @Override
        public List<URI> getURIs() {
            return memory.getURIs();
        }

        @Override
        public boolean remove(URI uri, HttpCookie cookie) {
            // The prefs entry is removed first, under the same key that add used, whatever the
            // in-memory result turns out to be.
            prefs.edit().remove(key(cookie)).apply();
            return memory.remove(uri, cookie);
        }

        @Override
        public boolean removeAll() {
            // clear empties the whole cookie preference file, which holds nothing but cookie
            // entries.
            prefs.edit().clear().apply();
            return memory.removeAll();
        }
    }
}
