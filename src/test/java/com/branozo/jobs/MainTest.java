/*
 * Checks that Main creates one local uid, copies it into BIManager, and sends session events to
 * the BI server only after a game uid is stored. BiServer is started from settings before each
 * test and stopped after it. awaitBi polls the server's recorded requests while idling the main
 * looper, because the events are sent off the test thread.
 */
package com.branozo.jobs;

import com.branozo.cake.Main;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.stubs.BiServer;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private BiServer bi;

    @Before
    public void startBi() throws Exception {
        bi = BiServer.startFromSettings();
    }

    @After
    public void stopBi() {
        bi.stop();
    }

    private List<String> awaitBi(String text) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds, until some request contains
        // the text. On timeout it returns whatever arrived, so the caller's assertion decides.
        for (int i = 0; i < 100 && bi.requests().stream().noneMatch(r -> r.contains(text)); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return bi.requests();
    }

    @Test
    public void mainKeepsOneLocalUidAndLogsSessionsOnceTheGameUidIsKnown() throws Exception {
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        String uid = Cocos2dxHelper.getStringForKey("LOCAL_UID", "");
        assertFalse(uid.isEmpty());
        assertEquals(uid, BIManager.getInstance().getStringForKey("onesdk.register.service.mfid", ""));
        first.pause().resume();
        // With no game uid, a pause and resume send nothing. This wait therefore runs its full
        // timeout before the empty list is checked.
        assertTrue(awaitBi("session").isEmpty());

        BIManager.getInstance().setStringForKey("onesdk.game.uid", "42");
        first.pause();
        // After uid 42 is stored, the first request the server sees is the session_end from this
        // pause.
        assertTrue(awaitBi("session_end").toString(), bi.requests().get(0).contains("\"event\":\"session_end\""));
        first.resume();
        assertTrue(awaitBi("session_start").toString(), bi.requests().toString().contains("\"level\":1"));

        first.pause().stop().destroy();
        // A second Main launch reads the stored LOCAL_UID instead of creating a new one.
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(uid, Cocos2dxHelper.getStringForKey("LOCAL_UID", ""));
    }
}
