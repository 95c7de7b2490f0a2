// Stand-in for the Shanyan (chuanglan) one-key login SDK's OneKeyLoginManager: a local sign-in
// service. init accepts any non-empty app id, phone info is available only with a ready SIM, and
// the auth page signs in at once with a freshly made token. Codes: 1022 ok / 1023 fail for init and
// phone info, 1000 for the auth page and login. Tests may set the next auth-page or login answer.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class OneKeyLoginManager {
    private static OneKeyLoginManager instance;

    private Context context;
    private boolean preIntStatus;
    private ShanYanUIConfig uiConfig;

    private static int nextAuthCode = 1000;
    private static int nextLoginCode;
    private static String nextLoginMessage;

    public static OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.getInitStatus(1023, "appId is empty");
            return;
        }
        this.context = context;
        listener.getInitStatus(1022, "init success");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (context == null) {
            listener.getPhoneInfoStatus(1023, "not initialized");
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            listener.getPhoneInfoStatus(1023, "SIM card not ready");
            return;
        }
        preIntStatus = true;
        listener.getPhoneInfoStatus(1022, "getPhoneInfo success");
    }

    public boolean getPreIntStatus() {
        return preIntStatus;
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        uiConfig = config;
    }

    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener authListener, OneKeyLoginListener loginListener) {
        if (context == null) {
            authListener.getOpenLoginAuthStatus(1023, "not initialized");
            return;
        }
        int authCode = nextAuthCode;
        String loginMessage = nextLoginMessage;
        nextAuthCode = 1000;
        nextLoginMessage = null;
        if (authCode != 1000) {
            authListener.getOpenLoginAuthStatus(authCode, "auth page failed");
            return;
        }
        authListener.getOpenLoginAuthStatus(1000, "auth page opened");
        if (loginMessage != null) {
            loginListener.getOneKeyLoginStatus(nextLoginCode, loginMessage);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("token", UUID.randomUUID().toString());
            loginListener.getOneKeyLoginStatus(1000, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- test hooks ----

    /** The next openLoginAuth answers the auth page with this code (1000 opens it); used once. */
    public static void setNextAuthResult(int code) {
        nextAuthCode = code;
    }

    /** The next sign-in on the auth page answers this code and message instead of 1000 and a token; used once. */
    public static void setNextLoginResult(int code, String message) {
        nextLoginCode = code;
        nextLoginMessage = message;
    }
}
