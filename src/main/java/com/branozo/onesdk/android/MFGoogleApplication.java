/*
 * Application subclass whose onCreate only runs the default startup.
 */
package com.branozo.onesdk.android;

import android.app.Application;

public class MFGoogleApplication extends Application  {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
