/*
 * Maps each platform or ad network to a lowercase name and an integer channel id, using -1 for
 * constants built from a name alone. getValueOf finds a constant by channel id. The two equals
 * overloads test a constant against an id, or against text that is either a number or a name. Ids
 * are not unique: 8 belongs to Ysdk and Msdk, and 9 belongs to iPayNow and Wechat.
 */
package com.branozo.onesdk;

import android.text.TextUtils;

public enum PlatformEnum implements Encodable{

    /**
     * Null, Facebook, QQ and Guest use the one-argument constructor and so carry channel -1.
     */
    Null("null"),
    Google("google", 7),
    MobileMarket("mobilemarket", 1),
    Aiyouxi("aiyouxi", 3),
    WoStore("wostore", 0),
    Migu("migu", 4),
    iPayNow("ipaynow", 9),
    Oppo("oppo", 22),
    Vivo("vivo", 12),
    Xiaomi("xiaomi", 14),
    Huawei("huawei", 20),
    Jinli("jinli", 21),
    Coolpad("coolpad", 17),
    UC("uc", 15),
    LeStore("lestore", 16),
    Samsung("samsung", 24),
    Zhuoyi("zhuoyi", 25),
    Wechat("wechat", 9),
    Alipay("alipay", 11),
    Anzhi("anzhi", 13),
    Baidu("baidu", 10),
    Letv("letv", 23),
    Ysdk("ysdk", 8),
    Msdk("msdk", 8),
    Qihoo("qihoo", 5),
    Meizu("meizu", 29),
    Anqu("anqu", 28),
    M4399("m4399", 30),
    Sogou("sogou", 31),
    WifiKey("wifikey", 32),
    Netease("netease", 33),
    Iqiyi("iqiyi", 26),
    NineGame("ninegame", 34),
    Toutiao("toutiao", 35),
    SamsungGalaxy("samsunggalaxy", 36),
    XiaomiOversea("xiaomioversea", 37),
    OneStore("onestore", 38),
    OppoOversea("oppooversea", 39),
    HuaweiOversea("huaweioversea", 40),
    HuaweiIntouch("huaweiintouch", 41),
    Game233("game233", 42),
    LeStoreNet("lestorenet", 43),
    VivoOversea("vivooversea", 44),
    LenovoCashPay("lenovocashpay", 45),
    XiaomiNet("xiaominet", 46),
    Bilibili("bilibili", 47),
    HaoWan("haowan", 48),
    QuickSdk("quicksdk", 49),
    Nubia("nubia", 50),
    Amazon("amazon", 66),
    Facebook("facebook"),
    QQ("qq"),
    Guest("guest"),
    ChinaMobile("chinamobile", 96),
    ChinaUnicom("chinaunicom", 97),
    ChinaTelecom("chinatelecom", 98),

    SMS("sms", 99),// 短代支付

    UnityAds("unityads", 901),// unity ad sdk
    Vungle("vungle", 902), // vungle ad sdk
    Applovin("applovin", 903),
    AdColony("adcolony", 904), // ad colony
    ChanceAd("chancead", 905),

    Admob("admob", 906),// admob ads
    Inmobi("inmobi", 907),// inmobi ads
    Mobvista("mobvista", 908),// mobvista ads
    Ngad("ngad", 909),
    Yumiad("yumiad", 910),// 宇米 ads
    Oppoad("oppoad", 911),// oppo ads
    Mediation("mediation", 913),// 聚合

    Qihooad("qihooad", 914),// 360
    Kscad("kscad", 915),// 快手
    Shenqiad("shenqiad", 916),// 神起
    Baiduad("baiduad", 917),// 百度
    Vivoad("vivoad", 918),// vivo广告
    Tencentad("tencentad", 919),// 腾讯广告
    Uparpuad("uparpuad", 920),// uparpu
    Toutiaoad("toutiaoad", 922),// 头条广告
    Xiaomiad("xiaomiad", 923),// 小米广告
    Huaweiad("huaweiad", 924), // 华为广告
    Tapjoy("tapjoy", 925), //Tapjoy
    Mopub("mopub", 926),
    MeizuAds("meizuads", 927), // meizu ad

    ;

    private String platformName;
    private int channelId;

    private PlatformEnum(String platformName) {
        this.platformName = platformName;
        this.channelId = -1;
    }

    private PlatformEnum(String platformName, int channelId) {
        this.platformName = platformName;
        this.channelId = channelId;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose channel matches, or
     * null. Shared ids resolve to the earlier constant: 9 gives iPayNow rather than Wechat, 8
     * gives Ysdk, and -1 gives Null.
     */
    public static <T extends Enum<T> & Encodable> T getValueOf(Class<T> enumClass, int channelId) {
        for (T encodable : enumClass.getEnumConstants()) {
            if (encodable.getChannel() == channelId) {
                return encodable;
            }
        }
        return null;
    }

    /**
     * Negative ids never match.
     */
    public boolean equals(int that) {
        return that > -1 && this.channelId == that;
    }

    /**
     * Text that parses as an int is judged only by id, so "9" matches both iPayNow and Wechat, and
     * "-1" matches nothing. Anything else, including null or digits beyond int range, falls back
     * to a case-insensitive name compare: "BAIDU" matches Baidu, and null matches none.
     */
    public boolean equals(String that) {
        if (!TextUtils.isEmpty(that)) {
            try {
                return this.equals(Integer.parseInt(that));
            } catch (Exception e) {
                // ignore exception
            }
        }
        return platformName.equalsIgnoreCase(that);
    }

    @Override
    public int getChannel() {
        return channelId;
    }

    public String getPlatform() {
        // Every name is declared in lowercase, so for these constants the result equals the stored
        // name.
        return platformName.toLowerCase();
    }
}
