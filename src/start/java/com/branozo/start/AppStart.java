package com.branozo.start;

import com.branozo.stubs.BiServer;
import com.branozo.stubs.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its Android host: `mvn -q test -Dtest=AppStart`. The local BI
 * stand-in runs meanwhile; the walk prints each screen's visible texts and every native call.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        BiServer bi = BiServer.startFromSettings();
        try {
            AppHost.walkIntoMain(System.out);
            AppHost.pass(1000);
            System.out.println("native calls received: " + NativeCalls.all().size());
        } finally {
            bi.stop();
        }
    }
}
