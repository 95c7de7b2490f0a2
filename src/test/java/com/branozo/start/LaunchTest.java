/*
 * Tests app start-up under Robolectric: AppHost.walkIntoMain takes a first launch through to Main
 * while printing each screen it passes, and the application's onCreate is run again with device
 * settings changed, to see the identifiers it reads and how it survives a native library that
 * cannot link.
 */
package com.branozo.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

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
import java.io.File;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchReachesMainAfterAgreement() throws Exception {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // The stream is UTF-8 with autoflush, so the Chinese screen texts read back intact from
        // shown.
        Activity end = AppHost.walkIntoMain(new PrintStream(shown, true, "UTF-8"));
        String screens = shown.toString("UTF-8");

        assertTrue(screens, end instanceof Main);
        assertFalse(end.isFinishing());
        assertEquals(PurchaseInitState.InitedSuccess, IAPBaiduNetWrapper.state);
        assertTrue(screens, screens.contains("[agreement dialog] 隐私协议指引"));
        assertTrue(screens, screens.contains("健康游戏忠告"));
        // Getting past the agreement clears the first-launch flag.
        assertFalse(SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getFirstFlag());
    }

    @Test
    public void applicationStartTakesTheDeviceIdsFromTheIdentifierSdk() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CakeApplication);
        // As Robolectric created the application the OAID is empty; once ANDROID_ID is set and
        // onCreate runs again it is 36 characters and differs from the VAID.
        assertEquals("", MiitHelper.getOAID());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f3a61c2be7d4e05");
        app.onCreate();
        assertEquals(36, MiitHelper.getOAID().length());
        assertNotEquals(MiitHelper.getOAID(), MiitHelper.getVAID());
    }

    @Test
    public void applicationStartSurvivesABundledLibraryThatCannotLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(phone).setSimOperator("46000");
        // An empty file named like a bundled .so cannot be linked, and nativeLibraryDir is pointed
        // at its folder; mkdirs returns true only if that folder does not exist yet.
        File libs = new File(app.getFilesDir(), "lib");
        assertTrue(new File(libs, "libmg20pbase.so").getParentFile().mkdirs());
        assertTrue(new File(libs, "libmg20pbase.so").createNewFile());
        app.getApplicationInfo().nativeLibraryDir = libs.getPath();
        // The link failure is caught; the start goes on.
        app.onCreate();
    }
}
