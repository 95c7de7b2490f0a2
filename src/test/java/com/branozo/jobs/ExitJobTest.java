/*
 * Shows that Main.exitGame returns true at once and defers the exit. The activity finishes, and
 * the process is recorded as killed, only after the work posted for the Baidu exit dialog runs on
 * the main looper. The SDK is reset before Main is built.
 */
package com.branozo.jobs;

import android.os.Looper;
import android.os.Process;

import com.baidu.gamesdk.BDGameSDK;
import com.branozo.cake.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: Main.exitGame posts the Baidu exit dialog, whose answer quits the app. */
@RunWith(RobolectricTestRunner.class)
public class ExitJobTest {
    @Test
    public void exitGameQuitsAfterTheExitDialog() {
        BDGameSDK.reset();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(ReflectionHelpers.<Boolean>callStaticMethod(Main.class, "exitGame"));
        assertFalse(main.isFinishing()); // the dialog is only posted
        // Running the posted work is what triggers the exit, so both checks below depend on this
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
