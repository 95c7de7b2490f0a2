/*
 * Shares local images or link cards to QQ through the Tencent SDK and reports each outcome to a
 * WechatListener. One lazily created instance holds the activity, listener and Tencent client, and
 * init must run before any share or install check can succeed. Each share method fills a Bundle
 * and passes it to shareBundle, which posts the Tencent share call to the UI thread with
 * uiListener. Results reach uiListener either directly from the SDK or through onActivityResult,
 * and it maps them to code 0, the SDK error code, or 1000.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.branozo.onesdk.platform.wechat.WechatListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 使用本类之前必须先初始化 {@link #init(Activity, String, WechatListener)}
 */
public class QQShareManager
{
    private Activity activity    = null;
    private Tencent  tencent     = null;
    private WechatListener listener = null;

    private static QQShareManager instance;

    /**
     * Swaps the arguments into the listener's (code, message) order, and drops the result when
     * init has not supplied a listener.
     */
    private void notifyShareCallback(String message, int code)
    {
        if (listener != null) {
            listener.onShareCallback(code, message);
        }
    }

    /**
     * shareBundle and onActivityResult both use this one listener, so every outcome goes through
     * notifyShareCallback.
     */
    final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object o)
        {
            notifyShareCallback("ShareComplete", 0);
        }

        @Override
        public void onError(UiError uiError)
        {
            notifyShareCallback("ShareError", uiError.errorCode);
        }

        @Override
        public void onCancel()
        {
            notifyShareCallback("ShareCancel", 1000);
        }
    };


    /**
     * Returns false without sharing until init has set both tencent and activity. A true result
     * only means the share was posted; the real outcome arrives later through uiListener.
     */
    private boolean shareBundle(final Bundle bundle)
    {
        if (tencent == null || activity == null) {
            return false;
        }

        // Posting the call lets callers use the share methods from any thread; bundle is final so
        // the Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                tencent.shareToQQ(activity, bundle, uiListener);
            }
        });


        return true;
    }

    /**
     * Reads this app's own label from its package info. It returns "" when there is no activity or
     * the lookup throws, and callers then leave appName out.
     */
    private String getAppName()
    {
        if (activity != null) {
            try {
                return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
                        .applicationInfo.loadLabel(activity.getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return "";
    }


    /**
     * Every caller shares this single lazily built instance.
     */
    protected static QQShareManager getInstance()
    {
        if (instance == null) {
            instance = new QQShareManager();
        }
        return instance;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // 10103: QQ share request code
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    /**
     * 初始化
     */
    public void init(Activity activity, String qqAppId, final WechatListener listener)
    {
        // Activity and listener are replaced on every call, but the Tencent client is created only
        // once. A later call with a different qqAppId keeps the first client.
        this.activity = activity;
        this.listener = listener;
        if (tencent == null) {
            tencent = Tencent.createInstance(qqAppId, this.activity);
        }
    }

    /**
     * Returns false before init even if QQ is present. Any exception from the package lookup, such
     * as package not found, also counts as not installed.
     */
    public boolean isQQInstalled()
    {
        if (tencent == null) {
            return false;
        }

        boolean installed = false;
        if (activity != null) {
            try {
                installed = activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0) != null;
            } catch (Exception e) {
            }
        }
        return installed;
    }

    /**
     * 分享图片
     *
     * @param scene   分享的场景
     * @param absPath 图片的绝对路径
     */
    public boolean shareImageFile(final int scene, final String absPath)
    {
        Bundle bundle = new Bundle();
        // appName is added only when the label lookup gives a non-empty name.
        if (!getAppName().isEmpty()) {
            bundle.putString("appName", getAppName());
        }

        bundle.putString("imageLocalUrl", absPath);
        bundle.putInt("req_type", 5);
        // Only scene 1 adds cflag=1; any other scene leaves it unset.
        if (scene == 1) {
            bundle.putInt("cflag", 1);
        }
        return shareBundle(bundle);
    }

    /**
     * 给特定平台分享卡片
     *
     * @param scene   分享的场景
     * @param title   卡片标题
     * @param summary 描述
     * @param image   图片url
     * @param url     网页打开 url
     */
    public boolean shareLinkContent(final int scene,
                                    final String title,
                                    final String summary,
                                    final String image,
                                    final String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("targetUrl", url);
        bundle.putString("summary", summary);
        if (!getAppName().isEmpty()) {
            bundle.putString("appName", getAppName());
        }

        bundle.putString("imageUrl", image);
        bundle.putInt("req_type", 1);
        if (scene == 1) {
            bundle.putInt("cflag", 1);
        }

        return shareBundle(bundle);
    }
}
