package com.branozo.start;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.branozo.cake.CakeApplication;
import com.branozo.cake.Main;
import com.branozo.cake.utils.SharedPreferencesUtil;
import com.branozo.onesdk.purchase.IAPBaiduNetWrapper;
import com.branozo.onesdk.third.msa.MiitHelper;
import com.branozo.onesdk.purchase.PurchaseInitState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchReachesMainAfterAgreement() throws Exception {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        Activity end = AppHost.walkIntoMain(new PrintStream(shown, true, "UTF-8"));
        String screens = shown.toString("UTF-8");

        assertTrue(screens, end instanceof Main);
        assertFalse(end.isFinishing());
        assertEquals(PurchaseInitState.InitedSuccess, IAPBaiduNetWrapper.state);
        assertTrue(screens, screens.contains("[agreement dialog] 隐私协议指引"));
        assertTrue(screens, screens.contains("健康游戏忠告"));
        assertFalse(SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getFirstFlag());
    }

    @Test
    public void applicationStartTakesTheDeviceIdsFromTheIdentifierSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CakeApplication);
        assertEquals("", MiitHelper.getOAID());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a61c2be7d4e05");
        app.onCreate();
        assertEquals(36, MiitHelper.getOAID().length());
        assertNotEquals(MiitHelper.getOAID(), MiitHelper.getVAID());
    }
}
