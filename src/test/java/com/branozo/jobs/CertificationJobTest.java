/*
 * Calls Main's static certification entry points by reflection and compares the exact
 * onCertificationCallback lines recorded in NativeCalls. Before each test, the Baidu SDK is reset,
 * a splash activity and a Main activity are set up, and initPurchase runs with an empty string.
 * Every reply checked here carries isAdult -1. This holds for Baidu, for an unset platform, for
 * missing data and for input that is not JSON.
 */
package com.branozo.jobs;

import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.branozo.cake.BaiduSplashActivity;
import com.branozo.cake.Main;
import com.branozo.stubs.NativeCalls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: Main.getCertificationInfo / checkCertification to onCertificationCallback. */
@RunWith(RobolectricTestRunner.class)
public class CertificationJobTest {
    @Before
    public void launch() {
        BDGameSDK.reset();
        Robolectric.buildActivity(BaiduSplashActivity.class).setup();
        Robolectric.buildActivity(Main.class).setup();
        call("initPurchase", "");
    }

    /**
     * Clears the record, invokes the named String-taking static method on Main, then idles the
     * main looper so work Main posts to the UI thread runs before the record is read. Recorded
     * lines are joined with newlines, so an extra or a missing callback fails the string
     * comparison.
     */
    private static String call(String method, String json) {
        NativeCalls.clear();
        ReflectionHelpers.callStaticMethod(Main.class, method, ClassParameter.from(String.class, json));
        shadowOf(Looper.getMainLooper()).idle();
        return String.join("\n", NativeCalls.all());
    }

    private static String callback(String json) {
        // Builds the expected line in the form NativeCalls records an onCertificationCallback
        // action, with the reply JSON as its second argument.
        return "nativeCallAction(onCertificationCallback, " + json + ")";
    }

    @Test
    public void baiduAnswersNotSupported() {
        assertEquals(callback("{\"type\":\"info\",\"isAdult\":-1,\"msg\":\"baidu is not support getCertificationInfo\"}"),
                call("getCertificationInfo", "{\"platform\":\"baidu\",\"data\":\"{}\"}"));
        assertEquals(callback("{\"type\":\"check\",\"result\":-1,\"msg\":\"baidu is not support checkCertification\",\"isAdult\":-1}"),
                call("checkCertification", "{\"platform\":\"baidu\",\"data\":\"{}\"}"));
    }

    @Test
    public void failuresGetIsAdultMinusOne() {
        assertEquals(callback("{\"type\":\"info\",\"result\":false,\"msg\":\"googleis not exist or is not inited\",\"isAdult\":-1}"),
                call("getCertificationInfo", "{\"platform\":\"google\",\"data\":\"{}\"}"));
        // The outer JSON has no data key, so the reply's msg is the JSON library's own error
        // instead of a platform answer.
        assertEquals(callback("{\"type\":\"check\",\"result\":-1,\"msg\":\"No value for data\",\"isAdult\":-1}"),
                call("checkCertification", "{\"platform\":\"baidu\"}"));
        // The parser's message holds quotes; they are escaped, so the reply is still JSON.
        String bad = "{\"platform\":";
        // The input is twelve characters and ends after the colon, so the parser reports character
        // 12. Its quotes reappear in msg as backslash-quote.
        assertEquals(callback("{\"type\":\"info\",\"isAdult\":-1,\"msg\":\"End of input at character 12 of {\\\"platform\\\":\"}"),
                call("getCertificationInfo", bad));
    }
}
