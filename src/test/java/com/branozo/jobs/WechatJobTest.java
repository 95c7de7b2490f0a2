/*
 * Checks the WeChat login path from Main.initWx to nativeWechatAuthCallback. A fake WeChat package
 * is installed with the signature the SDK expects, and WeChat's answer is built by hand as an
 * intent to WXEntryActivity. Each test resets WechatUtil's registered flag, starts Main and clears
 * NativeCalls, so only calls caused by the delivered answer are recorded. Whether the entry
 * activity is finishing shows whether it accepted the answer. An answer is accepted only when
 * WeChat is installed, the WeChat token is present and the checksum matches.
 */
package com.branozo.jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.branozo.cake.Main;
import com.branozo.cake.g.baidu.wxapi.WXEntryActivity;
import com.branozo.onesdk.platform.wechat.WechatUtil;
import com.branozo.stubs.NativeCalls;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: Main.initWx, then WeChat's answer delivered to WXEntryActivity, to nativeWechatAuthCallback. */
@RunWith(RobolectricTestRunner.class)
public class WechatJobTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Starting unregistered makes sendAuthRequest return false until initWx has run with
        // WeChat installed.
        ReflectionHelpers.setStaticField(WechatUtil.class, "registered", false);
        Robolectric.buildActivity(Main.class).setup();
        // Main's setup may itself record calls, so the list is cleared afterwards.
        NativeCalls.clear();
    }

    /** The WeChat app as the SDK checks it: package com.tencent.mm signed with the certificate the SDK expects. */
    private void installWeChat() throws Exception {
        // The certificate is read from the SDK class at run time, so the installed package matches
        // whatever signature the SDK checks for.
        String cert = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(cert)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private static void initWx(String appId) {
        ReflectionHelpers.callStaticMethod(Main.class, "initWx", ClassParameter.from(String.class, appId));
    }

    /**
     * WeChat's answer as the SDK's channel (MMessageActV2) writes it, with the SDK's own checksum.
     * MMessageActV2.send itself is not used: on SDK 29+ it reuses one PendingIntent, whose extras
     * Robolectric merges from call to call.
     */
    private Activity deliver(BaseResp resp, boolean fromWx, boolean goodSum) throws Exception {
        // The explicit component sends the intent straight to the entry activity in this app's
        // package.
        Intent intent = new Intent().setClassName(app.getPackageName(), WXEntryActivity.class.getName());
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle, which then becomes the intent's
        // extras.
        resp.toBundle(bundle);
        intent.putExtras(bundle);
        String content = "weixin://sendresp?appid=wx-app";
        // The bytes returned here go into CHECK_SUM. They are computed from "forged" instead of
        // the CONTENT value when goodSum is false, so the two no longer correspond.
        byte[] sum = ReflectionHelpers.callStaticMethod(Class.forName("com.tencent.mm.opensdk.channel.a.a"), "a",
                ClassParameter.from(String.class, goodSum ? content : "forged"),
                ClassParameter.from(int.class, Build.SDK_INT),
                ClassParameter.from(String.class, "com.tencent.mm"));
        intent.putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm")
                .putExtra(ConstantsAPI.CHECK_SUM, sum);
        // Without this token extra the answer is treated as not coming from WeChat.
        if (fromWx) {
            intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        }
        // setup() runs create through resume, so the activity handles the intent before it is
        // returned and checked with isFinishing.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // These fixed values, with errCode and code, make up the expected nativeWechatAuthCallback
        // arguments.
        resp.state = "st";
        resp.lang = "zh_CN";
        resp.country = "CN";
        return resp;
    }

    @Test
    public void authResponseReachesNative() throws Exception {
        installWeChat();
        initWx("wx-app");
        Activity entry = deliver(auth(0, "CODE1"), true, true);
        assertEquals(Collections.singletonList("nativeWechatAuthCallback(0, CODE1, st, zh_CN, CN)"), NativeCalls.all());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void authRequestNeedsRegistration() throws Exception {
        // Before initWx, and with WeChat not installed, the auth request is refused.
        assertFalse(WechatUtil.sendAuthRequest("snsapi_userinfo", "st"));
        installWeChat();
        initWx("wx-app");
        assertTrue(WechatUtil.sendAuthRequest("snsapi_userinfo", "st"));
        assertTrue(WechatUtil.isWxAppInstalled());
    }

    @Test
    public void onlyGenuineAuthAnswersReachNative() throws Exception {
        // WeChat not installed: the entry activity cannot register, so the answer is ignored
        initWx("wx-app");
        assertFalse(deliver(auth(0, "CODE2"), true, true).isFinishing());

        installWeChat();
        // From here on WeChat is installed, so each rejection below comes only from the intent
        // itself.
        assertFalse(deliver(auth(0, "CODE3"), false, true).isFinishing());  // no WeChat token
        assertFalse(deliver(auth(0, "CODE5"), true, false).isFinishing());  // checksum does not match
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        // A share answer finishes the entry activity but adds no native call.
        assertTrue(deliver(share, true, true).isFinishing());    // share answers: Main drops them
        deliver(auth(-2, "CODE4"), true, true);                  // user cancelled
        // The single recorded call is the cancelled auth, with its -2 code passed through. This
        // shows that CODE2, CODE3, CODE5 and the share answer added nothing.
        assertEquals(Collections.singletonList("nativeWechatAuthCallback(-2, CODE4, st, zh_CN, CN)"), NativeCalls.all());
    }
}
