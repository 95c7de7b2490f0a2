// Stand-in for the Baidu game SDK's BDGameSDKSetting: holds the app id, key and options given to
// BDGameSDK.init.
package com.baidu.gamesdk;

public class BDGameSDKSetting {
    public enum SDKMode { WEAK_LINE }

    public enum Domain { RELEASE }

    public enum Orientation { LANDSCAPE }

    int appId;
    String appKey;
    SDKMode mode;
    boolean enableAds;
    Domain domain;
    Orientation orientation;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public void setEnableAds(boolean enableAds) {
        this.enableAds = enableAds;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }
}
