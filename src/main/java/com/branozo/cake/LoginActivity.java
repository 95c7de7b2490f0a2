/*
 * Connects native Cocos2d-x code with a LoginController for platform login. The static signin and
 * signout post work to the UI handler and reach the controller through the static _activity.
 * Results flow back through the listener into the native callbacks, and logout events are sent on
 * to PlatformInterface. Lifecycle steps, activity results, new intents and configuration changes
 * are forwarded to the controller, so onCreate must build it before any of those arrive.
 */
package com.branozo.cake;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.branozo.cake.utils.AndroidBug5497Workaround;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.login.LoginListener;
import com.branozo.onesdk.utils.AndroidUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class LoginActivity extends Cocos2dxActivity {
    /**
     * Created in onCreate. Every forwarded lifecycle method dereferences it, so it must exist
     * before those callbacks run.
     */
    private LoginController _loginController;

    /**
     * Static so the static entry points can reach the controller without an instance. It is set in
     * onCreate and never cleared in this class.
     */
    private static LoginActivity _activity;
    /**
     * Created on the UI thread in onCreate, so it posts to the main looper. Subclasses also post
     * their purchase and notification work through it.
     */
    public static Handler _handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(this);
        _activity = this;
        ELvaChatServiceSdk.setHostActivity(this);
        _handler = new Handler();

        _loginController = new LoginController(this, new LoginListener() {
            @Override
            public void onLogin(boolean success, int platform, String userId, String data) {
                nativeLoginComplete(success, platform, userId, data);
            }

            @Override
            public void onGetUserInfo(String data) {
                nativeGetUserInfo(data);
            }

            @Override
            public void onGetFirends(String data) {
                nativeGetFriends(data);
            }

            @Override
            public void onShareResult(String data) {
            }

            @Override
            public void onAntiAddiction(String data) {
            }

            @Override
            public void onUpdate(boolean isNeedUpdate, int type, String updateInfo) {
            }

            // Only action 3001 is handled, and it is reported to native code as
            // "onPlatformLogout". Every other action is ignored.
            @Override
            public void onExtra(int action) {
                switch (action) {
                    case 3001:
                        PlatformInterface.nativeCallAction("onPlatformLogout", "");
                        break;
                }
            }
        });

        _loginController.onCreate();
    }

    /**
     * With no activity yet, native code gets an immediate failed login on the Null platform
     * channel. Otherwise the login runs later on the UI thread, and its result arrives through
     * onLogin.
     */
    private static void signin(final String data) {
        if (_activity == null) {
            nativeLoginComplete(false, PlatformEnum.Null.getChannel(), "", "");
            return;
        }

        _handler.post(new Runnable() {
            @Override
            public void run() {
                _activity._loginController.login(data);
            }
        });
    }

    /**
     * Uses the same guard as signin, so with no activity it reports a failed login to
     * nativeLoginComplete rather than a logout result.
     */
    private static void signout() {
        if (_activity == null) {
            nativeLoginComplete(false, PlatformEnum.Null.getChannel(), "", "");
            return;
        }

        _handler.post(new Runnable() {
            @Override
            public void run() {
                _activity._loginController.logout();
            }
        });
    }

    /**
     * Implemented in native code. onLogin passes the success flag, platform channel, user id and
     * data string straight through.
     */
    static native void nativeLoginComplete(boolean success, int platform, String userId, String data);

    static native void nativeGetUserInfo(String data);

    static native void nativeGetFriends(String data);

    /**
     * Returns false while no activity exists; otherwise the controller decides. Main combines this
     * answer with its purchase controller's.
     */
    protected static boolean exitGame() {
        if (_activity == null) {
            return false;
        }

        return _activity._loginController.exitGame();
    }

    @Override
    protected void onStart() {
        super.onStart();
        _loginController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        _loginController.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        _loginController.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        _loginController.onResume();
        AndroidUtil.setClipboardValueOnResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        _loginController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _loginController.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        _loginController.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from the controller's teardown are swallowed, so activity destruction always
        // completes.
        try {
            _loginController.onDestroy();
        } catch (Exception e) {
        }
    }
}
