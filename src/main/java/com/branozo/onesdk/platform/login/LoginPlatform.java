/*
 * Base class for one login platform: it stores the host Activity, the listener and a Handler, and
 * offers callback helpers that forward results to the listener and skip the call when the listener
 * is null. Subclasses must implement login and onCreate; each other operation does nothing, or
 * returns false or an empty string, until overridden. LoginController builds a subclass
 * reflectively through a (Activity, LoginListener) constructor and calls these methods on it.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.wechat.WechatListener;

public abstract class LoginPlatform {

    public static final String NOT_CALLBACK_FLAG = "not_need_callback";

    protected PlatformEnum _platform = null;
    protected Activity _activity;
    protected LoginListener _listener;
    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the
     * constructing thread; that thread needs a Looper or construction throws.
     */
    protected Handler _handler;

    protected LoginPlatform(Activity activity, LoginListener listener) {
        _activity = activity;
        _listener = listener;
        _handler = new Handler();
    }

    /**
     * Reports socialType 0 and goes through the normalizing overload below.
     */
    protected void callbackLogin(boolean isSuc, String userInfo) {
        callbackLogin(isSuc, 0, userInfo);
    }

    /**
     * A failure, or an empty or null userInfo, becomes (false, ""). For example (true, 2, "") is
     * delivered as onLogin(false, 2, "", null); this path always sends a null originalData.
     */
    protected void callbackLogin(boolean isSuc, int socialType, String userInfo) {
        if (!isSuc || TextUtils.isEmpty(userInfo)) {
            isSuc = false;
            userInfo = "";
        }
        callbackLogin(isSuc, socialType, userInfo, null);
    }

    /**
     * No normalization here, so a subclass can pass any userInfo together with raw originalData.
     */
    protected void callbackLogin(boolean isSuc, int socialType, String userInfo, String originalData) {
        if (_listener != null) {
            _listener.onLogin(isSuc, socialType, userInfo, originalData);
        }
    }

    protected void callbackUpdate(boolean needUpdate, int updateMethod, String message) {
        if (_listener != null) {
            _listener.onUpdate(needUpdate, updateMethod, message);
        }
    }

    protected void callAntiAddiction(String message) {
        if (_listener != null) {
            _listener.onAntiAddiction(message);
        }
    }

    protected void callbackGetFriends(String friends) {
        if (_listener != null) {
            _listener.onGetFirends(friends);
        }
    }

    protected void callbackGetUserInfo(String userInfo) {
        if (_listener != null) {
            _listener.onGetUserInfo(userInfo);
        }
    }

    protected void callbackExtra(int code) {
        if (_listener != null) {
            _listener.onExtra(code);
        }
    }

    /**
     * Receives the playerId string that LoginController.login passes in.
     */
    protected abstract void login(String configStr);

    protected abstract void onCreate();

    protected void checkUpdate() {

    }

    protected void downloadYYB() {

    }

    protected void getFriends() {
    }

    protected void initPush() {
    }

    protected void invite(String invitedFriends) {
    }

    protected void logout() {
    }

    protected void reportRoleInfo(String roleData) {
    }

    protected void showDiffDialog() {
    }

    protected void startUpdate() {
    }

    protected String whereAPKFrom() {
        return "";
    }

    protected boolean exitGame() {
        return false;
    }

    protected boolean canShare() {
        return false;
    }

    protected boolean addFriend(String friendVipId, String reqText, String addSource) {
        return false;
    }

    /**
     * LoginController calls this seven-argument form; the six-argument overload below passes false
     * for the last flag.
     */
    protected boolean shareLinkContent(int shareType, String shareTitle, String shareText, String shareImageUrl, String shareUrl, WechatListener wechatListener, boolean isAllClient) {
        return false;
    }

    protected boolean shareLinkContent(int shareType, String shareTitle, String shareText, String shareImageUrl, String shareUrl, WechatListener wechatListener) {
        return shareLinkContent(shareType, shareTitle, shareText, shareImageUrl, shareUrl, wechatListener, false);
    }

    /**
     * Returns false by default; the three-argument overload below passes false for isCustom.
     */
    protected boolean shareImageFile(int shareType, String imagePath, WechatListener wechatListener, boolean isCustom) {
        return false;
    }

    protected boolean shareImageFile(int shareType, String imagePath, WechatListener wechatListener) {
        return shareImageFile(shareType, imagePath, wechatListener, false);
    }

    protected void onResume() {
    }

    protected void onStart() {
    }

    protected void onRestart() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * isLand is true only for landscape, as LoginController computes it.
     */
    protected void onConfigurationChanged(boolean isLand) {
    }

    protected void initStatistic() {
    }

    protected void openBBS() {
    }

    protected void onCaptureSuccess(String filePath) {
    }
}
