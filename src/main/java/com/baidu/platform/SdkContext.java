package com.baidu.platform;

import android.content.Context;

/**
 * Holds the context and app credentials the platform library works with; set by its caller.
 */
public class SdkContext {
    private static SdkContext instance;

    public Context context;
    public AppInfo appInfo;

    private SdkContext() {
        appInfo = new AppInfo();
    }

    public static synchronized SdkContext getInstance() {
        if (instance == null) {
            instance = new SdkContext();
        }
        return instance;
    }

    /** App id and key issued to the game. */
    public static class AppInfo {
        public String appId;
        public String appKey;
    }
}
