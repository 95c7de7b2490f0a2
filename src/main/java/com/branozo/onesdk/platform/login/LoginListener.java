/*
 * Callbacks a platform uses to report login, anti-addiction, friends, sharing, update, user info
 * and extra codes.
 */
package com.branozo.onesdk.platform.login;

public interface LoginListener {
    void onLogin(boolean isSuc, int socialType, String userInfo, String originalData);

    void onAntiAddiction(String message);

    void onGetFirends(String friends);

    void onShareResult(String stauts);

    void onUpdate(boolean needUpdate, int updateMethod, String message);

    void onGetUserInfo(String message);

    void onExtra(int code);
}
