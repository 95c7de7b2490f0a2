// Stand-in for the Baidu platform SDK's BDPlatformUser: the signed-in account as returned by
// BDGameSDK.getLoginUser.
package com.baidu.platformsdk;

public class BDPlatformUser {
    private final String oauthUid;
    private final String bduss;
    private final String oauthAccessToken;
    private final String displayName;

    public BDPlatformUser(String oauthUid, String bduss, String oauthAccessToken, String displayName) {
        this.oauthUid = oauthUid;
        this.bduss = bduss;
        this.oauthAccessToken = oauthAccessToken;
        this.displayName = displayName;
    }

    public String getBaiduOAuthUid() {
        return oauthUid;
    }

    public String getBaiduBDUSS() {
        return bduss;
    }

    public String getBaiduOAuthAccessToken() {
        return oauthAccessToken;
    }

    public String getDisplayName() {
        return displayName;
    }
}
