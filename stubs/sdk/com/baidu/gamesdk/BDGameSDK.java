// Stand-in for the Baidu game SDK (BDGameSDK): a local sign-in and billing service. Sign-in makes
// a user whose id comes from this device's ANDROID_ID; payment never succeeds unless a test's own
// call to setNextPayResult asked for it. All answers are given synchronously. State is static.
package com.baidu.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.PayOrderInfo;

import java.util.UUID;

public class BDGameSDK {
    public static final int PAY_UNPAID = -31;

    private static Context context;
    private static BDPlatformUser user;

    private static IResponse<Void> changeAccountListener;
    private static IResponse<Void> sessionInvalidListener;
    private static IResponse<Long> antiAddictionListener;

    private static int nextLoginResult = 0;
    private static Integer nextPayResult = null;
    private static Activity dialogsClosedOn;

    public static void initApplication(Application application) {
        context = application;
    }

    /** Answers 0 for a setting with a positive app id and a non-empty app key, else -1. */
    public static void init(Activity activity, BDGameSDKSetting sdkSetting, IResponse<Void> response) {
        if (context == null) {
            context = activity.getApplicationContext();
        }
        if (sdkSetting == null || sdkSetting.appId <= 0 || sdkSetting.appKey == null || sdkSetting.appKey.isEmpty()) {
            response.onResponse(-1, "invalid app id or app key", null);
            return;
        }
        response.onResponse(0, "init success", null);
    }

    public static void login(IResponse<Void> response) {
        doLogin(response);
    }

    public static void loginLocal(IResponse<Void> response) {
        doLogin(response);
    }

    private static void doLogin(IResponse<Void> response) {
        int code = nextLoginResult;
        nextLoginResult = 0;
        if (code != 0) {
            user = null;
            response.onResponse(code, code == -20 ? "login cancelled" : "login failed", null);
            return;
        }
        signIn();
        response.onResponse(0, "login success", null);
    }

    private static void signIn() {
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        UUID deviceUuid = UUID.nameUUIDFromBytes(("baidu-uid:" + (androidId == null ? "" : androidId)).getBytes());
        String uid = String.valueOf(deviceUuid.getMostSignificantBits() & Long.MAX_VALUE);
        String token = UUID.randomUUID().toString().replace("-", "");
        String bduss = UUID.randomUUID().toString().replace("-", "");
        user = new BDPlatformUser(uid, bduss, token, "baidu_" + uid.substring(Math.max(0, uid.length() - 6)));
    }

    public static boolean isLogined() {
        return user != null;
    }

    public static String getLoginUid() {
        return user == null ? null : user.getBaiduOAuthUid();
    }

    public static String getLoginAccessToken() {
        return user == null ? null : user.getBaiduOAuthAccessToken();
    }

    public static BDPlatformUser getLoginUser(Context ctx) {
        return user;
    }

    /** No distribution channel is configured in this stand-in, so this is null. */
    public static String getChannel(Context ctx) {
        return null;
    }

    /** Answers 0 with state 1 (authenticated) for a signed-in user, else -1 with no state. */
    public static void queryLoginUserAuthenticateState(Context ctx, IResponse<Integer> response) {
        if (user == null) {
            response.onResponse(-1, "not logged in", null);
        } else {
            response.onResponse(0, "authenticated", 1);
        }
    }

    public static void setSuspendWindowChangeAccountListener(Activity activity, IResponse<Void> listener) {
        if (context == null) {
            context = activity.getApplicationContext();
        }
        changeAccountListener = listener;
    }

    public static void setSessionInvalidListener(IResponse<Void> listener) {
        sessionInvalidListener = listener;
    }

    public static void setAntiAddictionListener(IResponse<Long> listener) {
        antiAddictionListener = listener;
    }

    /** Answers -31 (unpaid) unless setNextPayResult chose the answer for this one payment. */
    public static void pay(Activity activity, PayOrderInfo orderInfo, String notifyUrl, IResponse<PayOrderInfo> response) {
        if (user == null) {
            response.onResponse(PAY_UNPAID, "not logged in", orderInfo);
            return;
        }
        int code = nextPayResult == null ? PAY_UNPAID : nextPayResult;
        nextPayResult = null;
        String desc;
        switch (code) {
            case 0: desc = "paid"; break;
            case -30: desc = "payment cancelled"; break;
            case PAY_UNPAID: desc = "unpaid"; break;
            default: desc = "payment result " + code; break;
        }
        response.onResponse(code, desc, orderInfo);
    }

    public static void gameExit(Activity activity, OnGameExitListener listener) {
        listener.onGameExit();
    }

    // No dialogs, float view, update check or lifecycle work exist in this stand-in; a forced
    // close is only remembered, for tests.
    public static void forceCloseDialog(Activity activity) {
        dialogsClosedOn = activity;
    }

    public static void showFloatView(Activity activity) {
    }

    public static void queryGameUpdateInfo(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void reportUserData(String data) {
    }

    // ---- test hooks ----

    /** The next login/loginLocal answers this code (default 0); used once, then back to 0. */
    public static void setNextLoginResult(int code) {
        nextLoginResult = code;
    }

    /** The next pay answers this code; used once, then back to -31 (unpaid). */
    public static void setNextPayResult(int code) {
        nextPayResult = code;
    }

    /** Fires the float-window account-switch listener; code 0 signs in afresh (new token) first. */
    public static void fireAccountSwitch(int code) {
        if (code == 0) {
            signIn();
        }
        if (changeAccountListener != null) {
            changeAccountListener.onResponse(code, code == 0 ? "account changed" : "account change failed", null);
        }
    }

    /** Fires the session-invalid listener; code 0 signs the user out first. */
    public static void fireSessionInvalid(int code) {
        if (code == 0) {
            user = null;
        }
        if (sessionInvalidListener != null) {
            sessionInvalidListener.onResponse(code, "session invalid", null);
        }
    }

    /** Fires the anti-addiction listener with the remaining play time. */
    public static void fireAntiAddiction(int code, long remaining) {
        if (antiAddictionListener != null) {
            antiAddictionListener.onResponse(code, "anti-addiction", remaining);
        }
    }

    /** The activity that forceCloseDialog was last called with, or null. */
    public static Activity dialogsClosedOn() {
        return dialogsClosedOn;
    }

    /** Clears all state: user, listeners, context and pending results. */
    public static void reset() {
        context = null;
        user = null;
        changeAccountListener = null;
        sessionInvalidListener = null;
        antiAddictionListener = null;
        nextLoginResult = 0;
        nextPayResult = null;
        dialogsClosedOn = null;
    }
}
