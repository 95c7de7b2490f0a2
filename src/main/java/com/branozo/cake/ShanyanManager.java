/*
 * Wraps the one-key login SDK in a singleton that initializes it, pre-fetches phone info, opens
 * the authorization page and reports the outcome to native code through nativeLogin. Init and
 * phone-info calls treat code 1022 as success, while the authorization page and login listeners
 * treat 1000 as success. Failures reach native code as the raw code for login errors, 20000000
 * plus the code for page-launch errors, and 30000000 plus the code for phone-info errors.
 */
package com.branozo.cake;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanManager {
    static String TAG = "ShanyanManager";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ShanyanManager _instance = null;
    private OneKeyLoginManager _loginManager = null;
    private Handler _handler = null;
    /**
     * Counts the failed delayed init attempts. It sets both the retry delay and the point where
     * retries stop.
     */
    private int times = 0;
    static int INIT_INTERVAL = 5 * 1000;

    private ShanyanManager() {
        _loginManager = OneKeyLoginManager.getInstance();
        // The handler is read once, at construction. If Main._handler is still null then, every
        // init takes the immediate, single-attempt path.
        _handler = Main._handler;
    }

    static ShanyanManager getInstance() {
        if (_instance == null) {
            _instance = new ShanyanManager();
        }
        return _instance;
    }

    private void _init(final String appID) {
        // Trace of a run that keeps failing: the first call posts an attempt with a delay of 0
        // (times is 0). Each failure increments times and retries, after 5000 ms and then 10000
        // ms. Once times reaches 3, one last immediate attempt runs, and its failure is only
        // logged. Because times only grows, any later init call after three failures goes straight
        // to that single attempt.
        if (_handler == null || times >= 3)
        {
            OneKeyLoginManager.getInstance().init(Main.getContext().getApplicationContext(), appID, new InitListener() {
                @Override
                public void getInitStatus(int code, String result) {
                    if (code == 1022) {
                        Log.i(TAG, "init success.");
                        // Every successful init, whichever path it took, goes on to pre-fetch
                        // phone info.
                        _preGetPhone();
                    }
                    else {
                        Log.e(TAG, String.format("Init error! code: %d, result: %s", code, result));
                    }
                }
            });
        }
        else
        {
            _handler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    OneKeyLoginManager.getInstance().init(Main.getContext().getApplicationContext(), appID, new InitListener() {
                        @Override
                        public void getInitStatus(int code, String result) {
                            if (code == 1022) {
                                Log.i(TAG, "init success.");
                                _preGetPhone();
                            }
                            else {
                                Log.e(TAG, String.format("Init error! code: %d, result: %s", code, result));
                                times++;
                                _init(appID);
                            }
                        }
                    });
                }
            }, INIT_INTERVAL * times);
        }
    }

    /**
     * On success this path only logs and does not pre-fetch phone info. On failure it hands over
     * to the retrying _init.
     */
    private void _startinit(final String appID, boolean isDefault) {
        OneKeyLoginManager.getInstance().init(Main.getContext().getApplicationContext(), appID, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                if (code == 1022) {
                    Log.i(TAG, "init success.");
                }
                else {
                    Log.e(TAG, String.format("Init error! code: %d, result: %s", code, result));
                    _init(appID);
                }
            }
        });
    }

    private void _preGetPhone() {
        // The result is only logged; nothing is reported to native code.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override public void getPhoneInfoStatus(int code, String result) {
                if (code == 1022) {
                    Log.i(TAG, "getPhoneInfo success");
                }
                else {
                    Log.e(TAG, String.format("getPhoneInfo error: code=%d, result=%s", code, result));
                }
            }
        });
    }

    private void _openLoginAuth() {
        // The theme is set before every open, so the page always uses the full-screen layout.
        _loginManager.setAuthThemeConfig(ShanyanConfig.getCJSLandscapeUiConfig(Main.getContext().getApplicationContext()));
        // If the pre-fetch has not succeeded, phone info is fetched first and the page opens only
        // when that fetch returns 1022. Otherwise the failure is reported with 30000000 added; for
        // example, code 1001 is reported as 30001001.
        if (_loginManager.getPreIntStatus()) {
            _loginManager.openLoginAuth(true, _loginAuthListener, _loginListener);
        }
        else {
            _loginManager.getPhoneInfo(new GetPhoneInfoListener() {
                @Override public void getPhoneInfoStatus(int code, String result) {
                    if (code == 1022) {
                        _loginManager.openLoginAuth(true, _loginAuthListener, _loginListener);
                    }
                    else {
                        LoginFail(30000000 + code, result);
                    }
                }
            });
        }
    }

    public static void init(String appID) {
        getInstance()._init(appID);
    }

    public static void openLoginAuth() {
        getInstance()._openLoginAuth();
    }

    static void LoginFail(int code, String msg) {
        nativeLogin(false, msg, code);
    }

    static void LoginSuccess(String token) {
        nativeLogin(true, token, 0);
    }

    private OpenLoginAuthListener _loginAuthListener = new OpenLoginAuthListener() {
        @Override
        public void getOpenLoginAuthStatus(int code, String msg) {
            Log.i("TAG","getOpenLoginAuthStatus:"+code);
            if(code == 1000){
                Log.i(TAG, "授权页成功拉起");
            }
            else {
                // A page that fails to launch is reported with 20000000 added to its code, which
                // keeps it apart from raw login codes.
                LoginFail(20000000 + code, msg);
            }
        }
    };

    private OneKeyLoginListener _loginListener = new OneKeyLoginListener() {
        @Override
        public void getOneKeyLoginStatus(int code, String msg) {
            Log.i("TAG","getOneKeyLoginStatus:"+code);
            if(code == 1000){
                // optString returns an empty string when the key is missing, so a 1000 result
                // without a token still fails. That failure keeps code 1000 and a message with the
                // raw result and the parse error, which is null if the parse succeeded.
                String token = null;
                String err = null;
                try {
                    JSONObject json = new JSONObject(msg);
                    token = json.optString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                    err = e.getMessage();
                }

                if (!TextUtils.isEmpty(token)) LoginSuccess(token);
                else LoginFail(code, String.format("result: %s, err: %s", msg, err));
            }

            else {
                // If msg is not valid JSON, the failure is reported with an empty message and the
                // original code.
                String errMsg = "";
                try {
                    JSONObject json = new JSONObject(msg);
                    errMsg = json.optString("message");
                }
                catch (JSONException e)
                {}
                LoginFail(code, errMsg);
            }
        }
    };

    /**
     * On success, result carries the token and code is 0. On failure, result carries the error
     * text and code carries one of the codes described above.
     */
    static native void nativeLogin(boolean isSuccess, String result, int code);
}
