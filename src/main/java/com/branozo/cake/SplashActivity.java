/*
 * Runs the splash screen that checks privacy consent and then opens the game's main activity.
 * onCreate fetches a remote config for this app version, inflates the splash layout and hides the
 * health advice panel. Each onResume queues startGameActivity, which shows the agreement dialog
 * until the user accepts, or else moves on to the advice panel. hideHealthFlag, set by the config
 * response, decides whether the panel is shown for 2000 ms or skipped before confirmStartGame
 * launches Main and finishes. One Handler carries every delayed step, so onPause drops them all at
 * once.
 */
package com.branozo.cake;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.branozo.cake.utils.FullScreenUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.branozo.cake.utils.SharedPreferencesUtil;
import com.branozo.cake.widgets.AgreementDialog;
import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each step of the flow after onCreate runs on the main thread, through Handler posts and dialog
 * callbacks.
 */
public class SplashActivity extends Activity {
    private AgreementDialog agreementDialog;
    /**
     * Built on the first decline and reused afterwards; its agree callback leads back into
     * startGameActivity.
     */
    private AgreementDialog tipDialog;
    private Handler handler;
    private LinearLayout splashLayout;

    private PermissionHelper _permissionHelper = null;//权限帮助类
    private List<String> _permissionsNeeded;//该权限列表中存在的权限列表

    /**
     * These policy pages are passed to gotoPrivacyAgreement by the agreement dialog's link
     * callbacks.
     */
    private final String PrivacyAgreement = "https://oper.cdn.example/package/cake/policy/privacy.html";
    private final String TermsOfUse = "https://oper.cdn.example/package/cake/policy/useragreement.html";
    private final String ChildPrivacyProtection = "https://oper.cdn.example/package/cake/policy/childrenprivacypolicy.html";
    /**
     * The app's versionName is appended to this prefix to form the config request address.
     */
    private final String loginConfigUrlPrefix = "https://cake.cdn.example/test/object/login_config_";
    private LinearLayout healthyGameAdviceLin;
    /**
     * Only the config response sets this; showHealthGameAdviceLin reads it once, at the moment it
     * runs.
     */
    private boolean hideHealthFlag = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //是否隐藏健康游戏忠告
        String version = "";
        // A failed lookup is ignored and the request is still sent.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // The request is asynchronous, so a response that arrives after showHealthGameAdviceLin
        // has run no longer changes the flow.
        StringRequest stringRequest = new StringRequest(loginConfigUrlPrefix + version,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // A missing key defaults to 1, so only an explicit 0 hides the panel;
                            // unparsable JSON and network errors leave it shown.
                            int gameadvice = object.optInt("gameadvice", 1);
                            if (gameadvice == 0) {
                                hideHealthFlag = true;
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Each attempt times out after 2500 ms, with the library's default retry count and
        // backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkVolleyManager.getInstance(this).addToRequestQueue(stringRequest);


        //1.隐藏状态栏
        FullScreenUtil.setFullScreen(this);

        //2.布局
        int layoutId = getResources().getIdentifier("splash_activity", "layout", getPackageName());
        // For these two package names another layout is used; layouts are looked up by name at
        // runtime, so the chosen name must exist in the package's resources.
        if ("com.branozo.cake.bilibili".equals(getPackageName())||"com.branozo.cake.m4399".equals(getPackageName())) {
            layoutId = getResources().getIdentifier("splash_platform_activity", "layout", getPackageName());
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(layoutId, null);
        // The view is added on top of the window content; nothing there is replaced.
        addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int idSplashLayout = LoadResourceUtil.getInstance().getId(this, "id_splash_layout");
        int idHealthLay = LoadResourceUtil.getInstance().getId(this, "healthy_game_advice_lin");
        // Both views must exist in the inflated layout; the advice panel stays hidden until
        // showHealthGameAdviceLin swaps it with the splash view.
        splashLayout = this.findViewById(idSplashLayout);
        healthyGameAdviceLin = this.findViewById(idHealthLay);
        splashLayout.setVisibility(View.VISIBLE);
        healthyGameAdviceLin.setVisibility(View.GONE);

        //3.关闭对话框
        try{
            // Failures inside are already caught there; this catch only guards the call as a
            // whole.
            closeAndroidPDialog();
        }catch (Exception e){
        }
    }

    /**
     * 权限回调执行
     */
    private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {
        // Codes 100 and 200 both start the flow; 301 checks the list again and requests only the
        // permissions still missing.
        @Override
        public void requestComplete(int resultCode, String permission) {
            if (resultCode == 100
                    || resultCode == 200) {
                //启动游戏
                startGameActivity();
            } else if (resultCode == 301) {
                //重新检查并申请缺失的权限
                _permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
                _permissionHelper.requestPermission(_permissionsNeeded);
            }
        }
    };

    /**
     * 权限回调接收，转发给PermissionHelper
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (_permissionHelper != null) {
            _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Created here, before anything else posts to it; onPause and the later delayed steps rely
        // on it, and onResume always runs before them.
        if (handler == null) {
            handler = new Handler();
        }
        // Each resume schedules startGameActivity again after 500 ms; onPause drops it if it has
        // not run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameActivity();
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Steps still queued are dropped; the next onResume queues startGameActivity again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (_permissionHelper != null) {
            _permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Chooses the path by the stored first-launch flag; a returning user sees the advice step
     * about 1500 ms after resume (500 ms from onResume plus 1000 ms here).
     */
    private void startGameActivity() {
        //查询是否首次启动
        boolean firstFlag = SharedPreferencesUtil.getInstance(SplashActivity.this).getFirstFlag();
        if (firstFlag) {
            //首次启动
            if (agreementDialog == null) {
                // The dialog is built once; later resumes show this same instance again.
                agreementDialog = new AgreementDialog.Builder(SplashActivity.this).setAgreementClickCall(new AgreementDialog.AgreementClickCall() {
                    @Override
                    public void onAgreeButtonClick() {
                        //关闭对话框，显示健康游戏界面
                        SharedPreferencesUtil.getInstance(SplashActivity.this).putFirstFlag(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHealthGameAdviceLin();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onDisagreeButtonClick() {
                        // Declining keeps the first-launch flag set, so the tip dialog's agree
                        // path shows this agreement dialog again.
                        showTipDialog();
                    }

                    @Override
                    public void onUserButtonClick() {
                        // Opening the browser pauses this activity; on return, onResume queues
                        // startGameActivity again and the dialog is shown once more.
                        gotoPrivacyAgreement(TermsOfUse);
                    }

                    @Override
                    public void onPrivacyButtonClick() {
                        gotoPrivacyAgreement(PrivacyAgreement);
                    }

                    @Override
                    public void onChildrenButtonClick() {
                        gotoPrivacyAgreement(ChildPrivacyProtection);
                    }
                }).create();
            }
            agreementDialog.show();
        } else {
            //直接启动
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHealthGameAdviceLin();
                }
            }, 1000);

        }
    }

    /*点击不同意,弹出提醒对话框*/
    private void showTipDialog() {
        // Built once with custom title, text and button labels, and reused on later declines.
        if (tipDialog == null) {
            tipDialog = new AgreementDialog.Builder(SplashActivity.this)
                    .setAgreementFlag(false)
                    .setTitle("温馨提示")
                    .setContent("我们非常重视对您个人信息的保护，承诺严格按照隐私权政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务")
                    .setLeftBtnText("再次看看")
                    .setRightBtnText("退出应用")
                    .setAgreementClickCall(new AgreementDialog.AgreementClickCall() {
                        @Override
                        public void onAgreeButtonClick() {
                            //启动游戏
                            startGameActivity();
                        }

                        @Override
                        public void onDisagreeButtonClick() {
                            //退出应用
                            SplashActivity.this.finish();
                        }

                        @Override
                        public void onUserButtonClick() {
                        }

                        @Override
                        public void onPrivacyButtonClick() {
                        }

                        @Override
                        public void onChildrenButtonClick() {
                        }
                    }).create();
        }
        tipDialog.show();
    }

    /*显示健康游戏界面*/
    private void showHealthGameAdviceLin() {
        // With the panel hidden, Main starts as soon as this runs; otherwise the panel stays for
        // 2000 ms, about 3500 ms after resume for a returning user.
        if (hideHealthFlag) {
            confirmStartGame();
        } else {
            splashLayout.setVisibility(View.GONE);
            healthyGameAdviceLin.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    confirmStartGame();
                }
            }, 2000);

        }
    }

    /*确认启动游戏*/
    private void confirmStartGame() {
        String packageName = getPackageName();
        Intent intent = new Intent(this, Main.class);//启动主Activity
        // Extras from the launching intent are copied so Main receives them too.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        // Fade animations are looked up by name; a missing one resolves to 0, which means no
        // animation for that side.
        overridePendingTransition(getResources().getIdentifier("alphain", "anim", packageName),
                getResources().getIdentifier("alphaout", "anim", packageName));
        // Finishing removes the splash from the back stack, so Back from Main does not return
        // here.
        finish();
    }

    /**关闭Android 9.0对话框*/
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            // Gets the current ActivityThread through its static accessor and marks its hidden-API
            // warning as already shown; where these members do not exist, the exception is
            // swallowed and nothing changes.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
        }
    }

    /* 启动浏览器打开指定页面 */
    private void gotoPrivacyAgreement(String url) {
        // The page is handed to whatever app handles the link via ACTION_VIEW.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
