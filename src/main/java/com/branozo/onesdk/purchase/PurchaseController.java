/*
 * Picks in-app payment wrappers for the running app and routes game-side requests to them. The
 * constructor probes for SDK classes with Utils.hasClass, builds the matching IAPWrapper classes
 * by reflection, and stores each in iapWrappers under its PlatformEnum platform string; that map
 * is the state every other method shares. Purchase, certification and init requests arrive as JSON
 * strings. They are parsed here and sent to the wrapper named by their platform key or numeric
 * channel, and failures go straight to the PurchaseListener. Lifecycle callbacks reach every
 * registered wrapper, while finish, restore, certification and purchase calls only reach wrappers
 * whose isInited is true.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each new instance replaces the static instance, so getInstance only reaches the latest
 * controller; earlier controllers keep their own wrapper maps.
 */
public class PurchaseController {

    /**
     * Assigned by every constructor call and never cleared; it is null until the first
     * PurchaseController is built.
     */
    private static PurchaseController instance;
    /**
     * Serves as the Context for toasts, dialogs, resource strings and meta-data lookups, and is
     * passed to every wrapper constructor.
     */
    private Activity activity;
    /**
     * Either the caller's listener or defaultListener. The same object is handed to each wrapper,
     * so wrapper callbacks and the failures reported by this class reach one receiver.
     */
    private PurchaseListener listener;

    /**
     * Only written in the SIM-operator branch of the constructor, to record that carrier SDK
     * classes were found.
     */
    private SharedPreferences preferences;

    /**
     * Keyed by PlatformEnum.getPlatform() of the platform a wrapper serves and filled only in the
     * constructor. Most branches register one wrapper. The SIM-operator path, the IAppPay path and
     * the final fallback can each register two, and the SIM-operator path then goes on into the
     * second chain.
     */
    private Map<String, IAPWrapper> iapWrappers = new HashMap<>();

    /**
     * Used when the constructor gets a null listener. It reads the activity field when a callback
     * fires, not when this object is created, so its toasts and dialogs use the activity set in
     * the constructor.
     */
    private PurchaseListener defaultListener = new PurchaseListener() {
        @Override
        public void certificationCallback(String jsonInfo) {
            Toast.makeText(activity, "SDK certification: " + jsonInfo, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void initComplete(PlatformEnum platformEnum, PurchaseInitState purchaseInitState) {
            Toast.makeText(activity, "SDK init Result: platform=" + platformEnum.getPlatform() + ", result=" + purchaseInitState, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void payComplete(PurchaseResult purchaseResult) {
            // Success and Fail get a dialog titled by the state, showing the result's JSON data;
            // every other PurchaseState falls through to a short toast.
            if (PurchaseState.Success.equals(purchaseResult.getState()) || PurchaseState.Fail.equals(purchaseResult.getState())) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setTitle(PurchaseState.Success.equals(purchaseResult.getState()) ? "Success" : "Fail");
                dialog.setMessage(purchaseResult.getJsonData());
                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
                // Returning here keeps a Success or Fail result from also producing the toast
                // below.
                return;
            }
            Toast.makeText(activity, "SDK purchase Result: " + purchaseResult.getState() + ", ret=" + purchaseResult.getJsonData(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void updateProducts(String productInfo) {
            Toast.makeText(activity, "SDK get products: " + productInfo, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Same as passing a null listener, which selects defaultListener.
     */
    public PurchaseController(Activity context) {
        this(context, null);
    }

    /**
     * Builds wrappers in a fixed priority order. In the first chain, the first matching check
     * registers one wrapper and returns, so the second chain is skipped. If nothing matches, the
     * carrier logic runs. Unless sms_store named a store, control then goes on into the second
     * chain, where again only the first matching branch registers.
     */
    public PurchaseController(Activity context, PurchaseListener purchaseListener) {
        activity = context;
        // The has_mm and has_migu flags below are written into this file,
        // which shares its name with the Cocos2d-x preferences file.
        preferences = activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        listener = null == purchaseListener ? defaultListener : purchaseListener;
        // Published before any wrapper is constructed, so code that reaches getInstance during
        // wrapper construction already sees this controller, with a map that is still being
        // filled.
        instance = this;
        // Any exception not caught by an inner try lands in the catch at the end and stops
        // registration at that point. Wrappers already put stay in the map, and the constructor
        // still returns normally.
        try {
            // Each branch tests for a class, then loads a wrapper class by name and calls its
            // (Activity, PurchaseListener) constructor. A wrapper class that lacks that
            // constructor throws and ends registration through the outer catch.
            if (Utils.hasClass("com.branozo.onesdk.purchase.IAPQuickSdkWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPQuickSdkWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.QuickSdk.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.google.android.gms.common.GoogleApiAvailability")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGoogleWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Google.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.ninegame.payment.sdk.SDKCore")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAP9GameWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.NineGame.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("cn.uc.gamesdk.UCGameSdk")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPUcWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.UC.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.amazon.device.iap.PurchasingService")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAmazonWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Amazon.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.samsung.android.sdk.iap.lib.helper.IapHelper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPSamsungGalaxyWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.SamsungGalaxy.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPMiOverseaWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiOverseaWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.XiaomiOversea.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.onestore.iap.api.PurchaseClient")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPOneStoreWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.OneStore.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.OppoOversea.getPlatform(), wrapper);
                return;
            } else if (Utils.hasClass("com.sdk.commplatform.Commplatform")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPIntouchWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.HuaweiIntouch.getPlatform(), wrapper);
                return;
            }
            else if (Utils.hasClass("com.vivo.unionpay.sdk.open.VivoUnionSDK")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPVivoOverseaWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.VivoOversea.getPlatform(), wrapper);
                return;
            }
            else {
                // A carrier store named in the "sms_store" meta-data decides alone; otherwise the SIM operator picks one
                final String SmsStore = AndroidUtil.getMetaValue(activity, "sms_store");
                // A matching sms_store returns even when the store's SDK class is absent, which
                // leaves the map empty and skips the second chain entirely.
                if (PlatformEnum.Migu.equals(SmsStore)) {
                    if (Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                        IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiguWrapper")
                                .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                        iapWrappers.put(PlatformEnum.Migu.getPlatform(), wrapper);
                    }
                    return;
                } else if (PlatformEnum.WoStore.equals(SmsStore)) {
                    if (Utils.hasClass("com.unicom.shield.unipay")) {
                        IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWoStoreWrapper")
                                .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                        iapWrappers.put(PlatformEnum.WoStore.getPlatform(), wrapper);
                    }
                    return;
                } else if (PlatformEnum.Aiyouxi.equals(SmsStore)) {
                    if (Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
                        IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAiyouxiWrapper")
                                .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                        iapWrappers.put(PlatformEnum.Aiyouxi.getPlatform(), wrapper);
                    }
                    return;
                } else {
                    // Reached only when sms_store names none of the three stores. Unlike the
                    // branches above, this path has no return, so the second chain below still
                    // runs after it.
                    final String SIMOperator = AndroidUtil.getSimOperator(activity);
                    // The operator tests are exclusive and run in the order isChinaMobile,
                    // isChinaUnicom, isChinaTelecom. The last two also need their SDK class; with
                    // no match, nothing is registered here.
                    if (AndroidUtil.isChinaMobile(SIMOperator)) {
                        // Both classes must be present. The wrapper is built inside its own try,
                        // so a construction failure is printed and the check below still runs;
                        // has_mm is written true either way once the classes are found.
                        if (Utils.hasClass("com.secneo.mmb.Helper") && Utils.hasClass("mm.purchasesdk.Purchase_")) {
                            try {
                                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMobileMarketWrapper")
                                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                                iapWrappers.put(PlatformEnum.MobileMarket.getPlatform(), wrapper);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("has_mm", true);
                            editor.commit();
                        }
                        // Checked independently of the block above, so this operator can end with
                        // both MobileMarket and Migu wrappers registered and both flags set.
                        if (Utils.hasClass("cn.cmgame.billing.api.GameInterface")) {
                            try {
                                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiguWrapper")
                                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                                iapWrappers.put(PlatformEnum.Migu.getPlatform(), wrapper);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putBoolean("has_migu", true);
                            editor.commit();
                        }
                    } else if (AndroidUtil.isChinaUnicom(SIMOperator) && Utils.hasClass("com.unicom.shield.unipay")) {
                        try {
                            IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWoStoreWrapper")
                                    .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                            iapWrappers.put(PlatformEnum.WoStore.getPlatform(), wrapper);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (AndroidUtil.isChinaTelecom(SIMOperator) && Utils.hasClass("cn.egame.terminal.paysdk.EgamePay")) {
                        try {
                            IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAiyouxiWrapper")
                                    .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                            iapWrappers.put(PlatformEnum.Aiyouxi.getPlatform(), wrapper);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Second chain: at most one branch runs, and unlike the first chain it falls through
            // to the end of the constructor instead of returning. This branch picks
            // IAPHuaweiOverseaWrapper when that class is present, otherwise IAPHuaweiWrapper, each
            // under its own key.
            if (Utils.hasClass("com.huawei.android.hms.agent.HMSAgent")) {
                if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHuaweiOverseaWrapper")) {
                    IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHuaweiOverseaWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.HuaweiOversea.getPlatform(), wrapper);
                } else {
                    IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHuaweiWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.Huawei.getPlatform(), wrapper);
                }
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper")) {
                // Uses the same Huawei key as IAPHuaweiWrapper; the branches are exclusive, so
                // only one of them is ever put.
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Huawei.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAnzhiWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Anzhi.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.duoku.platform.single.DKPlatform")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPBaiduWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Baidu.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.yulong.android.paysdk.api.CoolpayApi")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPCoolpadWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Coolpad.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.le.legamesdk.LeGameSDK")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLetvWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Letv.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.nearme.game.sdk.GameCenterSDK") && !Utils.hasClass("com.branozo.onesdk.purchase.IAPOppoOverseaWrapper")) {
                // Skipped when IAPOppoOverseaWrapper is present, so the Oppo wrapper is not built
                // while that class is in the build.
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPOppoWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Oppo.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.samsung.sdk.main.IAppPay")) {
                // The wrapper's own try keeps a failure here from blocking the iPayNow check
                // below. An iPayNow failure has no inner try and goes to the outer catch.
                try {
                    IAPWrapper samsungWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPSamsungWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.Samsung.getPlatform(), samsungWrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Utils.hasClass("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin")) {
                    IAPWrapper ipaynowWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPiPayNowWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.iPayNow.getPlatform(), ipaynowWrapper);
                }
            } else if (Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPQihooWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Qihoo.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.iapppay.alpha.sdk.main.IAppPay")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLeStoreWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.LeStore.getPlatform(), wrapper);
            }
            else if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionCallback")) {
                // This branch and the next both use PlatformEnum.Vivo's key. The callback-class
                // check comes first, so IAPVivoUnionWrapper wins when both classes exist.
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPVivoUnionWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Vivo.getPlatform(), wrapper);
            }
            else if (Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPVivoWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Vivo.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPMiWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMiWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Xiaomi.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.tencent.ysdk.api.YSDKApi")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPYsdkWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Ysdk.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.tencent.midas.api.APMidasPayAPI")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMsdkWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Msdk.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.zhuoyou.pay.sdk.ZYGameManager")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPZhuoyiWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Zhuoyi.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.gionee.game.offlinesdk.floatwindow.GamePlatform")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPJinliWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Jinli.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.meizu.gamesdk.offline.core.MzGameCenterPlatform")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPMeizuWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Meizu.getPlatform(), wrapper);
            } else if (Utils.hasClass("cn.m4399.operate.SingleOperateCenter")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAP4399Wrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.M4399.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.lantern.sdk.openapi.IWkAPI")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPWifiKeyWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.WifiKey.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPIqiyiWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Iqiyi.getPlatform(), wrapper);
            } else if (Utils.hasClass("im.yixin.gamesdk.api.YXGameApiFactory")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPNeteaseWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Netease.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.ss.union.game.sdk.SsGameApi")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPToutiaoWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Toutiao.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPGame233Wrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGame233Wrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Game233.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.lenovo.lsf.gamesdk.LenovoGameApi")) {
                // Stored under LenovoCashPay's key, the same key a later branch uses. If this
                // wrapper cannot be built, the catch builds IAPLeStoreNetWrapper under the
                // LeStoreNet key instead; a second failure there goes to the outer catch.
                try {
                    IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLenovoNetWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.LenovoCashPay.getPlatform(), wrapper);
                } catch (Exception e) {
                    e.printStackTrace();
                    IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLeStoreNetWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.LeStoreNet.getPlatform(), wrapper);
                }
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPLenovoCashPayWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPLenovoCashPayWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.LenovoCashPay.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPGame233UnionWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPGame233UnionWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Game233.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPXiaomiNetWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPXiaomiNetWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.XiaomiNet.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPHaoWanWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPHaoWanWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.HaoWan.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPBilibiliWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPBilibiliWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Bilibili.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPM4399NetWrapper")) {
                // M4399 and Baidu keys are also used by earlier branches; because the chain is
                // exclusive, two wrappers never compete for a key.
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPM4399NetWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.M4399.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPBaiduNetWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPBaiduNetWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Baidu.getPlatform(), wrapper);
            } else if (Utils.hasClass("com.branozo.onesdk.purchase.IAPNubiaWrapper")) {
                IAPWrapper wrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPNubiaWrapper")
                        .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                iapWrappers.put(PlatformEnum.Nubia.getPlatform(), wrapper);
            } else {
                // Final fallback when no platform SDK matched. Alipay and iPayNow are probed
                // independently, so either, both or neither may be registered, and the Alipay try
                // keeps its failure from stopping the iPayNow check.
                if (Utils.hasClass("com.alipay.sdk.app.PayTask")) {
                    try {
                        IAPWrapper alipayWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPAlipayWrapper")
                                .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                        iapWrappers.put(PlatformEnum.Alipay.getPlatform(), alipayWrapper);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (Utils.hasClass("com.ipaynow.wechatpay.plugin.api.WechatPayPlugin")) {
                    IAPWrapper ipaynowWrapper = (IAPWrapper) Class.forName("com.branozo.onesdk.purchase.IAPiPayNowWrapper")
                            .getConstructor(Activity.class, PurchaseListener.class).newInstance(activity, listener);
                    iapWrappers.put(PlatformEnum.iPayNow.getPlatform(), ipaynowWrapper);
                }
            }
        } catch (Exception e) {
            // Only prints the failure, so the controller remains usable with whatever wrappers
            // were registered before it.
            e.printStackTrace();
        }
    }

    /**
     * Used by exitGame to treat carrier platforms apart. It compares with PlatformEnum's equals
     * against the platform string, the same test that purchase repeats inline for its SMS
     * fallback.
     */
    private boolean isCarrierPlatform(String platform) {
        return PlatformEnum.Migu.equals(platform)
                || PlatformEnum.MobileMarket.equals(platform)
                || PlatformEnum.Aiyouxi.equals(platform)
                || PlatformEnum.WoStore.equals(platform)
                || PlatformEnum.SMS.equals(platform);
    }

    /**
     * Returns the controller built last, or null if none has been built; it never creates one.
     */
    public static PurchaseController getInstance() {
        return PurchaseController.instance;
    }

    /**
     * Expects JSON with string fields platform and data. A registered, inited wrapper receives
     * data and answers on its own. Otherwise a type "check" message with result false goes to the
     * listener. A parse error or a missing field ends in the catch, which reports result -1
     * instead of false.
     */
    public void checkCertification(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String platform = jsonObject.getString("platform");
            String data = jsonObject.getString("data");
            if (iapWrappers.containsKey(platform)) {
                IAPWrapper wrapper = iapWrappers.get(platform);
                if (wrapper.isInited()) {
                    wrapper.checkCertification(data);
                    return;
                }
            }
            JSONObject result = new JSONObject();
            result.put("type", "check");
            result.put("result", false);
            // The platform is concatenated without a space, so platform "x" yields "xis not exist
            // or is not inited".
            result.put("msg", platform + "is not exist or is not inited");
            listener.certificationCallback(result.toString());
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"type\":\"check\",\"result\":-1,\"msg\":");
            // quote escapes the exception text, so the hand-built JSON holds together even when
            // the message contains quotes or backslashes.
            sb.append(JSONObject.quote(e.getMessage()));
            sb.append("}");
            listener.certificationCallback(sb.toString());
        }
    }

    /**
     * Decides whether a wrapper handled the exit. With exactly one wrapper that is a carrier
     * platform, that wrapper alone decides. Otherwise carrier wrappers are skipped and the rest
     * are asked in map order. Once one returns true, the || short-circuits and later wrappers'
     * exitGame is not called. Example: with keys a and b where a returns true, b is never asked
     * and the result is true. An empty map returns false.
     */
    public boolean exitGame() {
        boolean result = false;
        // Copied into a list so the single key can be read by index.
        List<String> keys = new ArrayList<>(iapWrappers.keySet());
        if (keys.size() == 1 && isCarrierPlatform(keys.get(0))) {
            result = iapWrappers.get(keys.get(0)).exitGame();
        } else {
            for (String platform : keys) {
                if (!isCarrierPlatform(platform) && (result || iapWrappers.get(platform).exitGame())) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Passes ret to every inited wrapper and skips uninited ones.
     */
    public void finish(String ret) {
        for (String platform : iapWrappers.keySet()) {
            if (iapWrappers.get(platform).isInited()) {
                iapWrappers.get(platform).finish(ret);
            }
        }
    }

    /**
     * Works like checkCertification but with type "info". Its catch sends isAdult -1 rather than a
     * result field, so callers detect parse errors for this request through that key.
     */
    public void getCertificationInfo(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String platform = jsonObject.getString("platform");
            String data = jsonObject.getString("data");
            if (iapWrappers.containsKey(platform)) {
                IAPWrapper wrapper = iapWrappers.get(platform);
                if (wrapper.isInited()) {
                    wrapper.getCertificationInfo(data);
                    return;
                }
            }
            JSONObject result = new JSONObject();
            result.put("type", "info");
            result.put("result", false);
            result.put("msg", platform + "is not exist or is not inited");
            listener.certificationCallback(result.toString());
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"type\":\"info\",\"isAdult\":-1,\"msg\":");
            sb.append(JSONObject.quote(e.getMessage()));
            sb.append("}");
            listener.certificationCallback(sb.toString());
        }
    }

    /**
     * Returns the live map itself, so a caller's changes alter which wrappers every other method
     * here reaches.
     */
    public Map<String, IAPWrapper> getIAPWrapperMap() {
        return iapWrappers;
    }

    /**
     * channels may be empty, a JSON array or a comma-separated list of platform keys. Empty or
     * null inits every uninited wrapper with no parameters.
     */
    public void initIAPs(String channels){
        if (TextUtils.isEmpty(channels)) {
            for (String platform : iapWrappers.keySet()) {
                if (iapWrappers.containsKey(platform) && !iapWrappers.get(platform).isInited()) {
                    iapWrappers.get(platform).init();
                }
            }
        } else {
            try {
                // Each element needs a platform string, matched lowercased, or, when that is
                // empty, a non-negative channel that PlatformEnum.getValueOf maps to a platform.
                // Elements with neither, or with an unmapped channel, are skipped. Example: an
                // element with channel 3 and parameters ["k"] resolves through getValueOf and
                // calls init with ["k"] if that wrapper exists and is not inited.
                JSONArray array = new JSONArray(channels);
                for (int i = 0, LEN = array.length(); i < LEN; i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object == null) {
                        continue;
                    }
                    String platformStr = object.optString("platform", "").toLowerCase();
                    int channel = object.optInt("channel", -1);
                    if (TextUtils.isEmpty(platformStr)) {
                        if (channel < 0) {
                            continue;
                        }
                        PlatformEnum platformEnum = PlatformEnum.getValueOf(PlatformEnum.class, channel);
                        if (platformEnum != null) {
                            platformStr = platformEnum.getPlatform();
                        } else {
                            continue;
                        }
                    }
                    // A missing or empty parameters array yields a zero-length array, so init
                    // always receives a non-null array on this path.
                    JSONArray parameters = object.optJSONArray("parameters");
                    if (iapWrappers.containsKey(platformStr)) {
                        IAPWrapper wrapper = iapWrappers.get(platformStr);
                        if (null != wrapper) {
                            if (!wrapper.isInited()) {
                                String[] initParams;
                                if (null == parameters || parameters.length() == 0) {
                                    initParams = new String[0];
                                } else {
                                    initParams = new String[parameters.length()];
                                }
                                for (int j = 0; j < initParams.length; j++) {
                                    initParams[j] = parameters.optString(j);
                                }
                                wrapper.init(initParams);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Any JSONException, including one thrown midway by getJSONObject on a non-object
                // element, makes the whole string be reread as a comma list. Wrappers inited by
                // earlier elements stay inited, and the isInited check skips them. Entries are not
                // trimmed, so "a, b" looks up " b".
                String[] platforms = channels.toLowerCase().split(",");
                for (String platform : platforms) {
                    if (iapWrappers.containsKey(platform)) {
                        IAPWrapper wrapper = iapWrappers.get(platform);
                        if (null != wrapper) {
                            if (!wrapper.isInited()) {
                                wrapper.init();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Other exceptions are only printed; wrappers inited before the failure stay
                // inited.
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls init with params without checking isInited, unlike initIAPs. When no wrapper has this
     * platform's key, it uses the Msdk wrapper only if the equals test against Msdk's channel
     * passes and an Msdk wrapper exists; otherwise it returns without doing anything.
     */
    public void initPlatformIAPWrapper(PlatformEnum platformEnum, String... params) {
        IAPWrapper wrapper;
        if (iapWrappers.containsKey(platformEnum.getPlatform())) {
            wrapper = iapWrappers.get(platformEnum.getPlatform());
        } else {
            if (!platformEnum.equals(PlatformEnum.Msdk.getChannel()) || !iapWrappers.containsKey(PlatformEnum.Msdk.getPlatform())) {
                return;
            }
            wrapper = iapWrappers.get(PlatformEnum.Msdk.getPlatform());
        }
        wrapper.init(params);
    }

    /**
     * Every wrapper receives each result, whether or not it is inited or made the request, so each
     * wrapper also sees request codes that belong to others.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each wrapper gets two calls per change: first a landscape flag derived from the orientation,
     * then the full Configuration. Portrait and undefined orientations both pass false.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onConfigurationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
            iapWrappers.get(platform).onConfigurationChanged(newConfig);
        }
    }

    /**
     * This and the lifecycle forwarders below call every registered wrapper in map order without
     * checking isInited; with an empty map they do nothing.
     */
    public void onCreate() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onCreate();
        }
    }

    /**
     * The activity parameter shadows the field, so wrappers get the Activity passed here, not the
     * one the controller was built with.
     */
    public void onDelegate(Intent intent, Activity activity) {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onDelegate(intent, activity);
        }
    }


    public void onDestroy() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onNewIntent(intent);
        }
    }

    public void onPause() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onPause();
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onRestart() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onRestart();
        }
    }

    public void onResume() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onResume();
        }
    }

    public void onStart() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onStart();
        }
    }

    public void onStop() {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        for (String platform : iapWrappers.keySet()) {
            iapWrappers.get(platform).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Reads platform lowercased and falls back to channel only when platform is empty and channel
     * is 0 or more. Missing string fields become empty strings.
     */
    public void purchase(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String platform = jsonObject.optString("platform").toLowerCase();
            int channel = jsonObject.optInt("channel", -1);
            if (TextUtils.isEmpty(platform) && channel > -1) {
                PlatformEnum platformEnum = PlatformEnum.getValueOf(PlatformEnum.class, channel);
                if (platformEnum != null) {
                    platform = platformEnum.getPlatform();
                }
            }
            String product_id = jsonObject.optString("productId");
            String name = jsonObject.optString("productName");
            // optDouble gives NaN when price is missing, which formats to "NaN". Otherwise
            // Locale.ENGLISH forces a dot on any device locale, so 6 becomes "6.00" and 12.5
            // becomes "12.50".
            double price = jsonObject.optDouble("price");
            String strPrice = String.format(Locale.ENGLISH, "%.2f", price);
            String payType = jsonObject.optString("payType");
            String orderId = jsonObject.optString("orderId");
            String custom_info = jsonObject.optString("payload");
            String uid = jsonObject.optString("userid");
            String role_level = jsonObject.optString("level");
            String server_id = jsonObject.optString("branch");
            // Starts as a failure and is only sent when no wrapper takes the purchase; a
            // successful hand-off returns before payComplete.
            PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
            result.setProductId(product_id);
            result.setOrderId(orderId);
            result.setOriginalData(jsonData);
            if (TextUtils.isEmpty(platform)) {
                result.setReason(activity.getString(R.string.onesdk_error_pay_channel_error));
            } else {
                IAPWrapper wrapper = iapWrappers.get(platform);
                // A purchase addressed to the SMS key with no wrapper under that key takes the
                // first carrier wrapper found in map iteration order.
                if (null == wrapper && PlatformEnum.SMS.equals(platform)) {
                    for (String key : iapWrappers.keySet()) {
                        if (PlatformEnum.Migu.equals(key)
                                || PlatformEnum.MobileMarket.equals(key)
                                || PlatformEnum.Aiyouxi.equals(key)
                                || PlatformEnum.WoStore.equals(key)
                                || PlatformEnum.SMS.equals(key)) {
                            wrapper = iapWrappers.get(key);
                            break;
                        }
                    }
                }
                if (null != wrapper) {
                    if (wrapper.isInited()) {
                        // setPurchase runs before purchase and passes the extra fields (payload,
                        // user id, level, branch), so the wrapper holds them when purchase starts;
                        // this method then returns without calling payComplete.
                        wrapper.setPurchase(product_id, name, strPrice, orderId, custom_info, uid, role_level, server_id, payType);
                        wrapper.purchase(product_id, name, strPrice, orderId, payType, jsonData);
                        return;
                    } else {
                        // The resource format receives the platform string, so the message names
                        // the platform that was not ready.
                        result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_init_error), platform));
                    }
                } else {
                    result.setReason(String.format(activity.getResources().getString(R.string.onesdk_error_channel_null_error), platform));
                }
            }
            listener.payComplete(result);
        } catch (Exception e) {
            // Parse or formatting failures report Fail with the exception message and the raw
            // input; productId and orderId are not set on this result.
            PurchaseResult result = new PurchaseResult(PlatformEnum.Null, PurchaseState.Fail);
            result.setReason(e.getMessage());
            result.setOriginalData(jsonData);
            listener.payComplete(result);
        }
    }

    /**
     * Asks every inited wrapper to restore and skips uninited ones.
     */
    public void restore() {
        for (String platform : iapWrappers.keySet()) {
            if (iapWrappers.get(platform).isInited()) {
                iapWrappers.get(platform).restore();
            }
        }
    }
}
