// Stand-in for the ad-mediation SDK's controller (loaded by name from MainWithAd): a local ad
// service where loading a platform makes one ad ready and showing it uses that ad up. All answers
// go synchronously to the AdvertisementListener given to initAd.
package com.branozo.cake;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

public class MfpAdController {
    private static final String PLATFORM = "mfp";
    private static MfpAdController instance;

    private AdvertisementListener listener;
    private boolean inited;
    private final Set<String> ready = new HashSet<String>();

    public static MfpAdController getInstance() {
        if (instance == null) {
            instance = new MfpAdController();
        }
        return instance;
    }

    /** Succeeds for a non-empty app id; a new init forgets loaded ads. */
    public void initAd(Activity activity, String appId, String userId, AdvertisementListener listener) {
        this.listener = listener;
        ready.clear();
        inited = !TextUtils.isEmpty(appId);
        if (listener != null) {
            listener.onInitResult(inited, PLATFORM);
        }
    }

    public boolean isReady(String platform) {
        return inited && ready.contains(platform);
    }

    public void loadAd(String platform) {
        if (listener == null) {
            return;
        }
        if (!inited) {
            listener.onLoadResult(false, platform, "ad sdk not initialized");
            return;
        }
        ready.add(platform);
        listener.onLoadResult(true, platform, "");
    }

    public void showAd(String platform) {
        if (listener == null) {
            return;
        }
        if (!inited) {
            listener.onShowResult(false, platform, "ad sdk not initialized");
        } else if (!ready.remove(platform)) {
            listener.onShowResult(false, platform, "ad not ready");
        } else {
            listener.onShowResult(true, platform, "");
        }
    }
}
