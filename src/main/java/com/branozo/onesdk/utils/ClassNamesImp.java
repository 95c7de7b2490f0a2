/*
 * Collects, as string constants, the fully qualified names of classes that third-party SDKs ship,
 * alongside the names of this SDK's own purchase, login and ad adapter classes under its module
 * packages. Every field is implicitly public, static and final, and each value is a compile-time
 * constant, so any class that references one gets the string inlined when it is compiled. Many
 * vendors get a small group: one name for a class inside the vendor library, plus one or more
 * adapter names built from a module package constant. The interface declares no methods and holds
 * no mutable state, so there is no call order to respect.
 */
package com.branozo.onesdk.utils;

/**
 * Keeping the names as strings rather than class literals lets this file compile when none of the
 * named SDKs is on the classpath.
 */
public interface ClassNamesImp {

    //共用类名
    String SmsStoreKey = "sms_store";
    //模块包名
    String IAP_PACKAGE = "com.branozo.onesdk.purchase";
    /**
     * Each adapter below is built from its module package, a dot and a simple class name.
     */
    String LOGIN_PACKAGE = "com.branozo.onesdk.platform.login";
    /**
     * Ad adapter names are built from this prefix, just as purchase and login adapter names are
     * built from the two constants above. All three package constants must stay above every field
     * that uses them, because referring by simple name to a field declared later in the interface
     * is a compile error. Changing a prefix also needs a recompile of every class that reads a
     * derived name, since those strings are inlined.
     */
    String AD_PACKAGE = "com.branozo.onesdk.platform.ads";

    /**************一搜云接口实现类*****************/
    String UnipayName = "com.unicom.shield.unipay";
    /**
     * Unlike most groups, this one has only vendor class names and no adapter name beside it.
     */
    String UnicomHelperName = "com.unicom.shield.Helper";
    String EgamePayClassName = "cn.egame.terminal.paysdk.EgamePay";
    //腾讯应用宝相关
    String YsdkApiClasssName = "com.tencent.ysdk.api.YSDKApi";
    String QQApiClassName = "com.tencent.tauth.Tencent";
    String WechatApiClassName = "com.tencent.mm.opensdk.openapi.IWXAPI";
    /**
     * Worked value: IAP_PACKAGE + "." + "IAPYsdkWrapper" becomes
     * "com.branozo.onesdk.purchase.IAPYsdkWrapper". Every purchase adapter name in this interface
     * starts with IAP and ends with Wrapper.
     */
    String YsdkIAPAdapter = IAP_PACKAGE + "." + "IAPYsdkWrapper";
    String MsdkIAPAdapter = IAP_PACKAGE + "." + "IAPMsdkWrapper";
    /**
     * Worked value: LOGIN_PACKAGE + "." + "MsdkPlatform" becomes
     * "com.branozo.onesdk.platform.login.MsdkPlatform". Login and ad adapter names end with
     * Platform and carry no IAP prefix.
     */
    String MsdkLoginAdapter = LOGIN_PACKAGE + "." + "MsdkPlatform";
    String YsdkLoginAdapter = LOGIN_PACKAGE + "." + "YsdkPlatform";
    String MsdkApiClassName = "com.tencent.msdk.api.WGPlatform";
    String MidasPayClassName = "com.tencent.midas.api.APMidasPayAPI";
    //华为相关
    String HuaweiClassName = "com.huawei.android.hms.agent.HMSAgent";
    String HuaweiIAPAdapter = IAP_PACKAGE + "." + "IAPHuaweiWrapper";
    String HuaweiLoginAdapter = LOGIN_PACKAGE + "." + "HuaweiPlatform";
    /**
     * This name and the next share the simple name IAppPay but sit in different packages, so only
     * the full string tells the two apart.
     */
    String IapppaySamsungClassName = "com.samsung.sdk.main.IAppPay";
    String IapppayLenovoClassName = "com.iapppay.alpha.sdk.main.IAppPay";
    String SamsungIAPAdapter = IAP_PACKAGE + "." + "IAPSamsungWrapper";
    String SamsungGalaxyClassName = "com.samsung.android.sdk.iap.lib.helper.IapHelper";
    String SamsungGalaxyIAPAdapter = IAP_PACKAGE + "." + "IAPSamsungGalaxyWrapper";
    //小米相关
    String XiaomiClassName = "com.xiaomi.hy.dj.HyDJ";
    /**
     * XiaomiNetClassName and XiaomiOverseaClassName hold the identical string, so looking up
     * either one finds the same class. Only the adapter names that follow differ between the two
     * variants.
     */
    String XiaomiNetClassName = "com.xiaomi.gamecenter.sdk.MiCommplatform";
    String XiaomiOverseaClassName = "com.xiaomi.gamecenter.sdk.MiCommplatform";
    String XiaomiIAPAdapter = IAP_PACKAGE + "." + "IAPMiWrapper";
    String XiaomiNetIAPAdapter = IAP_PACKAGE + "." + "IAPXiaomiNetWrapper";
    String XiaomiNetLoginAdapter = LOGIN_PACKAGE + "." + "XiaomiNetPlatform";
    String XiaomiOverseaIAPAdapter = IAP_PACKAGE + "." + "IAPMiOverseaWrapper";
    //Amazon相关
    String AmazonClassName = "com.amazon.device.iap.PurchasingService";
    String AmazonIAPAdapter = IAP_PACKAGE + "." + "IAPAmazonWrapper";
    //OPPO相关
    String OppoClassName = "com.nearme.game.sdk.GameCenterSDK";
    String OppoIAPAdapter = IAP_PACKAGE + "." + "IAPOppoWrapper";
    String OppoLoginAdapter = LOGIN_PACKAGE + "." + "OppoPlatform";
    String OppoOverseaIAPAdapter = IAP_PACKAGE + "." + "IAPOppoOverseaWrapper";
    String OppoOverseaLoginAdapter = LOGIN_PACKAGE + "." + "OppoOverseaPlatform";
    //ANZHI相关
    String AnzhiClassName = "com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK";
    String AnzhiIAPAdapter = IAP_PACKAGE + "." + "IAPAnzhiWrapper";
    String AnzhiLoginAdapter = LOGIN_PACKAGE + "." + "AnzhiPlatform";
    //魅族相关
    String MeizuClassName = "com.meizu.gamesdk.offline.core.MzGameCenterPlatform";
    String MeizuIAPAdapter = IAP_PACKAGE + "." + "IAPMeizuWrapper";
    String MeizuLoginAdapter = LOGIN_PACKAGE + "." + "MeizuPlatform";
    //vivo相关
    String VivoClassName = "com.vivo.unionsdk.open.VivoUnionSDK";
    /**
     * This names a callback type from the same package as VivoClassName, not the entry class
     * itself.
     */
    String VivoUnionClassName = "com.vivo.unionsdk.open.VivoUnionCallback";
    String VivoIAPAdapter = IAP_PACKAGE + "." + "IAPVivoWrapper";
    String VivoUnionIAPAdapter = IAP_PACKAGE + "." + "IAPVivoUnionWrapper";
    String VivoUnionLoginAdapter = LOGIN_PACKAGE + "." + "VivoUnionPlatform";
    String VivoPushClassName = "com.vivo.push.PushClient";
    /**
     * The simple name is the same as VivoClassName's, but the package is different, so these are
     * separate classes.
     */
    String VivoOverseaClassName = "com.vivo.unionpay.sdk.open.VivoUnionSDK";
    String VivoOverseaIAPAdapter = IAP_PACKAGE + "." + "IAPVivoOverseaWrapper";
    String VivoAdClassName = "com.vivo.mobilead.manager.VivoAdManager";
    /**
     * Although it sits in a purchase-oriented group, this adapter is built from AD_PACKAGE, so it
     * resolves under the ads package.
     */
    String VivoAdAdapter = AD_PACKAGE + "." + "VivoadPlatform";
    //网易梦工厂相关
    String NeteaseClassName = "im.yixin.gamesdk.api.YXGameApiFactory";
    String NeteaseIAPAdapter = IAP_PACKAGE + "." + "IAPNeteaseWrapper";
    //移动MM无缝接入相关
    String MobileMarketClassName = "mm.purchasesdk.Purchase_";
    String MobileMarketHelperClassName = "com.secneo.mmb.Helper";
    String MobileMarketIAPAdapter = IAP_PACKAGE + "." + "IAPMobileMarketWrapper";
    // 卓易
    String ZhuoyiIAPAdapter = IAP_PACKAGE + "." + "IAPZhuoyiWrapper";
    String ZhuoyiClassName = "com.zhuoyou.pay.sdk.ZYGameManager";
    //华为国际支付
    String HuaweiOverseaIAPAdapter = IAP_PACKAGE + "." + "IAPHuaweiOverseaWrapper";
    //Intouch
    String IntouchClassName = "com.sdk.commplatform.Commplatform";
    String IntouchIAPAdapter = IAP_PACKAGE + "." + "IAPIntouchWrapper";
    //Qihoo
    String QihooClassName = "com.qihoo.gamecenter.sdk.matrix.Matrix";
    String QihooIAPAdapter = IAP_PACKAGE + "." + "IAPQihooWrapper";
    String QihooLoginAdapter = LOGIN_PACKAGE + "." + "QihooPlatform";
    //UC游戏
    String UcClassName = "cn.uc.gamesdk.UCGameSdk";
    String UcIAPAdapter = IAP_PACKAGE + "." + "IAPUcWrapper";
    String UcLoginAdapter = LOGIN_PACKAGE + "." + "UcPlatform";
    //联想
    String LenovoCashPayNetIAPAdapter = IAP_PACKAGE + "." + "IAPLenovoNetWrapper";
    String LenovoCashPayIAPAdapter = IAP_PACKAGE + "." + "IAPLenovoCashPayWrapper";
    //联想乐商店
    String LenovoIAPAdapter = IAP_PACKAGE + "." + "IAPLeStoreWrapper";
    String LenovoNetIAPAdapter = IAP_PACKAGE + "." + "IAPLeStoreNetWrapper";
    String LenovoNetClassName = "com.lenovo.lsf.gamesdk.LenovoGameApi";
    //233游戏
    String Game233IAPAdapter = IAP_PACKAGE + "." + "IAPGame233Wrapper";
    String Game233UnionIAPAdapter = IAP_PACKAGE + "." + "IAPGame233UnionWrapper";
    String Game233UnionLoginAdapter = LOGIN_PACKAGE + "." + "Game233Platform";
    //金立相关
    String GioneeClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String JinliClassName = "com.gionee.game.offlinesdk.floatwindow.GamePlatform";
    String JinliIAPAdapter = IAP_PACKAGE + "." + "IAPJinliWrapper";
    /**
     * This is a second class from the same vendor package as the two names above, kept separately
     * from its platform entry class.
     */
    String JinliAppInfoClassName = "com.gionee.game.offlinesdk.floatwindow.AppInfo";
    //乐视相关
    String LeGameClassName = "com.le.legamesdk.LeGameSDK";
    String LeapClassName = "com.tencent.gcloud.GCloud";
    String LetvIAPAdapter = IAP_PACKAGE + "." + "IAPLetvWrapper";
    //支付宝
    String AlipayClassName = "com.alipay.sdk.app.PayTask";
    String AlipayIAPAdapter = IAP_PACKAGE + "." + "IAPAlipayWrapper";
    //爱游戏
    String AiyouxiIAPAdapter = IAP_PACKAGE + "." + "IAPAiyouxiWrapper";
    // cmgame
    String MiguClassName = "cn.cmgame.billing.api.GameInterface";
    String MiguIAPAdapter = IAP_PACKAGE + "." + "IAPMiguWrapper";
    // 4399 gamecenter
    String M4399ApiClassName = "cn.m4399.operate.SingleOperateCenter";
    String M4399IAPAdapter = IAP_PACKAGE + "." + "IAP4399Wrapper";
    /**
     * The network variant points at a configuration class, while the standalone variant above
     * points at a different entry class.
     */
    String M4399NetApiClassName = "cn.m4399.operate.OperateCenterConfig";
    String M4399NetIAPAdapter = IAP_PACKAGE + "." + "IAPM4399NetWrapper";
    /**
     * The missing space before the last literal has no effect on the value: it is
     * "com.branozo.onesdk.platform.login.M4399NetPlatform".
     */
    String M4399NetLoginAdapter = LOGIN_PACKAGE + "." +"M4399NetPlatform";
    // 9game
    String NineClassName = "com.ninegame.payment.sdk.SDKCore";
    String NineGameIAPAdapter = IAP_PACKAGE + "." + "IAP9GameWrapper";
    // wifikey
    String WifikeyClassName = "com.lantern.sdk.openapi.IWkAPI";
    String WifikeyIAPAdapter = IAP_PACKAGE + "." +  "IAPWifiKeyWrapper";
    // bilibili
    String BilibiliClassName = "com.bsgamesdk.android.BSGameSdk";
    String BilibiliIAPAdapter = IAP_PACKAGE + "." + "IAPBilibiliWrapper";
    String BilibiliLoginAdapter = LOGIN_PACKAGE + "." + "BilibiliPlatform";
    // toutiao
    String ToutiaoClassName = "com.ss.union.game.sdk.SsGameApi";
    String ToutiaoIAPAdapter = IAP_PACKAGE + "." + "IAPToutiaoWrapper";
    //联通沃商店
    String WoStoreIAPAdapter = IAP_PACKAGE + "." + "IAPWoStoreWrapper";
    //韩国ONESTORE
    String OnestoreClassName = "com.onestore.iap.api.PurchaseClient";
    String OnestoreIAPAdapter = IAP_PACKAGE + "." + "IAPOneStoreWrapper";
    //Ipaynow
    String IpaynowClassName = "com.ipaynow.wechatpay.plugin.api.WechatPayPlugin";
    String IpaynowIAPAdapter = IAP_PACKAGE + "." + "IAPiPayNowWrapper";
    /**
     * These two adapter names have no vendor class constant of their own and sit straight after
     * the unrelated payment-plugin group.
     */
    String HaoWanSDKIAPAdapter = IAP_PACKAGE + "." + "IAPHaoWanWrapper";
    String HaoWanSDKLoginAdapter = LOGIN_PACKAGE + "." + "HaoWanPlatform";
    //百度相关
    String BaiduClassName = "com.duoku.platform.single.DKPlatform";
    String BaiduIAPAdapter = IAP_PACKAGE + "." + "IAPBaiduWrapper";
    String BaiduNetClassName = "com.baidu.gamesdk.BDGameSDK";
    String BaiduNetIAPAdapter = IAP_PACKAGE + "." + "IAPBaiduNetWrapper";
    String BaiduNetLoginAdapter = LOGIN_PACKAGE + "." + "BaiduNetPlatform";
    //酷派相关
    String CoolpayClassName = "com.yulong.android.paysdk.api.CoolpayApi";
    String CoolpayIAPAdapter = IAP_PACKAGE + "." + "IAPCoolpadWrapper";
    //爱奇艺相关
    String IqiyiClassName = "com.iqiyi.sdk.platform.GamePlatform";
    String IqiyiIAPAdapter = IAP_PACKAGE + "." + "IAPIqiyiWrapper";
    //努比亚相关
    String NubiaClassName = "cn.nubia.nbgame.sdk.GameSdk";
    String NubiaIAPAdapter = IAP_PACKAGE + "." + "IAPNubiaWrapper";
    String NubiaLoginAdapter = LOGIN_PACKAGE + "." + "NubiaPlatform";
    //QuickSDK
    String QuickSDKIAPAdapter = IAP_PACKAGE + "." + "IAPQuickSdkWrapper";
    String QuickSDKLoginAdapter = LOGIN_PACKAGE + "." + "QuickSdkPlatform";
    //搜狗相关
    String SogouClassName = "com.sogou.singlegame.sdk.SogouGamePlatform";
    String SogouLoginAdapter = LOGIN_PACKAGE + "." + "SogouPlatform";
    /**************一搜云接口实现类*****************/


    //AnyThink
    String AnyThinkAdapter = AD_PACKAGE + "." + "AnyThinkPlatform";
    //mopub
    String MopubAdapter = AD_PACKAGE + "." + "MopubPlatform";
    /**
     * This vendor class name pairs with MopubAdapter just above, which is built from AD_PACKAGE.
     */
    String MopubClassName = "com.mopub.common.MoPub";

    //IronSource
    String IronSourceAdAdapter = AD_PACKAGE + "." + "IronSourcePlatform";
    String IronSourceClassName = "com.ironsource.mediationsdk.IronSource";
    /**
     * These five adapter names live under the mediation library's own adapters package rather than
     * this module's ads package, so they are plain literals and not derived from AD_PACKAGE.
     */
    String VungleIronSrcAdapterClassName = "com.ironsource.adapters.vungle.VungleAdapter";
    String AdcolonyIronSrcAdapterClassName = "com.ironsource.adapters.adcolony.AdColonyAdapter";
    String AdmobIronSrcAdapterClassName = "com.ironsource.adapters.admob.AdMobAdapter";
    String AppLovinIronSrcAdapterClassName = "com.ironsource.adapters.applovin.AppLovinAdapter";
    String UnityadsIronSrcAdapterClassName = "com.ironsource.adapters.unityads.UnityAdsAdapter";

    //HuaweiAd
    String HuaweiAdClassName = "com.huawei.openalliance.ad.inter.HiAd";
    String HuaweiAdAdapter = AD_PACKAGE + "." + "HuaweiadPlatform";

    //TencentAd
    String TencentAdClassName = "com.qq.e.ads.rewardvideo.RewardVideoAD";
    String TencentAdAdapter = AD_PACKAGE + "." + "TencentadPlatform";
    //OPPO广告相关
    String OppoAdClassName = "com.heytap.msp.mobad.api.MobAdManager";
    String OppoAdAdapter = AD_PACKAGE + "." + "OppoadPlatform";
    //百度广告相关
    String BaiduAdClassName = "com.duoku.alone.ssp.DuoKuAdSDK";
    String BaiduAdAdapter = AD_PACKAGE + "." + "BaiduadPlatform";
    //mobvista
    String MobvistaClassName = "com.mobvista.msdk.MobVistaSDK";
    //applovin
    String AppLovinClassName = "com.applovin.sdk.AppLovinSdk";
    /**
     * From here, each vendor's adapter class name points into a vendor or mediation namespace, not
     * into this SDK's packages. These names are literals, and none has a matching AD_PACKAGE
     * adapter in these groups.
     */
    String AppLovinAdapterClassName = "com.applovin.mediation.ApplovinAdapter";
    //vungle
    String VungleClassName = "com.vungle.publisher.VunglePub";
    String VungleAdapterClassName = "com.vungle.mediation.VungleAdapter";
    //unity
    String UnityadsClassName = "com.unity3d.ads.UnityAds";
    String UnityadsAdapterClassName = "com.google.ads.mediation.unity.UnityAdapter";
    //adcolony
    String AdcolonyClassName = "com.adcolony.sdk.AdColony";
    String AdcolonyAdapterClassName = "com.jirbo.adcolony.AdColonyAdapter";
    //inmobi
    String InmobiClassName = "com.inmobi.sdk.InMobiSdk";
    String InmobiAdapterClassName = "com.google.ads.mediation.inmobi.InMobiAdapter";
    //Toutiao
    String ToutiaoAdClassName = "com.bytedance.sdk.openadsdk.TTAdSdk";
    /**
     * Folding the dot into the literal gives the same shape as the three-part form:
     * "com.branozo.onesdk.platform.ads.ToutiaoadPlatform".
     */
    String ToutiaoAdAdapter = AD_PACKAGE + ".ToutiaoadPlatform";

    //Upltv
    String UpltvClassName = "com.avidly.ads.AvidlyAdsSdk";

    //Qihooad
    String QihooAdClassName = "com.ak.torch.shell.TorchAd";
    /**
     * Built the same way as the name above, this resolves to
     * "com.branozo.onesdk.platform.ads.QihooadPlatform".
     */
    String QihooAdAdapter = AD_PACKAGE + ".QihooadPlatform";

    //Shenqiad
    String ShenqiAdClassName = "com.shenqi.sqsdk.SQVideo";
    String ShenqiAdAdapter = AD_PACKAGE + ".ShenqiadPlatform";

    //Kscad
    String KscAdClassName = "com.ksc.ad.sdk.KsyunAdSdk";
    // admob
    String AdmobClassName = "com.google.android.gms.ads.reward.RewardedVideoAd";

    // xiaomi ad
    String XiaomiAdClassName = "com.miui.zeus.mimo.sdk.MimoSdk";
    /**
     * This also resolves under the ads package, as
     * "com.branozo.onesdk.platform.ads.XiaomiadPlatform".
     */
    String XiaomiAdAdapter = AD_PACKAGE + ".XiaomiadPlatform";

    // huawei hms
    String HuaweiHMSClassName = "com.huawei.hms.api.HuaweiMobileServicesUtil";
    /**
     * This purchase adapter and the login adapter below both use the folded-dot form, giving
     * "com.branozo.onesdk.purchase.IAPHuaweiHMSWrapper" and
     * "com.branozo.onesdk.platform.login.HuaweiHMSPlatform".
     */
    String HuaweiHMSIAPAdapter = IAP_PACKAGE + ".IAPHuaweiHMSWrapper";
    String HuaweiHMSLoginAdapter = LOGIN_PACKAGE + ".HuaweiHMSPlatform";

    // google_play 接口
    String GoogleIAPAdapter = IAP_PACKAGE + ".IAPGoogleWrapper";
    /**
     * Here the vendor class name follows its adapter, and it points at a class from the Google
     * Play services common library.
     */
    String GoogleApiClassName = "com.google.android.gms.common.GoogleApiAvailability";

    // tapjoy 广告播放
    String TapjoyAdapter = AD_PACKAGE + ".TapjoyPlatform";
    String TapjoyClassName = "com.tapjoy.Tapjoy";

    //Meizu广告相关
    String MeizuAdsAdapter = AD_PACKAGE + "." + "MeizuAdsPlatform";
    /**
     * This vendor ad class name goes with MeizuAdsAdapter just above. It is separate from
     * MeizuClassName, which belongs to the vendor's game SDK.
     */
    String MeizuAdsClassName = "com.meizu.ads.AdSDK";

    // yumi 广告接口
    String YumiAdAdapter = AD_PACKAGE + ".YumiadPlatform";
    String YumiClassName = "com.yumi.android.sdk.ads.publish.YumiMedia";

   // uparpu 广告接口
    String UparpuAdAdapter = AD_PACKAGE + ".UparpuPlatform";
    /**
     * This pairs with UparpuAdAdapter above, which resolves to
     * "com.branozo.onesdk.platform.ads.UparpuPlatform".
     */
    String UparpuClassName = "com.uparpu.api.UpArpuSDK";

    // ng 广告接口
    String  NgAdAdapter = AD_PACKAGE + ".NgadPlatform";
    /**
     * The extra spaces after the type on this line and the one above change nothing, and both are
     * ordinary constant fields like the rest.
     */
    String  NgAdClassName = "cn.sirius.nga.NGASDK";

    // xg notification
    String XGAppUtilClassName = "com.tencent.android.otherPush.StubAppUtils";
}
