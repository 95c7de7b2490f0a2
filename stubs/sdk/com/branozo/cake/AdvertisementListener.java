// Stand-in for the ad-mediation SDK's listener interface (looked up by name from MainWithAd):
// receives the init, load and show results of MfpAdController.
package com.branozo.cake;

public interface AdvertisementListener {
    void onInitResult(boolean result, String platform);

    void onLoadResult(boolean result, String platform, String msg);

    void onShowResult(boolean result, String platform, String msg);
}
