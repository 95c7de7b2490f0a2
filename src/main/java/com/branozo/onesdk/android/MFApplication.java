/*
 * Starts whichever third-party game, payment, ad and analytics SDKs are bundled into the build,
 * without compiling against any of them. Each helper looks classes up by name with Class.forName
 * and calls their methods through reflection, and Utils.hasClass decides beforehand which helpers
 * run. attachBaseContext handles the SDKs that hook in while the context is being attached.
 * onCreate then may load a native library, runs at most one platform branch from a prioritized
 * else-if chain, and may start MiitHelper. Several helpers read app IDs and keys from manifest
 * meta-data through AndroidUtil.getMetaValue, and checked reflection failures are printed rather
 * than rethrown.
 */
package com.branozo.onesdk.android;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.Utils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

public class MFApplication extends Application {
    /**
     * Calls the static initFloat(Context) with this Application; a null receiver is how
     * Method.invoke calls a static method.
     */
    private void initBsGameFloat() {
        try {
            Class<?> bsGameSdkClass = Class.forName("com.bsgamesdk.android.BSGameSdk");
            Method initFloat = bsGameSdkClass.getMethod("initFloat", Context.class);
            initFloat.invoke(null, this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the singleton through static getInstance(), then calls its onCreate(Context, Bundle)
     * with a null Bundle. getDeclaredMethod only sees methods declared on that class itself, so an
     * inherited onCreate would end in NoSuchMethodException. onCreate runs this only when its
     * chain reaches the Commplatform branch.
     */
    private void callCommplatformOnCreate(Context context){
        try {
            Class<?> commplatformClass = Class.forName("com.sdk.commplatform.Commplatform");
            Method getInstance = commplatformClass.getMethod("getInstance");
            Object commplatform = getInstance.invoke(null);
            Method onCreate = commplatformClass.getDeclaredMethod("onCreate", Context.class, Bundle.class);
            onCreate.invoke(commplatform, context, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static init(Application) receives this Application; catching Exception covers reflection
     * failures and runtime exceptions alike.
     */
    private void initHuaweiAgent(){
        try {
            Class<?>  hmsAgentClass = Class.forName("com.huawei.android.hms.agent.HMSAgent");
            Method init = hmsAgentClass.getMethod("init",Application.class);
            init.invoke(null,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same singleton lookup as callCommplatformOnCreate but calls
     * attachBaseContext(Context, Bundle) with a null Bundle. attachBaseContext below passes it the
     * incoming base context before super.attachBaseContext runs.
     */
    private void attachCommplatformContext(Context context){
        try {
            Class<?> commplatformClass = Class.forName("com.sdk.commplatform.Commplatform");
            Method getInstance = commplatformClass.getMethod("getInstance");
            Object commplatform = getInstance.invoke(null);
            Method attachBase = commplatformClass.getDeclaredMethod("attachBaseContext", Context.class, Bundle.class);
            attachBase.invoke(commplatform, context, null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes this Application to the static setApplication. It is reached only when HMSAgent is
     * absent, because that branch comes first in the onCreate chain.
     */
    private void initHuaweiMobileServices(){
        try {
            Class<?>  hmsUtilClass = Class.forName("com.huawei.hms.api.HuaweiMobileServicesUtil");
            Method setApp = hmsUtilClass.getMethod("setApplication",Application.class);
            setApp.invoke(null,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-checks that the class is present, then calls initApplication on the instance from
     * getInstance(), handing it this Application. attachBaseContext calls this after
     * super.attachBaseContext.
     */
    private void initIqiyiGamePlatform(Context context){
        if(Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")){
            try {
                Class<?> gamePlatformClass = Class.forName("com.iqiyi.sdk.platform.GamePlatform");
                Method getInstance = gamePlatformClass.getMethod("getInstance");
                Object gamePlatform = getInstance.invoke(null);
                Method initApp = gamePlatformClass.getMethod("initApplication",Application.class);
                initApp.invoke(gamePlatform,this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static initInApplication(Context) is given this Application; onCreate gates the call on API
     * level, bundled classes and device brand.
     */
    private void initMiitHelper(){
        try {
            Class<?> msaClass = Class.forName("com.branozo.onesdk.third.msa.MiitHelper");
            Method initMethod = msaClass.getMethod("initInApplication",Context.class);
            initMethod.invoke(null,this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Forwards the base context from attachBaseContext to the static attachBaseContext(Context),
     * before onCreate has run; getDeclaredMethod limits the lookup to that class's own methods.
     */
    private void attachStubAppContext(Context context){
        try{
            Class<?> stubAppUtilsClass = Class.forName("com.tencent.android.otherPush.StubAppUtils");
            Method attachBaseContextMethod = stubAppUtilsClass.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContextMethod.invoke(null,context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the oppoad_appid meta-data is non-empty and the API level is at least 14. It
     * builds InitParams through the nested Builder (no-arg constructor, setDebug(false), build())
     * and passes them with the app ID to init on the MobAdManager singleton.
     */
    private void initOppoMobAd(){
        String oppoAdAppId = AndroidUtil.getMetaValue(this,"oppoad_appid");
        if(!TextUtils.isEmpty(oppoAdAppId) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            try {
                Class mobAdManagerClass = Class.forName("com.heytap.msp.mobad.api.MobAdManager");
                Method getInstance = mobAdManagerClass.getMethod("getInstance");
                Object mobAdManager = getInstance.invoke(null);
                Class initParamsClass = Class.forName("com.heytap.msp.mobad.api.InitParams");
                Method init = mobAdManagerClass.getMethod("init",Context.class,String.class,initParamsClass);
                Class builderClass = Class.forName("com.heytap.msp.mobad.api.InitParams$Builder");
                Constructor builderConstructor = builderClass.getConstructor();
                Object builder = builderConstructor.newInstance();
                Method setDebug = builderClass.getMethod("setDebug",boolean.class);
                // The value returned by setDebug replaces builder, so build() is invoked on
                // whatever the setter returns.
                builder = setDebug.invoke(builder,false);
                Method build = builderClass.getMethod("build");
                Object initParams = build.invoke(builder);
                init.invoke(mobAdManager,this,oppoAdAppId,initParams);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
    }
    private void initQihooMatrix(){
        // Below API 14 nothing is initialized; otherwise this Application goes to the static
        // initInApplication.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            return;
        }
        try {
            Class<?>  matrixClass = Class.forName("com.qihoo.gamecenter.sdk.matrix.Matrix");
            Method initInApplication = matrixClass.getMethod("initInApplication",Application.class);
            initInApplication.invoke(null,this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /**
     * Skips unless vivo_app_id meta-data is set; the static initSdk(Context, String, boolean) gets
     * this Application, that ID and false.
     */
    private void initVivoUnionSdk() {
        String vivoAppId = AndroidUtil.getMetaValue(this,"vivo_app_id");
        if(!TextUtils.isEmpty(vivoAppId)){
            try {
                Class unionClass = Class.forName("com.vivo.unionsdk.open.VivoUnionSDK");
                Method initSdk = unionClass.getMethod("initSdk",Context.class,String.class,boolean.class);
                initSdk.invoke(null,this,vivoAppId,false);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses its own vivoad_appid meta-data key and calls init(Application, String) on the singleton
     * from getInstance(). onCreate calls this only inside the first VivoUnionSDK branch.
     */
    private void initVivoAdManager() {
        String vivoAdAppId = AndroidUtil.getMetaValue(this,"vivoad_appid");
        if(!TextUtils.isEmpty(vivoAdAppId)) {
            try {
                Class adManagerClass = Class.forName("com.vivo.mobilead.manager.VivoAdManager");
                Method getInstance = adManagerClass.getMethod("getInstance");
                Object adManager = getInstance.invoke(null);
                Method init = adManagerClass.getMethod("init",Application.class,String.class);
                init.invoke(adManager,this,vivoAdAppId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the same vivo_app_id key as initVivoUnionSdk but loads a class from another package
     * with a two-argument initSdk. The onCreate chain reaches this only when the first
     * VivoUnionSDK class is absent.
     */
    private void initVivoUnionPaySdk() {
        String vivoAppId = AndroidUtil.getMetaValue(this,"vivo_app_id");
        if(!TextUtils.isEmpty(vivoAppId)){
            try {
                Class unionClass = Class.forName("com.vivo.unionpay.sdk.open.VivoUnionSDK");
                Method initSdk = unionClass.getMethod("initSdk",Context.class,String.class);
                initSdk.invoke(null,this,vivoAppId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts analytics only when aes_key, aes_iv and md5 are all non-empty; DC_APP_ID and
     * DC_CHANNEL are passed on as read, with no check.
     */
    private void initWkAnalytics() {
        String aesKey = AndroidUtil.getMetaValue(this,"aes_key");
        String aesIv = AndroidUtil.getMetaValue(this,"aes_iv");
        String md5 = AndroidUtil.getMetaValue(this,"md5");
        String appId = AndroidUtil.getMetaValue(this,"DC_APP_ID");
        String channel = AndroidUtil.getMetaValue(this,"DC_CHANNEL");
        if(!TextUtils.isEmpty(aesKey)&&!TextUtils.isEmpty(aesIv)&&!TextUtils.isEmpty(md5)) {
            try {
                Class configClass = Class.forName("com.wifi.analytics.WkAnalyticsConfig");
                // The constructor's argument order is Application, app ID, AES key, AES IV, md5,
                // channel; a mismatch in the six parameter types raises NoSuchMethodException,
                // which is printed.
                Constructor configConstructor = configClass.getConstructor(Application.class, String.class, String.class, String.class, String.class, String.class);
                Object config = configConstructor.newInstance(this, appId, aesKey, aesIv, md5, channel);
                Class wkAnalyticsAgentClass = Class.forName("com.wifi.analytics.WkAnalyticsAgent");
                Method startWithConfigure = wkAnalyticsAgentClass.getMethod("startWithConfigure",configClass);
                startWithConfigure.invoke(null,config);
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The app ID and app key meta-data must both be non-empty. The bundled wrapper class picks the
     * SDK: IAPXiaomiNetWrapper selects the MiCommplatform path, otherwise IAPMiWrapper selects the
     * HyDJ path, and with neither nothing runs.
     */
    private void initXiaomiSdk() {
        String xiaomiAppId = AndroidUtil.getMetaValue(this,"xiaomi_app_id");
        String xiaomiAppKey = AndroidUtil.getMetaValue(this,"xiaomi_app_key");
        if(TextUtils.isEmpty(xiaomiAppId)||TextUtils.isEmpty(xiaomiAppKey)){
            return;
        }
        if(Utils.hasClass("com.branozo.onesdk.purchase.IAPXiaomiNetWrapper")) {
            try {
                Class miCommplatformClass = Class.forName("com.xiaomi.gamecenter.sdk.MiCommplatform");
                // Payment checking is switched off on the platform class before Init is called.
                Method setNeedCheckPayment = miCommplatformClass.getMethod("setNeedCheckPayment", boolean.class);
                setNeedCheckPayment.invoke(null, false);

                Class miAppInfoClass = Class.forName("com.xiaomi.gamecenter.sdk.entry.MiAppInfo");
                // newInstance needs an accessible no-arg constructor; the app ID and key are then
                // set through its setters.
                Object miAppInfo = miAppInfoClass.newInstance();

                Method setAppId = miAppInfoClass.getMethod("setAppId",String.class);
                Method setAppKey = miAppInfoClass.getMethod("setAppKey",String.class);
                setAppId.invoke(miAppInfo,xiaomiAppId);
                setAppKey.invoke(miAppInfo,xiaomiAppKey);

                Class initProcessListenerClass = Class.forName("com.xiaomi.gamecenter.sdk.OnInitProcessListener");
                // The listener interface is only known at runtime, so a dynamic Proxy implements
                // it. The handler logs finishInitProcess and onMiSplashEnd and returns null for
                // every call, which fits callbacks declared void.
                Object proxy = Proxy.newProxyInstance(initProcessListenerClass.getClassLoader(),
                        new Class[] { initProcessListenerClass },
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if(method.getName().equals("finishInitProcess")) {
                                    Log.i("xiaomiNetInit","finishInitProcess");
                                }else if (method.getName().equals("onMiSplashEnd")){
                                    Log.i("xiaomiNetInit","onMiSplashEnd");
                                }
                                return null;
                            }
                        });
                // The method name is Init with a capital I, and the lookup must match Context,
                // MiAppInfo and the listener interface as parameter types.
                Method initMethod = miCommplatformClass.getMethod("Init",  Context.class, miAppInfoClass, initProcessListenerClass);

                initMethod.invoke(null,this,miAppInfo,proxy);
            }catch (Exception e){
                e.printStackTrace();
            }

        }else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPMiWrapper")) {
            try {
                Class miDjClass = Class.forName("com.xiaomi.hy.dj.HyDJ");
                Class callbackClass = Class.forName("com.xiaomi.hy.dj.InitCallback");
                // Uses the same proxy approach for InitCallback: completion is logged at info
                // level, and failure at error level with the first callback argument appended.
                Object proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(),
                        new Class[] { callbackClass },
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) {
                                if(method.getName().equals("onInitCompleted")) {
                                    Log.i("xiaomiInit","onInitCompleted");
                                }else if (method.getName().equals("onInitFail")){
                                    Log.e("xiaomiInit","onInitFail:"+args[0]);
                                }
                                return null;
                            }
                        });

                // Static init(Application, String, String, InitCallback) receives the ID, the key
                // and the proxy in that order.
                Method initMethod = miDjClass.getMethod("init", Application.class, String.class, String.class, callbackClass);
                initMethod.invoke(null,this,xiaomiAppId,xiaomiAppKey,proxy);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Static initSDK(Context) gets this Application; it runs only from the second-to-last branch
     * of the onCreate chain.
     */
    private void initZhuoyouSdk() {
        try {
            Class<?> zygameManagerClass = Class.forName("com.zhuoyou.pay.sdk.ZYGameManager");
            Method initSdkMethod = zygameManagerClass.getMethod("initSDK",Context.class);
            initSdkMethod.invoke(null,this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Static install(Application) is called from attachBaseContext after super.attachBaseContext,
     * so this Application already holds its base context.
     */
    private void installSecneoHelper(){
        try {
            Class<?> helperClass = Class.forName("com.secneo.mmb.Helper");
            Method installMethod = helperClass.getMethod("install",Application.class);
            installMethod.invoke(null,this);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only the Commplatform hook runs before super.attachBaseContext, while this Application is
     * not yet attached to base. Every other hook runs after, when getBaseContext() is already set,
     * and each one is skipped when Utils.hasClass finds its class missing.
     */
    @Override
    protected void attachBaseContext(Context base) {
        if(Utils.hasClass("com.sdk.commplatform.Commplatform")){
            attachCommplatformContext(base);
        }
        super.attachBaseContext(base);
        // The helper is installed only when AndroidUtil.isChinaMobile accepts the SIM operator
        // code and the helper class is bundled.
        if(AndroidUtil.isChinaMobile(AndroidUtil.getSimOperator(base))){
            if(Utils.hasClass("com.secneo.mmb.Helper")) {
                installSecneoHelper();
            }
        }
        if(Utils.hasClass("com.tencent.android.otherPush.StubAppUtils")) {
            attachStubAppContext(base);
        }
        if(Utils.hasClass("com.iqiyi.sdk.platform.GamePlatform")){
            initIqiyiGamePlatform(base);
        }
    }

    /**
     * super.onCreate runs first. Three independent stages follow: an optional native library load,
     * one platform branch chosen by the else-if chain, and the MiitHelper start.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        String smsStore =  AndroidUtil.getMetaValue(this,"sms_store");
        String simOperator = AndroidUtil.getSimOperator(this);
        // The native library is wanted when sms_store meta-data matches either PlatformEnum
        // constant by equals, or when AndroidUtil.isChinaMobile accepts the SIM operator.
        if( PlatformEnum.Migu.equals(smsStore)|| PlatformEnum.Aiyouxi.equals(smsStore)||
                AndroidUtil.isChinaMobile(simOperator)){
            // Scans the native library directory for the exact file libmg20pbase.so, so
            // loadLibrary is tried only when that file ships with the app. loadLibrary takes the
            // name without the lib prefix and .so suffix.
            File libraryDir = new File(getApplicationInfo().nativeLibraryDir);
            if(libraryDir.exists()&&libraryDir.list().length>0){
                String[] fileList = libraryDir.list();
                for(String fileName:fileList){
                    if("libmg20pbase.so".equals(fileName)){
                        // UnsatisfiedLinkError is an Error, not an Exception, so it has to be
                        // named in the multi-catch. The loop stops at the first match whether or
                        // not loading succeeded.
                        try{
                            System.loadLibrary("mg20pbase");
                            break;
                        }catch (Exception | UnsatisfiedLinkError e){
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }

        // The else-if order is a priority order, and only the first matching class's branch runs.
        // For example, with both GameCenterSDK and VivoUnionSDK bundled, only this branch is
        // taken: it starts MobAdManager if present, or nothing at all, and the VivoUnionSDK branch
        // is skipped.
        if(Utils.hasClass("com.nearme.game.sdk.GameCenterSDK")){
            if(Utils.hasClass("com.heytap.msp.mobad.api.MobAdManager")) {
                initOppoMobAd();
            }
        }else if(Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK")) {
            initVivoUnionSdk();
            if(Utils.hasClass("com.vivo.mobilead.manager.VivoAdManager")) {
                initVivoAdManager();
            }
        }else if(Utils.hasClass("com.vivo.unionpay.sdk.open.VivoUnionSDK")) {
            initVivoUnionPaySdk();
        }else if(Utils.hasClass("com.branozo.onesdk.purchase.IAPXiaomiNetWrapper") || Utils.hasClass("com.branozo.onesdk.purchase.IAPMiWrapper")){
            initXiaomiSdk();
        }else if(Utils.hasClass("com.gionee.game.offlinesdk.floatwindow.GamePlatform")){
            // 此平台不在这里初始化
        }else if(Utils.hasClass("com.qihoo.gamecenter.sdk.matrix.Matrix")){
            initQihooMatrix();
        }else if(Utils.hasClass("com.huawei.android.hms.agent.HMSAgent")){
            initHuaweiAgent();
        }else if(Utils.hasClass("com.huawei.hms.api.HuaweiMobileServicesUtil")){
            initHuaweiMobileServices();
        }else if(Utils.hasClass("com.lantern.sdk.openapi.IWkAPI")){
            initWkAnalytics();
        }else if(Utils.hasClass("com.sdk.commplatform.Commplatform")){
            // Passes getBaseContext(), the context handed to attachBaseContext, rather than this
            // Application.
            callCommplatformOnCreate(getBaseContext());
        }else if(Utils.hasClass("com.zhuoyou.pay.sdk.ZYGameManager")){
            initZhuoyouSdk();
        }else if(Utils.hasClass("com.bsgamesdk.android.BSGameSdk")){
            initBsGameFloat();
        }

        // MiitHelper starts only on API 29 (Q) or later, when its class is bundled, the
        // VivoUnionSDK class is not, and the lowercased Build.BRAND lacks the excluded brand
        // string. Locale.ENGLISH keeps that lowercasing independent of the device locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if(Utils.hasClass("com.branozo.onesdk.third.msa.MiitHelper") &&
                    !Utils.hasClass("com.vivo.unionsdk.open.VivoUnionSDK") &&
                    !Build.BRAND.toLowerCase(Locale.ENGLISH).contains("samsung")){
                initMiitHelper();
            }
        }

    }

    /**
     * After super.onTerminate, calls onTerminate(Context) on the HyDJ singleton if that class is
     * bundled; no other SDK gets a terminate call here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        if(Utils.hasClass("com.xiaomi.hy.dj.HyDJ")) {
            try {
                Class hyDJClass = Class.forName("com.xiaomi.hy.dj.HyDJ");
                Method getInstance = hyDJClass.getMethod("getInstance");
                Object instance = getInstance.invoke(null);
                Method terminateMethod = hyDJClass.getMethod("onTerminate",Context.class);
                terminateMethod.invoke(instance,this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
