/*
 * Checks the first-launch agreement flow and the timed hand-off from SplashActivity to Main, using
 * AppHost helpers that launch, advance time, click views by id name and read dialogs. The stored
 * first-launch flag picks the path. While it is true, the agreement dialog appears and declining
 * it opens a tip dialog. Once it is false, the splash shows its health notice after a second and
 * finishes into Main two seconds later. The last test builds splash activities directly to see how
 * pausing and finishing affect the timer.
 */
package com.branozo.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.branozo.cake.Main;
import com.branozo.cake.SplashActivity;
import com.branozo.cake.utils.SharedPreferencesUtil;
import com.branozo.start.AppHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void forgetFirstLaunchState() {
        // Nulling the static field forces getInstance to build a new SharedPreferencesUtil, so the
        // flag is read afresh in each test.
        ReflectionHelpers.setStaticField(SharedPreferencesUtil.class, "util", null);
    }

    private Activity openSplash() throws Exception {
        AppHost.launch();
        Activity splash = AppHost.next();
        // 500 ms is allowed to pass before the agreement dialog is looked up.
        AppHost.pass(500);
        return splash;
    }

    private static View window(Dialog dialog) {
        // The decor view lets clicks and text searches cover the dialog's whole view tree.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void disagreeShowsTipThatCanReopenTheAgreementOrQuit() throws Exception {
        Activity splash = openSplash();
        Dialog agreement = AppHost.latestDialog();
        AppHost.click(window(agreement), "dialog_disagree_button");
        Dialog tip = AppHost.latestDialog();
        List<String> texts = AppHost.visibleTexts(window(tip));
        assertEquals("温馨提示", texts.get(0));
        assertTrue(texts.contains("再次看看") && texts.contains("退出应用"));
        // The tip dialog does not repeat the line of policy links.
        assertFalse(texts.contains("《用户协议》《隐私政策》《儿童隐私保护指引》"));

        // The tip reuses the agreement's button ids: its agree button ("再次看看") reopens the
        // agreement, and its disagree button quits.
        AppHost.click(window(tip), "dialog_agree_button");
        assertTrue(agreement.isShowing());
        AppHost.click(window(agreement), "dialog_disagree_button");
        AppHost.click(window(tip), "dialog_disagree_button");
        assertTrue(splash.isFinishing());
        // Quitting leaves the first-launch flag true, so the agreement is shown again on the next
        // launch.
        assertTrue(SharedPreferencesUtil.getInstance(splash).getFirstFlag());
    }

    @Test
    public void policyLinksOpenTheBrowserAndKeepTheDialog() throws Exception {
        openSplash();
        Dialog agreement = AppHost.latestDialog();
        String[] links = {"dialog_user_button", "dialog_privacy_button", "dialog_children_button"};
        String[] pages = {"useragreement.html", "privacy.html", "childrenprivacypolicy.html"};
        for (int i = 0; i < links.length; i++) {
            AppHost.click(window(agreement), links[i]);
            // getNextStartedActivity consumes the intent it returns, so each pass of the loop
            // reads only the browser intent its own click started.
            Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browse.getAction());
            assertTrue(browse.getDataString(), browse.getDataString().endsWith("/policy/" + pages[i]));
        }
        assertTrue(agreement.isShowing());
    }

    @Test
    public void laterLaunchSkipsTheAgreement() throws Exception {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putFirstFlag(false);
        Activity splash = openSplash();
        assertNull(AppHost.latestDialog());
        // The notice text is visible at 1500 ms, and the splash has finished by 3500 ms.
        AppHost.pass(1000);
        assertTrue(AppHost.visibleTexts(splash.getWindow().getDecorView()).contains("健康游戏忠告"));
        AppHost.pass(2000);
        assertTrue(splash instanceof SplashActivity && splash.isFinishing());
        assertTrue(AppHost.next() instanceof Main);
    }

    @Test
    public void leavingAndReturningOpensMainOnceAndBackingOutOpensNothing() throws Exception {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).putFirstFlag(false);
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // A pause and resume still ends in Main after 4000 ms, opened once, since the second
        // next() is null.
        left.pause().resume();
        AppHost.pass(4000);
        assertTrue(AppHost.next() instanceof Main);
        assertNull(AppHost.next());

        ActivityController<SplashActivity> backed = Robolectric.buildActivity(SplashActivity.class).setup();
        // Finishing and destroying the splash before the timer fires must stop Main from being
        // opened.
        backed.get().finish();
        backed.pause().stop().destroy();
        AppHost.pass(4000);
        assertNull(AppHost.next());
    }
}
