/*
 * Main game activity, built on the login and ad layers. It sets up full-screen mode, analytics, a
 * persistent local user id and a PurchaseController, then relays purchase, certification,
 * permission and notification requests between native code and the controller. Static entry points
 * act on the last created instance through _instance, and most of them post the real work to the
 * inherited UI handler. Results come back through PurchaseListener and are mapped to small integer
 * codes for native callbacks. Resume and pause each write a session log entry when a game uid is
 * stored.
 */
package com.branozo.cake;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.cake.utils.FullScreenUtil;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.platform.permission.PermissionHelper;
import com.branozo.onesdk.platform.permission.RequestPermissionListener;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.branozo.onesdk.purchase.PurchaseController;
import com.branozo.onesdk.purchase.PurchaseInitState;
import com.branozo.onesdk.purchase.PurchaseListener;
import com.branozo.onesdk.purchase.PurchaseResult;
import com.branozo.onesdk.purchase.PurchaseState;
import com.branozo.onesdk.utils.NotificationPermissionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class Main
        extends MainWithAd
{
    /**
     * The permissions still to request. _checkPermission rebuilds this list, and it is narrowed
     * again after a 301 result.
     */
    private List<String>    _permissionsNeeded;
    private PurchaseController _iapHandler;
    /**
     * Null until _checkPermission runs, which is why onActivityResult and
     * onRequestPermissionsResult check it first.
     */
    private PermissionHelper _permissionHelper = null;
    /**
     * Separate from MainWithAd._instance and LoginActivity._activity, although all three point at
     * the same object once Main is created.
     */
    static Main _instance;
    /**
     * Read once in onCreate and added to session logs only when it is non-empty.
     */
    private String _uType;

    /**
     * Status 100 is reported to native code as success; any other status is reported as failure,
     * with the status passed through unchanged.
     */
    private RequestPermissionListener _requestPermissionListener = new RequestPermissionListener() {
        @Override
        public void requestComplete(int status, String message) {
            switch (status)
            {
                case 100:
                    nativeCheckPermissionCallback(true, status);
                    break;
                case 301:
                    // check the still missing permissions and request them again
                    nativeCheckPermissionCallback(false, status);
                    // Every further 301 result repeats this recheck-and-request cycle, so requests
                    // continue until some other status arrives.
                    _permissionsNeeded = _permissionHelper.checkPermission(_permissionsNeeded);
                    _permissionHelper.requestPermission(_permissionsNeeded);
                    break;
                default:
                    nativeCheckPermissionCallback(false, status);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        _instance = this;

        FullScreenUtil.setFullScreen(this);

        BIManager.getInstance().init(this);

        // The uid is generated once and kept in Cocos2d-x storage, so it survives restarts. The
        // analytics key is written only on the run that creates it.
        String uid = Cocos2dxHelper.getStringForKey("LOCAL_UID", "");
        if (TextUtils.isEmpty(uid)) {
            uid = UUID.randomUUID().toString();
            Cocos2dxHelper.setStringForKey("LOCAL_UID", uid);
            // 本地 uid
            BIManager.getInstance().setStringForKey("onesdk.register.service.mfid", uid);
        }

        // Read only here, so a user type saved during play only takes effect on the next launch.
        _uType = Cocos2dxHelper.getStringForKey("bi_user_type_key", "");

        _iapHandler = new PurchaseController(this, new PurchaseListener() {
            @Override
            public void initComplete(PlatformEnum platform, PurchaseInitState state) {
                // Maps InitedSuccess to 1, InitedFail to -1 and any other state to 0.
                int initResult = 0;
                if (PurchaseInitState.InitedSuccess == state) {
                    initResult = 1;
                }
                else if (PurchaseInitState.InitedFail == state) {
                    initResult = -1;
                }
                onInitComplete(platform.getChannel(), initResult);
            }

            @Override
            public void payComplete(PurchaseResult result) {
                PurchaseState pState = result.getState();
                // Maps Success to 0, Cancel to 2 and every other state to 99 before the result
                // reaches native code.
                int state = 99;
                if (PurchaseState.Success.equals(pState)) {
                    state = 0;
                }
                else if (PurchaseState.Cancel.equals(pState)) {
                    state = 2;
                }
                Main.onPurchaseComplete(result.getPlatform().getChannel(),
                        state,
                        result.getProductId(),
                        result.getOrderId(),
                        result.getReason(),
                        result.getJsonData());
            }

            @Override
            public void certificationCallback(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // A failed check that has no isAdult value gets isAdult set to -1. If data is
                    // not valid JSON, the catch leaves the original string to be forwarded
                    // unchanged.
                    if (!obj.optBoolean("result") && obj.optString("isAdult").isEmpty()) {
                        obj.putOpt("isAdult", -1);
                    }
                    data = obj.toString();
                } catch (Exception e) {
                }

                PlatformInterface.nativeCallAction("onCertificationCallback", data);
            }

            @Override
            public void updateProducts(String data) {

            }
        });

        _iapHandler.onCreate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers see every activity result; the permission helper exists only after
        // _checkPermission has run.
        if (_permissionHelper != null) {
            _permissionHelper.onActivityResult(requestCode, resultCode, data);
        }
        _iapHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        _iapHandler.onResume();

        try {
            // A session entry is recorded only when analytics storage holds a game uid. Resume
            // passes true here and onPause passes false.
            String uid = BIManager.getInstance().getStringForKey("onesdk.game.uid", null);
            if (!TextUtils.isEmpty(uid)) {
                JSONObject extra = new JSONObject();
                if (!TextUtils.isEmpty(_uType)) {
                    extra.putOpt("utype", _uType);
                }
                // The level defaults to 1 when none has been stored yet.
                extra.putOpt("level", Cocos2dxHelper.getIntegerForKey("cake_local_level_key", 1));
                extra.putOpt("device_mode", Build.MODEL);
                BIManager.getInstance().recordSessionLog(extra, true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        _iapHandler.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        _iapHandler.onStart();
    }

    @Override
    protected void onPause() {
        // The controller pause and the session log run before super.onPause, the reverse of
        // onResume's order.
        _iapHandler.onPause();

        try {
            String uid = BIManager.getInstance().getStringForKey("onesdk.game.uid", null);
            if (!TextUtils.isEmpty(uid)) {
                JSONObject extra = new JSONObject();
                if (!TextUtils.isEmpty(_uType)) {
                    extra.putOpt("utype", _uType);
                }
                extra.putOpt("level", Cocos2dxHelper.getIntegerForKey("cake_local_level_key", 1));
                extra.putOpt("device_mode", Build.MODEL);
                BIManager.getInstance().recordSessionLog(extra, false);
            }
        } catch (Exception e) {
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        _iapHandler.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        _iapHandler.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        _iapHandler.onNewIntent(intent);
    }

    /**
     * The controller call runs later on the UI thread through the handler inherited from
     * LoginActivity, so callers on other threads return at once.
     */
    private void _initPurchase(final String initPara) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapHandler.initIAPs(initPara);
            }
        });
    }

    private void _purchase(final String parameter) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapHandler.purchase(parameter);
            }
        });
    }

    private void _finish(final String parameter) {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _iapHandler.finish(parameter);
            }
        });
    }

    /**
     * Static bridges do nothing while no Main exists, so calls made that early are dropped rather
     * than queued.
     */
    private static void initPurchase(final String initPara) {
        if (_instance != null) {
            _instance._initPurchase(initPara);
        }
    }

    private static void startPurchase(final String parameter) {
        if (_instance != null) {
            _instance._purchase(parameter);
        }
    }

    private static void finishPurchase(final String parameter) {
        if (_instance != null) {
            _instance._finish(parameter);
        }
    }

    /**
     * The purchase controller is asked first, and the login controller is consulted only when it
     * returns false.
     */
    protected static boolean exitGame() {
        if (_instance == null) {
            return false;
        }

        return _instance._iapHandler.exitGame() || LoginActivity.exitGame();
    }

    /**
     * Receives the code set in initComplete: 1, -1 or 0.
     */
    private static native void onInitComplete(int platform, int success);

    private static native void onPurchaseComplete(int platform, int state, String productId, String orderId, String reason, String jsonData);

    /**
     * Registers with WeChat and forwards auth results to native code; share results are ignored.
     */
    private static void initWx(String appId) {
        WechatUtil.regToWx(_instance, new WechatListener() {
            @Override
            public void onAuthCallback(int errCode, String code, String country, String lang, String state) {
                Log.e("Tag", code);
                PlatformInterface.nativeWechatAuthCallback(errCode, code, country, lang, state);
            }

            @Override
            public void onShareCallback(int errCode, Object object) {
            }
        }, null, appId);
    }

    /**
     * The dialog is shown on the UI thread via the handler, while isNotificationEnabled below
     * reads the state on the caller's thread.
     */
    private static void showNotificationPermissionDialog() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                NotificationPermissionUtil.getInstance().showNotificationPermissionDialog(_instance.getContext());
            }
        });
    }

    private static boolean isNotificationEnabled() {
        return NotificationPermissionUtil.getInstance().isNotificationEnabled(_instance.getContext());
    }

    public static void getCertificationInfo(final String data) {
        if (_instance != null) {
            _instance._getCertificationInfo(data);
        }
    }

    public static void checkCertification(final String data) {
        if (_instance != null) {
            _instance._checkCertification(data);
        }
    }

    /**
     * _instance is assigned before the controller is built in onCreate, so this null check covers
     * calls that land in that gap.
     */
    public void _getCertificationInfo(final String data) {
        if (_iapHandler != null) {
            _iapHandler.getCertificationInfo(data);
        }
    }

    public void _checkCertification(final String data) {
        if (_iapHandler != null) {
            _iapHandler.checkCertification(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (_permissionHelper != null) {
            _permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (_iapHandler != null) {
            _iapHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void checkPermission() {
        if (_instance != null) {
            _instance._checkPermission();
        }
    }

    /**
     * A new helper and list are made on every call. On API 28 and below, READ_PHONE_STATE is
     * requested if it is not yet granted, and success with status 100 is reported when it is
     * already granted. On newer versions success is reported at once with status 0.
     */
    public void _checkPermission() {
        _permissionHelper = new PermissionHelper(this, _requestPermissionListener);
        _permissionsNeeded = new ArrayList<String>();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) // 针对读取手机设备信息权限
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                _permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
                _permissionHelper.requestPermission(_permissionsNeeded);
            }
            else {
                nativeCheckPermissionCallback(true, 100);
            }
        }
        else {
            nativeCheckPermissionCallback(true, 0);
        }
    }

    static native void nativeCheckPermissionCallback(boolean isSuccess, int status);

    public static void restoreProductData() {
        if (_instance != null) {
            _instance._restoreProductData();
        }
    }

    /**
     * Does nothing until both a Main instance and its purchase controller exist.
     */
    public void _restoreProductData() {
        if (_iapHandler != null) {
            _iapHandler.restore();
        }
    }
}
