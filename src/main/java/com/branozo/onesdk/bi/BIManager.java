/*
 * Collects analytics events as JSON strings, adds app, device and user fields to them, keeps them
 * in a private file-backed queue, and posts them in batches of at most ten to a base URL plus
 * biPath. init must succeed first, and until then recordLog drops events. Nothing leaves the queue
 * until a valid user id (non-empty and not "0") is known, either from recordRegisterServiceTimeLog
 * or from a saved game uid. That call also stamps every cached log with the id and sends a
 * one-time install event. The server answers with the strings it accepted, and those are removed
 * from the queue and the file; a failed install send is retried with doubling delays.
 */
package com.branozo.onesdk.bi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.onesdk.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that shares one queue, one in-flight request slot and one current server
 * address among all record calls.
 */
public class BIManager {
    /**
     * Preference key whose saved value, when non-empty, replaces the configured ssoGameToken as
     * the install_token field.
     */
    public static final String SSO_GAME_TOKEN_KEY = "onesdk.sso.game.token";
    public static final String PUSH_TOKEN_PREFS_KEY = "onesdk.push.token";
    public static final String GAME_UID_PREFS_KEY = "onesdk.game.uid";
    public static final String GAME_LEVEL_PREFS_KEY = "onesdk.game.level";
    public static final String FACEBOOK_ID_PREFS_KEY = "onesdk.facebook.id";
    public static final String GOOGLE_ID_PREFS_KEY = "onesdk.google.id";
    public static final String WECHAT_ID_PREFS_KEY = "onesdk.wechat.id";
    public static final String IMEI_PREFS_KEY = "onesdk.imei";
    public static final String MAC_ADDRESS_PREFS_KEY = "onesdk.mac.address";
    public static final String ICCID_PREFS_KEY = "onesdk.iccid";
    public static final String IMSI_PREFS_KEY = "onesdk.imsi";
    public static final String TRACKING_ENABLE_PREFS_KEY = "onesdk.tracking.enable";
    public static final String TRACKING_LIMITED_PREFS_KEY = "onesdk.tracking.limited";
    public static final String MFID_FROM_SERVICE = "onesdk.register.service.mfid";

    /**
     * Created on the first getInstance call and kept for the process; it holds the Context passed
     * to init.
     */
    @SuppressLint("StaticFieldLeak")
    private static BIManager instance = null;
    /**
     * Set once by a successful init; later init calls are ignored and recordLog works only after
     * it is true.
     */
    private boolean initialized = false;
    /**
     * Keeps install sends from overlapping; every exit path of sendInstallLog and both of its
     * callbacks clear it again.
     */
    boolean installInProgress = false;
    private String googleAdid = "";
    private String token;
    private String store;
    private String region;
    /**
     * The configured httpsUrl; while ipAddress still equals it, sends keep using it rather than
     * picking a random alternative.
     */
    private String defaultIpAddress;
    private String ipAddress;
    /**
     * Comma-separated alternative base URLs that chooseIpAddress draws from; it may be empty, and
     * then ipAddress never changes there.
     */
    private String ipUrls;
    private String biPath;
    /**
     * Becomes non-empty only through recordRegisterServiceTimeLog or a valid saved game uid in
     * addUserFields; flushLogQueue sends nothing while it is invalid.
     */
    private String userId = "";
    /**
     * Current install retry delay, doubled after each install failure and capped to 120 before it
     * is used.
     */
    int retryDelaySeconds = 3;
    /**
     * When false, decorateCachedLogs adds an imei field to each cached log.
     */
    private boolean googleServicesAvailable = false;

    private Context context;
    /**
     * In-memory copy of onesdk.cached.dat, one JSON string per event; every change goes back to
     * the file through saveLogQueue.
     */
    private List<String> logQueue;
    /**
     * Non-null while a batch is in flight, so a second flush cannot send the same entries twice;
     * both callbacks reset it.
     */
    private JsonArrayRequest pendingRequest;
    /**
     * Seconds of SystemClock.elapsedRealtime at the last session_start, used to compute
     * session_lifetime.
     */
    private long sessionStartTime = 0;
    private String ssoGameToken;
    /**
     * Set to true at each session start; the first failure afterwards moves ipAddress to a random
     * alternative, and the first success or failure clears it.
     */
    boolean ipNeedsRechoose = true;

    /**
     * Handles batch success: the server returns the accepted strings, those are removed from the
     * queue, and if entries remain another batch is sent, so 23 queued logs go out as 10, 10 and
     * 3.
     */
    private Response.Listener<String[]> responseListener = new Response.Listener<String[]>() {
        @Override
        public void onResponse(String[] response) {
            updateLogQueue(response, true);
            pendingRequest = null;
            ipNeedsRechoose = false;

            if (logQueue.size() > 0) {
                flushLogQueue();
            }
        }
    };

    private BIManager() {

    }

    /**
     * Lazily creates the shared instance; everything else depends on init having stored a context.
     */
    public static BIManager getInstance() {
        if (null == instance) {
            instance = new BIManager();
        }

        return instance;
    }

    /**
     * If the stored value is not a boolean, it is converted from its stored type: "true" gives
     * true, Integer 2 gives true and Float 0.0 gives false. Any other type or a missing key
     * returns false, not defaultValue.
     */
    public boolean getBoolForKey(String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();

            Object obj = prefs.getAll().get(key);

            if (obj instanceof String) {
                return Boolean.parseBoolean(obj.toString());
            } else if (obj instanceof Integer) {
                return Integer.parseInt(obj.toString()) != 0;
            } else if (obj instanceof Float) {
                return Float.parseFloat(obj.toString()) != 0.0f;
            }
        }

        return false;
    }

    /**
     * If the stored value is not a String, its toString is returned instead, so a stored int 5
     * reads as "5".
     */
    public String getStringForKey(String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        try {
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();

            return prefs.getAll().get(key).toString();
        }
    }

    /**
     * Gathers configuration before calling the full init. Manifest meta-data is read first, and
     * each value still empty is then taken from the assets file onesdk.properties. For example,
     * with store set in meta-data but token missing, token comes from the properties file.
     */
    public void init(Context context) {
        if (null == context) {
            return;
        }

        ApplicationInfo ai = null;
        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            // Falls back to the context's own ApplicationInfo, which may carry no metaData, so
            // every value then comes from the properties file.
            ai = context.getApplicationInfo();
        }

        Properties properties = new Properties();
        String store = "";
        String token = "";
        String region = "";
        String httpsUrl = "";
        String ipUrls = "";
        String biPath = "";
        String ssoGameToken = "";

        if (null != ai && null != ai.metaData) {
            store = ai.metaData.getString("onesdk.store");
            token = ai.metaData.getString("onesdk.token");
            region = ai.metaData.getString("onesdk.region");
            httpsUrl = ai.metaData.getString("onesdk.httpsUrl");
            ipUrls = ai.metaData.getString("onesdk.ipUrls");
            biPath = ai.metaData.getString("onesdk.biPath");
            ssoGameToken = ai.metaData.getString("onesdk.ssoGameToken");
        }

        AssetManager assets = context.getAssets();
        if (null != assets) {
            // A missing onesdk.properties raises IOException, which is only logged, so the
            // meta-data values stand alone.
            try (InputStream in = assets.open("onesdk.properties")) {
                properties.load(in);

                if (TextUtils.isEmpty(store)) {
                    store = properties.getProperty("store");
                }
                if (TextUtils.isEmpty(token)) {
                    token = properties.getProperty("token");
                }
                if (TextUtils.isEmpty(region)) {
                    region = properties.getProperty("region");
                }
                if (TextUtils.isEmpty(httpsUrl)) {
                    httpsUrl = properties.getProperty("httpsUrl");
                }
                if (TextUtils.isEmpty(ipUrls)) {
                    ipUrls = properties.getProperty("ipUrls");
                }
                if (TextUtils.isEmpty(biPath)) {
                    biPath = properties.getProperty("biPath");
                }
                if (TextUtils.isEmpty(ssoGameToken)) {
                    ssoGameToken = properties.getProperty("ssoGameToken");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        init(context, token, store, region, httpsUrl, ipUrls, biPath, ssoGameToken);
    }

    /**
     * Runs only once, and only when token, store, region, httpsUrl and ssoGameToken are all
     * non-empty; ipUrls and biPath may be empty. The context must be stored before the cache file
     * is loaded, because loadCachedLogs reads through it.
     */
    public void init(Context context, String token, String store, String region, String httpsUrl, String ipUrls, String biPath, String ssoGameToken) {
        if (!initialized && !TextUtils.isEmpty(token) &&
                !TextUtils.isEmpty(store) &&
                !TextUtils.isEmpty(region) &&
                !TextUtils.isEmpty(httpsUrl) &&
                !TextUtils.isEmpty(ssoGameToken)) {
            this.context = context;
            this.token = token;
            this.store = store;
            this.region = region;
            // Both the current and the default address start as httpsUrl, which keeps random
            // address selection off until a failure after a session start.
            this.ipAddress = httpsUrl;
            this.defaultIpAddress = httpsUrl;
            this.ipUrls = ipUrls;
            this.biPath = biPath;
            this.ssoGameToken = ssoGameToken;

            // Only checks that the Google availability class is on the classpath.
            this.googleServicesAvailable = Utils.hasClass("com.google.android.gms.common.GoogleApiAvailability");

            this.initialized = true;
            this.logQueue = loadCachedLogs();

            // Cached logs are sent only if a valid userId is already known; otherwise
            // flushLogQueue returns at once and they wait.
            if (logQueue.size() > 0) {
                flushLogQueue();
            }

            // With an empty uid this only builds and caches the install body; it sends nothing
            // because the uid check fails.
            this.sendAnonymousInstallLog();
            this.fetchPushToken();
        }
    }

    /**
     * Rejects null, "" and "0", the values treated as "no user yet".
     */
    private boolean isValidId(String id) {
        if (TextUtils.isEmpty(id) || "0".equals(id)) {
            return false;
        }
        return true;
    }

    private void sendAnonymousInstallLog() {
        sendInstallLog("");
    }

    /**
     * Picks a uniformly random entry, e.g. with three URLs and Math.random 0.7, floor(3 * 0.7) = 2
     * selects the third; the result is prefixed to biPath for every request.
     */
    final void chooseIpAddress() {
        if (!TextUtils.isEmpty(ipUrls)) {
            String[] urls = TextUtils.split(ipUrls, ",");
            int i = (int) Math.floor(urls.length * Math.random());
            ipAddress = urls[i];
        }

        Log.i("BIManager", "chooseIPAddress:" + ipAddress);
    }

    /**
     * Sends the install event once per uid, tracked by a preference flag whose key is suffixed
     * with the uid, e.g. "onesdk.install.status42". The body is read from the install cache file
     * when present, so a retry resends the same base event with its original client_time. An
     * invalid uid returns before sending, after the body has been built and cached.
     */
    private void sendInstallLog(final String uid) {
        if (installInProgress) {
            return;
        }

        installInProgress = true;

        String key = "onesdk.install.status";
        if (!TextUtils.isEmpty(uid)) {
            key += uid;
        }

        if (getBoolForKey(key, false)) {
            installInProgress = false;
            return;
        }

        String body = readCachedInstallLog();
        if (TextUtils.isEmpty(body)) {
            body = buildInstallLog();
        }

        if (!isValidId(uid)) {
            installInProgress = false;
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(body);
            // Per-uid fields are added to a copy and never written back to the cache file, so the
            // cached body stays uid-neutral.
            if (!TextUtils.isEmpty(googleAdid)) {
                jsonObject.put("gpid", googleAdid);
            }

            jsonObject.put("userid", uid);
            String imei = getStringForKey(IMEI_PREFS_KEY, "");
            if (TextUtils.isEmpty(imei)) {
                imei = AndroidUtil.getIMEI(context);
                setStringForKey(IMEI_PREFS_KEY, imei);
            }
            jsonObject.put("imei", imei);
            body = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<String> queue = new ArrayList<>();
        queue.add(body);

        // Once the address has left the default, every send picks a fresh random alternative.
        if (!defaultIpAddress.equals(ipAddress)) {
            chooseIpAddress();
        }

        final String requestBody = body;
        final String finalKey = key;

        // The install counts as done only if the server echoes the exact body string; any other
        // reply leaves the flag unset so a later call sends it again.
        JsonArrayRequest request = new JsonArrayRequest(ipAddress + biPath, queue, new Response.Listener<String[]>() {
            @Override
            public void onResponse(String[] response) {
                installInProgress = false;
                BIManager.this.ipNeedsRechoose = false;

                for (String responseStr : response) {
                    if (requestBody.equals(responseStr)) {
                        setBoolForKey(finalKey, true);
                    }
                }

                // Cached logs may have been waiting on userId, so a successful install immediately
                // tries to send them.
                flushLogQueue();
            }
        }, new RetryErrorListener(this, uid)) {
            @Override
            public Request.Priority getPriority() {
                return Request.Priority.IMMEDIATE;
            }
        };

        NetworkVolleyManager.getInstance(this.context).addToRequestQueue(request);
    }

    /**
     * Uses reflection so the code has no compile-time dependency on Firebase. The newer
     * getInstanceId API returns a Task, which gets a proxy OnSuccessListener. When that method is
     * absent, the older synchronous getToken is called. Any reflection failure is logged and no
     * token is recorded.
     */
    private void fetchPushToken() {
        if (!Utils.hasClass("com.google.firebase.iid.FirebaseInstanceId")) {
            return;
        }

        try {
            Class<?> firebaseInstanceId = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            Method getInstanceMethod = firebaseInstanceId.getMethod("getInstance");
            Object instance = getInstanceMethod.invoke(null);

            Method getInstanceIdMethod = null;
            try {
                getInstanceIdMethod = firebaseInstanceId.getMethod("getInstanceId");
            } catch (Exception e) {

            }

            if (null != getInstanceIdMethod) {
                Object task = getInstanceIdMethod.invoke(instance);
                Class<?> onSuccessListener = Class.forName("com.google.android.gms.tasks.OnSuccessListener");
                // The proxy answers every method with null and acts only on onSuccess, reading the
                // token through getToken on the result object.
                Object listener = Proxy.newProxyInstance(onSuccessListener.getClassLoader(), new Class<?>[]{onSuccessListener}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        try {
                            if ("onSuccess".equals(method.getName())) {
                                Object token = args[0].getClass().getMethod("getToken").invoke(args[0]);
                                if (null != token) {
                                    String tokenStr = (String) token;
                                    if (!TextUtils.isEmpty(tokenStr)) {
                                        recordPushToken(tokenStr);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                        return null;
                    }
                });
                Method onSuccessMethod = task.getClass().getMethod("addOnSuccessListener", onSuccessListener);
                onSuccessMethod.invoke(task, listener);
            } else {
                Method getToken = firebaseInstanceId.getMethod("getToken");
                Object token = getToken.invoke(instance);
                if (null != token) {
                    String tokenStr = (String) token;
                    if (!TextUtils.isEmpty(tokenStr)) {
                        recordPushToken(tokenStr);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing while a batch is in flight, while no valid userId is known, or when the queue
     * is empty. Entries stay queued until a success response removes them.
     */
    final void flushLogQueue() {
        if (null != pendingRequest) {
            return;
        }

        if (!isValidId(userId)) {
            return;
        }

        if (logQueue.size() <= 0) {
            return;
        }

        final List<String> array;

        // Copies the first ten entries, so later queue changes cannot alter the batch being sent.
        if (logQueue.size() > 10) {
            array = new ArrayList<>(logQueue.subList(0, 10));
        } else {
            array = new ArrayList<>(logQueue);
        }

        if (!defaultIpAddress.equals(ipAddress)) {
            chooseIpAddress();
        }

        // On failure the batch stays queued and no retry is scheduled here; the next recordLog or
        // a later success triggers another flush.
        pendingRequest = new JsonArrayRequest(ipAddress + biPath, array, responseListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pendingRequest = null;

                if (ipNeedsRechoose) {
                    chooseIpAddress();
                }
                ipNeedsRechoose = false;
            }
        });

        NetworkVolleyManager.getInstance(this.context).addToRequestQueue(pendingRequest);
    }

    /**
     * Records the adjust_init event once per install, using a preference flag. The flag is set
     * right after recordLog, even when recordLog dropped the event because init had not run. The
     * uid is also saved as the game uid unless a valid one is already stored.
     */
    public void recordAdjustInitLog(String adid, String uid) {
        if (TextUtils.isEmpty(adid)) {
            return;
        }
        if (!isValidId(uid)) {
            return;
        }

        if (getBoolForKey("onesdk.adjust.init", false)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("event", "adjust_init");
            json.put("adid", adid);
            json.put("userid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recordLog(json);
        setBoolForKey("onesdk.adjust.init", true);

        String savedUid = getStringForKey(GAME_UID_PREFS_KEY, "");
        if (!isValidId(savedUid)) {
            setStringForKey(GAME_UID_PREFS_KEY, uid);
        }
    }

    /**
     * Fills common, device and user fields in that order. User fields come last and keep a valid
     * userid already in the event. The event is then appended and persisted before any send is
     * attempted.
     */
    public void recordLog(JSONObject data) {
        if (!this.initialized) {
            return;
        }

        addCommonFields(data);
        addDeviceFields(data);
        addUserFields(data);
        updateLogQueue(new String[]{data.toString()}, false);
        flushLogQueue();
    }

    /**
     * Tags the given object in place as a purchase event and records it.
     */
    public void recordPurchaseLog(JSONObject data) {
        try {
            data.put("event", "purchase");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recordLog(data);
    }

    /**
     * Records a push token only when it differs from the last saved one and a valid game uid is
     * saved. The token is stored after recordLog, so an unchanged token is never logged twice.
     */
    public void recordPushToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        String savedToken = getStringForKey(PUSH_TOKEN_PREFS_KEY, "");
        if (token.equals(savedToken)) {
            return;
        }

        String uid = getStringForKey(GAME_UID_PREFS_KEY, "");
        if (!isValidId(uid)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("event", "push_token");
            json.put("device_token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recordLog(json);
        setStringForKey(PUSH_TOKEN_PREFS_KEY, token);
    }

    /**
     * A valid uid becomes the current userId, stamps all cached logs with it, and triggers the
     * install send. The register_service_time event then goes out once per install, guarded by its
     * own flag.
     */
    public void recordRegisterServiceTimeLog(String serviceTime, String uid) {
        if (isValidId(uid)) {
            this.userId = uid;

            this.decorateCachedLogs();
            this.sendInstallLog(uid);
        }

        if (TextUtils.isEmpty(serviceTime) || !isValidId(uid)) {
            return;
        }

        if (getBoolForKey("onesdk.register.service.time", false)) {
            return;
        }

        JSONObject json = new JSONObject();

        try {
            json.put("event", "register_service_time");
            json.put("service_time", serviceTime);
            json.put("userid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recordLog(json);
        setBoolForKey("onesdk.register.service.time", true);

        // Uses an emptiness check, unlike recordAdjustInitLog, so a saved "0" is not replaced
        // here.
        String savedUid = getStringForKey(GAME_UID_PREFS_KEY, "");
        if (TextUtils.isEmpty(savedUid)) {
            setStringForKey(GAME_UID_PREFS_KEY, uid);
        }
    }

    public void recordSessionLog(boolean open) {
        recordSessionLog(null, open);
    }

    /**
     * Uses info itself as the event when given, so the caller's object is modified in place.
     */
    public void recordSessionLog(JSONObject info, boolean open) {
        JSONObject json;
        if (null == info) {
            json = new JSONObject();
        } else {
            json = info;
        }

        try {
            if (open) {
                json.put("event", "session_start");
                sessionStartTime = SystemClock.elapsedRealtime() / 1000;
                // Each new session returns to the default address and allows one fallback to a
                // random alternative on the next failure.
                ipNeedsRechoose = true;
                ipAddress = defaultIpAddress;
            } else {
                json.put("event", "session_end");
                // Lifetime in whole seconds, e.g. start at 1000 s and end at 1300 s gives 300; if
                // no session_start was recorded it is measured from 0.
                long sessionLifetime = SystemClock.elapsedRealtime() / 1000 - sessionStartTime;
                json.put("session_lifetime", sessionLifetime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        recordLog(json);
    }

    public void recordUserIdInstallLog(String uid) {
        this.sendInstallLog(uid);
    }

    /**
     * commit writes synchronously, so the flag is on disk when this returns.
     */
    public void setBoolForKey(String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setGoogleAdid(String adid) {
        this.googleAdid = adid;
    }

    /**
     * Does nothing before a context exists, unlike setBoolForKey and the getters, which need one.
     */
    public void setStringForKey(String key, String value) {
        if (null != context) {
            SharedPreferences prefs = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Stamps every cached log with the current userId and install_token, adding gpid when known
     * and imei when the Google class is absent, then rewrites the whole cache file. An entry that
     * fails to parse is left unchanged.
     */
    private void decorateCachedLogs() {
        //忽略其他，直接使用userId
        if (!isValidId(userId)) {
            return;
        }

        for (int i = 0; i < logQueue.size(); ++i) {
            try {
                JSONObject json = new JSONObject(logQueue.get(i));

                json.put("userid", userId);

                if (!TextUtils.isEmpty(googleAdid)) {
                    json.put("gpid", googleAdid);
                }
                if (!googleServicesAvailable) {
                    String imei = getStringForKey(IMEI_PREFS_KEY, "");
                    if (TextUtils.isEmpty(imei)) {
                        imei = AndroidUtil.getIMEI(context);
                        setStringForKey(IMEI_PREFS_KEY, imei);
                    }
                    json.put("imei", imei);
                }

                String installToken = getStringForKey(SSO_GAME_TOKEN_KEY, "");
                if (!TextUtils.isEmpty(installToken)) {
                    json.put("install_token", installToken);
                }

                logQueue.set(i, json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        saveLogQueue();
    }

    /**
     * Adds app and configuration fields; an unreadable package version falls back to "1.0".
     * client_time is Unix time in seconds.
     */
    private void addCommonFields(JSONObject data) {
        String package_name = context.getPackageName();
        String version;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(package_name, 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "1.0";
        }

        try {
            data.put("app_version", version);
            data.put("store", store);
            data.put("client_time", System.currentTimeMillis() / 1000);
            data.put("region", region);
            data.put("token", token);
            data.put("environment", 1);
            data.put("sdk_version", "1.5");

            // A saved SSO game token takes priority over the configured ssoGameToken.
            String savedInstallToken = getStringForKey(SSO_GAME_TOKEN_KEY, "");
            if (TextUtils.isEmpty(savedInstallToken)) {
                savedInstallToken = ssoGameToken;
            }

            data.put("install_token", savedInstallToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses userid in order: the event's own valid userid, then the saved game uid, which is
     * also copied into userId, then the current userId. level is taken from preferences only when
     * the event has none.
     */
    private void addUserFields(JSONObject data) {
        try {
            String uid = data.optString("userid");
            if (!isValidId(uid)) {
                String savedUid = getStringForKey(GAME_UID_PREFS_KEY, "");

                if (isValidId(savedUid)) {
                    data.put("userid", savedUid);
                    userId = savedUid;
                } else if (isValidId(userId)) {
                    data.put("userid", userId);
                }
            }

            String savedLevel = data.optString("level");
            if (TextUtils.isEmpty(savedLevel)) {
                savedLevel = getStringForKey(GAME_LEVEL_PREFS_KEY, "");
                if (!TextUtils.isEmpty(savedLevel)) {
                    data.put("level", savedLevel);
                }
            }

            // A saved Google id preference wins over the value set through setGoogleAdid.
            String savedGoogleId = getStringForKey(GOOGLE_ID_PREFS_KEY, "");
            if (TextUtils.isEmpty(savedGoogleId)) {
                savedGoogleId = googleAdid;
            }
            if (!TextUtils.isEmpty(savedGoogleId)) {
                data.put("gpid", savedGoogleId);
            }

            String savedFacebookId = getStringForKey(FACEBOOK_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(savedFacebookId)) {
                data.put("fbid", savedFacebookId);
            }

            String savedWechatId = getStringForKey(WECHAT_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(savedWechatId)) {
                data.put("wechat_id", savedWechatId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each hardware identifier is read from preferences first. Only when that is empty is it
     * fetched from the device and saved, so later events reuse the first value.
     */
    private void addDeviceFields(JSONObject data) {
        String android_id = AndroidUtil.getAndroidID(context);

        String imei = getStringForKey(IMEI_PREFS_KEY, "");
        if (TextUtils.isEmpty(imei)) {
            imei = AndroidUtil.getIMEI(context);
            setStringForKey(IMEI_PREFS_KEY, imei);
        }

        String macAddress = getStringForKey(MAC_ADDRESS_PREFS_KEY, "");
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = AndroidUtil.getMacAddress(context);
            setStringForKey(MAC_ADDRESS_PREFS_KEY, macAddress);
        }

        String imsi = getStringForKey(IMSI_PREFS_KEY, "");
        if (TextUtils.isEmpty(imsi)) {
            imsi = AndroidUtil.getIMSI(context);
            setStringForKey(IMSI_PREFS_KEY, imsi);
        }

        String iccid = getStringForKey(ICCID_PREFS_KEY, "");
        if (TextUtils.isEmpty(iccid)) {
            iccid = AndroidUtil.getICCID(context);
            setStringForKey(ICCID_PREFS_KEY, iccid);
        }

        try {
            data.put("device_id", android_id);
            data.put("imei", imei);
            data.put("mac", macAddress);
            data.put("iccid", iccid);
            data.put("imsi", imsi);
            data.put("network", AndroidUtil.getNetworkStatus(context));

            String sim_operator = AndroidUtil.getSimOperator(context);

            // The operator code's first three characters become mcc and the rest mnc, e.g. "46001"
            // gives "460" and "01"; shorter codes add neither.
            if (sim_operator.length() >= 5) {
                data.put("mcc", sim_operator.substring(0, 3));
                data.put("mnc", sim_operator.substring(3));
            }

            String trackingEnable = getStringForKey(TRACKING_ENABLE_PREFS_KEY, "");
            if (!TextUtils.isEmpty(trackingEnable)) {
                data.put("tracking_enabled", trackingEnable);
            }
            String trackingLimited = getStringForKey(TRACKING_LIMITED_PREFS_KEY, "");
            if (!TextUtils.isEmpty(trackingLimited)) {
                data.put("tracking_limited", trackingLimited);
            }

            data.put("language", AndroidUtil.getLanguage());
            data.put("os_name", "Android");
            data.put("os_version", AndroidUtil.getOSVersion());
            data.put("device_name", AndroidUtil.getDeviceModel());
            data.put("is_root", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty queue when the cache file cannot be created, and otherwise its non-blank
     * lines.
     */
    private List<String> loadCachedLogs() {
        List<String> queue = new ArrayList<String>();

        File file = new File(context.getFilesDir(), "onesdk.cached.dat");

        boolean fileExists = file.exists();

        if (!fileExists) {
            try {
                boolean created;

                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return queue;
                }

                if (!created) {
                    return queue;
                }
            } catch (Throwable e) {
                return queue;
            }
        }

        // A file over 512000 bytes is deleted, so opening it then fails, the exception is logged,
        // and the queue starts empty.
        if (file.length() > 500 * 1024) {
            file.delete();
        }

        try {
            FileInputStream stream = context.openFileInput("onesdk.cached.dat");

            if (null != stream) {
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    // saveLogQueue ends each entry with "\n\r"; readLine treats the lone "\r" as a
                    // second, empty line, which is skipped here.
                    if (!TextUtils.isEmpty(line)) {
                        queue.add(line);
                    }
                }

                bufferedReader.close();
                inputStreamReader.close();
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return queue;
    }

    /**
     * Returns the first line of the install cache file. It returns "" when the file cannot be
     * created, and null when the file is empty, which sendInstallLog treats as missing.
     */
    private String readCachedInstallLog() {
        String line = "";

        File file = new File(context.getFilesDir(), "onesdk.cached.install.dat");

        boolean fileExists = file.exists();

        if (!fileExists) {
            try {
                boolean created;

                try {
                    created = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return line;
                }

                if (!created) {
                    return line;
                }
            } catch (Throwable e) {
                return line;
            }
        }

        try {
            FileInputStream stream = context.openFileInput("onesdk.cached.install.dat");

            if (null != stream) {
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                line = bufferedReader.readLine();

                bufferedReader.close();
                inputStreamReader.close();
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return line;
    }

    /**
     * Builds the base install event and overwrites the install cache with it, so later sends reuse
     * exactly this body.
     */
    private String buildInstallLog() {
        JSONObject data = new JSONObject();

        try {
            data.put("event", "install");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addCommonFields(data);
        addDeviceFields(data);
        addUserFields(data);

        try {
            FileOutputStream fs = context.openFileOutput("onesdk.cached.install.dat", Context.MODE_PRIVATE);
            OutputStreamWriter streamWriter = new OutputStreamWriter(fs);

            streamWriter.append(data.toString());
            streamWriter.close();
            fs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data.toString();
    }

    /**
     * Rewrites the whole file from the in-memory queue on every change; a write failure is logged
     * and the in-memory queue stays as it was.
     */
    private void saveLogQueue() {
        try {
            FileOutputStream fs = context.openFileOutput("onesdk.cached.dat", Context.MODE_PRIVATE);
            OutputStreamWriter streamWriter = new OutputStreamWriter(fs);

            for (String log : logQueue) {
                streamWriter.append(log);
                streamWriter.append("\n\r");
            }

            streamWriter.close();
            fs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends logs, or for each echoed string removes one matching entry, so two identical queued
     * logs need two echoes. Both paths lock on the list and rewrite the file.
     */
    private void updateLogQueue(String[] logs, boolean remove) {
        synchronized (logQueue) {
            if (!remove) {
                for (String s : logs) {
                    logQueue.add(s);
                }
            } else {
                for (String s : logs) {
                    for (int j = 0; j < logQueue.size(); ++j) {
                        if (s.equals(logQueue.get(j))) {
                            logQueue.remove(j);
                            break;
                        }
                    }
                }
            }

            saveLogQueue();
        }
    }

    /**
     * Error callback for install sends; it keeps the uid so the delayed retry resends for the same
     * user.
     */
    static class RetryErrorListener implements Response.ErrorListener {
        final BIManager manager;
        final String uid;

        RetryErrorListener(BIManager manager, String uid) {
            this.manager = manager;
            this.uid = uid;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            manager.installInProgress = false;

            if (manager.ipNeedsRechoose) {
                manager.chooseIpAddress();
            }
            manager.ipNeedsRechoose = false;

            // The delay doubles after each use and is capped before scheduling, so retries wait 3,
            // 6, 12, 24, 48, 96 and then 120 seconds each time.
            if (manager.retryDelaySeconds > 120) {
                manager.retryDelaySeconds = 120;
            }

            // The handler binds to the looper of the thread delivering the error, and the retry
            // runs there.
            Handler mainHandler = new Handler();
            mainHandler.postDelayed(new RetryRunnable(this), manager.retryDelaySeconds * 1000);

            manager.retryDelaySeconds *= 2;
            // Also tries to send queued logs, which succeeds only if userId is valid and no batch
            // is in flight.
            manager.flushLogQueue();
        }

        /**
         * Runs the delayed install resend for the stored uid.
         */
        static class RetryRunnable implements Runnable {
            final RetryErrorListener errorListener;

            RetryRunnable(RetryErrorListener errorListener) {
                this.errorListener = errorListener;
            }

            @Override
            public void run() {
                errorListener.manager.sendInstallLog(errorListener.uid);
            }
        }
    }
}
