/*
 * Adapts the BDGameSDK login to the LoginPlatform callbacks. login and loginLocal start a login;
 * on result 0 the user's authentication state is queried, and the SDK's uid and access token are
 * then passed to callbackLogin as a success. Result -20 reports a cancel and any other code a
 * failure. onCreate registers three SDK listeners: an account switch from the floating window and
 * a session invalidation both call restartGame, while the anti-addiction listener closes the SDK
 * dialog.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.IResponse;
import com.branozo.onesdk.PlatformEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduNetPlatform extends LoginPlatform {
    private final String TAG = "BaiduPlatform";
    private static BaiduNetPlatform _baiduNetPlatform;

    public BaiduNetPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);

        _platform = PlatformEnum.Baidu;
        // The most recently constructed instance replaces any earlier one in the static field.
        _baiduNetPlatform = this;
    }

    public static BaiduNetPlatform getInstance(){
        // Returns null until a constructor has run.
        return  _baiduNetPlatform;
    }

    @Override
    protected void login(String type) {
        BDGameSDK.login(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("login", "this resultCode is " + resultCode);
                switch (resultCode) {
                    case 0:
                        // 登录成功
                        BDGameSDK.showFloatView(_activity);
                        getUserInfo();
                        break;
                    case -20:
                        // 用户取消
                        callbackLogin(false, _platform.getChannel(), "user cancel:" + resultCode);
                        break;
                    default:
                        // 登录失败
                        callbackLogin(false, _platform.getChannel(), "login fail:" + resultCode);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        setSuspendWindowChangeAccountListener();
        setSessionInvalidListener();
        setAntiAddictionListener();
    }

    private  void getUserInfo(){
        // Success is reported for any result code of this query, using whatever uid and token the
        // SDK holds at that moment.
        BDGameSDK.queryLoginUserAuthenticateState(_activity, new IResponse<Integer>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                String accessToken = BDGameSDK.getLoginAccessToken();

                JSONObject extraJson = new JSONObject();
                try {
                    // putOpt leaves accessToken out when the token is null, instead of throwing.
                    extraJson.putOpt("accessToken", accessToken);
                }
                catch (Exception e){}
                String userId = BDGameSDK.getLoginUid();
                // The extra JSON is passed through LoginUserInfoManager.appendLoginUserInfoJson
                // with the uid and an empty string before it is handed to callbackLogin.
                callbackLogin(true, _platform.getChannel(), userId, LoginUserInfoManager.appendLoginUserInfoJson(extraJson, userId, ""));

            }
        });

    }
    public void loginLocal() {
        // Same result handling as login, but the user query is written inline and the floating
        // view is not shown.
        BDGameSDK.loginLocal(new IResponse<Void>() {

            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                Log.d("login", "this resultCode is " + resultCode);
                switch (resultCode) {
                    case 0:
                        // 登录成功
                        BDGameSDK.queryLoginUserAuthenticateState(_activity, new IResponse<Integer>() {
                            @Override
                            public void onResponse(int resultCode, String resultDesc, Integer extraData) {
                                String accessToken = BDGameSDK.getLoginAccessToken();
                                JSONObject extraJson = new JSONObject();
                                try {
                                    extraJson.putOpt("accessToken", accessToken);
                                }
                                catch (Exception e){}
                                String userId = BDGameSDK.getLoginUid();
                                callbackLogin(true, _platform.getChannel(), userId, LoginUserInfoManager.appendLoginUserInfoJson(extraJson, userId, ""));
                            }
                        });
                        break;
                    case -20:
                        // 用户取消
                        callbackLogin(false, _platform.getChannel(), "user cancel:" + resultCode);
                        break;
                    default:
                        // 登录失败
                        callbackLogin(false, _platform.getChannel(), "login fail:" + resultCode);
                        break;
                }
            }
        });
    }

    // 悬浮窗中切换账号回调
    private void setSuspendWindowChangeAccountListener(){
        // A successful switch goes through restartGame rather than callbackLogin; cancel and
        // failure show a toast and report a failed login, as login does.
        BDGameSDK.setSuspendWindowChangeAccountListener(_activity, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                switch (resultCode) {
                    case 0:
                        // 切换账号成功
                        Toast.makeText(_activity, "账号已更改，需要重新登录", Toast.LENGTH_LONG).show();
                        // 重新启动游戏
                        restartGame();
                        break;
                    case -20:
                        // 取消
                        Toast.makeText(_activity, "登录取消", Toast.LENGTH_LONG).show();
                        callbackLogin(false, _platform.getChannel(), "user cancel:" + resultCode);
                        break;
                    default:
                        // 失败
                        Toast.makeText(_activity, "登录失败", Toast.LENGTH_LONG).show();
                        callbackLogin(false, _platform.getChannel(), "login fail:" + resultCode);
                        break;
                }
            }
        });
    }

    // Session 失效回调
    private void setSessionInvalidListener(){
        BDGameSDK.setSessionInvalidListener(new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Only result 0 triggers a restart; other codes are ignored.
                if (resultCode == 0) {
                    // 重新启动游戏
                    restartGame();
                }
            }
        });
    }
    public void setAntiAddictionListener (){
        BDGameSDK.setAntiAddictionListener(new IResponse<Long>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Long extraData) {
                // Closes the SDK dialog on every callback, whatever the resultCode or extraData.
                BDGameSDK.forceCloseDialog(_activity);
            }
        });
    }

    // 重新启动
    private void restartGame() {
        // The restart itself is left to the listener's onExtra handler; this class only forwards
        // the code.
        _listener.onExtra(3001);
    }

    public void reportUserData() {
        // Sends fixed literal role values, not data supplied by the caller; a JSONException is
        // only printed.
        JSONObject roleData = new JSONObject();
        try {
            roleData.put("nick", "齐天大圣");// 角色名
            roleData.put("role", "战士");// 角色职业
            roleData.put("region", "中国");// 角色所属区
            roleData.put("server", "001");// 服务器ID
            roleData.put("level", 88);// 角色等级
            roleData.put("power", 99999);// 角色战力
            BDGameSDK.reportUserData(roleData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
