/*
 * Drives Main's static purchase entry points by reflection under Robolectric and checks the
 * strings that NativeCalls records. Each test resets BDGameSDK and starts the splash and Main
 * activities. Most tests then initialise purchasing and sign in through LoginActivity before
 * buying. The helpers build an order JSON, clear NativeCalls, invoke the static method, drain the
 * main looper and return what was recorded. The expected value is the onPurchaseComplete prefix
 * from result() followed by a JSON body, compared either whole or with startsWith.
 */
package com.branozo.jobs;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.branozo.cake.BaiduSplashActivity;
import com.branozo.cake.LoginActivity;
import com.branozo.cake.Main;
import com.branozo.onesdk.purchase.IAPBaiduNetWrapper;
import com.branozo.onesdk.purchase.PurchaseInitState;
import com.branozo.stubs.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: Main's purchase entry points through PurchaseController and IAPBaiduNetWrapper. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    @Before
    public void launch() {
        // The reset runs before either activity starts, so pay results and login state from an
        // earlier test cannot carry over.
        BDGameSDK.reset();
        Robolectric.buildActivity(BaiduSplashActivity.class).setup(); // stores the SDK init state
        Robolectric.buildActivity(Main.class).setup();
    }

    /**
     * Clearing first means the returned list holds only what this one call caused. Only arg[0] is
     * passed, as a single String parameter, and with no arg the zero-parameter method is called.
     */
    private static List<String> call(Class<?> cls, String method, String... arg) {
        NativeCalls.clear();
        if (arg.length == 0) {
            ReflectionHelpers.callStaticMethod(cls, method);
        } else {
            ReflectionHelpers.callStaticMethod(cls, method, ClassParameter.from(String.class, arg[0]));
        }
        // Idling runs callbacks that the purchase code posts to the main looper; without it the
        // list could be read before they arrive.
        shadowOf(Looper.getMainLooper()).idle();
        return NativeCalls.all();
    }

    /** platform is a name, or a whole "key":value field such as "channel":10. */
    private static String buy(String platform, String price) {
        // For example, "baidu" becomes "platform":"baidu", while "channel":10 is inserted
        // unchanged, so an order can name its platform by channel number alone.
        String field = platform.contains(":") ? platform : "\"platform\":\"" + platform + "\"";
        // A null price leaves the price field out. Any other price is inserted raw, so "6" becomes
        // a JSON number and "\"abc\"" a JSON string.
        String order = "{" + field + ",\"productId\":\"gem6\",\"productName\":\"Gems\","
                + (price == null ? "" : "\"price\":" + price + ",") + "\"orderId\":\"o1\",\"payload\":\"pl\"}";
        List<String> calls = call(Main.class, "startPurchase", order);
        // Only the last recorded call is returned, which hides earlier ones such as a login
        // callback.
        return calls.get(calls.size() - 1);
    }

    /**
     * The string ends after the reason and ", ", so callers can match it with startsWith or append
     * the expected JSON body.
     */
    private static String result(int platform, int state, String reason) {
        return "onPurchaseComplete(" + platform + ", " + state + ", gem6, o1, " + reason + ", ";
    }

    private static void initAndSignIn() {
        assertEquals(Collections.emptyList(), call(Main.class, "initPurchase", "")); // no onInitComplete for Baidu
        call(LoginActivity.class, "signin", "{}");
    }

    @Test
    public void paidPurchaseReachesNative() {
        initAndSignIn();
        // Pay result 0 yields state 0 and the success reason. Without it, the default outcome is
        // state 99 with the unpaid reason, as the next test shows.
        BDGameSDK.setNextPayResult(0);
        assertEquals(result(10, 0, "支付成功:paid") + "{\"platform\":\"baidu\",\"channel\":10,\"state\":\"success\","
                + "\"originalData\":\"paid\",\"productId\":\"gem6\",\"orderId\":\"o1\",\"reason\":\"支付成功:paid\","
                + "\"packageName\":\"com.branozo.cake.g.baidu\"})", buy("baidu", "6"));
        // After a paid purchase, both finishPurchase and restoreProductData record nothing for
        // this channel.
        assertEquals(Collections.emptyList(), call(Main.class, "finishPurchase", "o1"));
        assertEquals(Collections.emptyList(), call(Main.class, "restoreProductData"));
    }

    @Test
    public void payCodesMapToStates() {
        initAndSignIn();
        assertTrue(buy("baidu", "6").startsWith(result(10, 99, "支付失败：unpaid")));
        // The pay codes map to states: -30 gives state 2 with a cancel reason, and -7 gives state
        // 99 with a "result unknown" reason.
        BDGameSDK.setNextPayResult(-30);
        assertTrue(buy("baidu", "6").startsWith(result(10, 2, "取消支付")));
        BDGameSDK.setNextPayResult(-7);
        assertTrue(buy("baidu", "6").startsWith(result(10, 99, "订单已经提交，支付结果未知")));
    }

    @Test
    public void priceMustComeToAtLeastOneCent() {
        initAndSignIn();
        // Zero, 0.004, a non-number and a missing price all fail with the same price reason.
        for (String price : Arrays.asList("0", "0.004", "\"abc\"", null)) {
            assertTrue(price, buy("baidu", price).startsWith(result(10, 99, "价格不合理")));
        }
        // "%.2f" rounds 0.005 up to 0.01 before the wrapper turns it into cents.
        assertTrue(buy("baidu", "0.005").startsWith(result(10, 99, "支付失败：unpaid")));
    }

    @Test
    public void notLoggedInFailsAndStartsLogin() {
        call(Main.class, "initPurchase", "");
        NativeCalls.clear();
        buy("baidu", "6");
        // buy returns only the last call, so the whole list is read here to see the login callback
        // that comes before the failure.
        List<String> calls = NativeCalls.all();
        assertEquals(calls.toString(), 2, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("nativeLoginComplete(true, 10, " + BDGameSDK.getLoginUid() + ", "));
        assertTrue(calls.get(1), calls.get(1).startsWith(result(10, 99, "当前未登录，请登录后重试")));
    }

    @Test
    public void requestErrorsAndRouting() {
        // Forcing the wrapper's static state to InitedFail makes the purchase fail with channel
        // -1. The state is set back to InitedSuccess before signing in, so the later purchases
        // reach the channel.
        IAPBaiduNetWrapper.state = PurchaseInitState.InitedFail;
        call(Main.class, "initPurchase", "");
        assertTrue(buy("baidu", "6").startsWith(result(-1, 99, "baidu 渠道未初始化")));
        IAPBaiduNetWrapper.state = PurchaseInitState.InitedSuccess;
        initAndSignIn();
        // An empty platform and an unknown name both fail with channel -1. "BAIDU" still reaches
        // channel 10, and so does the bare "channel":10 field.
        assertTrue(buy("", "6").startsWith(result(-1, 99, "支付渠道为空")));
        assertTrue(buy("google", "6").startsWith(result(-1, 99, "未找到 google 渠道")));
        assertTrue(buy("BAIDU", "6").startsWith(result(10, 99, "支付失败：unpaid")));
        assertTrue(buy("\"channel\":10", "6").startsWith(result(10, 99, "支付失败：unpaid")));
        // For text that is not JSON, the parser's message becomes the reason, productId and
        // orderId are null, and originalData keeps the raw text.
        assertEquals(Collections.singletonList("onPurchaseComplete(-1, 99, null, null, "
                + "Value not of type java.lang.String cannot be converted to JSONObject, {\"platform\":\"null\",\"channel\":-1,"
                + "\"state\":\"fail\",\"originalData\":\"not json\",\"reason\":"
                + "\"Value not of type java.lang.String cannot be converted to JSONObject\"})"),
                call(Main.class, "startPurchase", "not json"));
    }
}
