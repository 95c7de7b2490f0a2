/*
 * Starts the Baidu game SDK before the game itself. It registers the application, then builds a
 * setting object and initialises the SDK with it. The setting uses landscape orientation, the
 * release domain, ads switched off and the weak-line mode. When the SDK answers, the outcome is
 * stored in the static IAPBaiduNetWrapper.state field and control moves on to SplashActivity.
 */
package com.branozo.cake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.branozo.onesdk.purchase.IAPBaiduNetWrapper;
import com.branozo.onesdk.purchase.PurchaseInitState;

public class BaiduSplashActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BDGameSDK.initApplication(this.getApplication());
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setAppID(21596988);
        setting.setAppKey("YOUR_BAIDU_APP_KEY");
        setting.setMode(BDGameSDKSetting.SDKMode.WEAK_LINE);
        setting.setEnableAds(false);
        setting.setDomain(BDGameSDKSetting.Domain.RELEASE);
        setting.setOrientation(BDGameSDKSetting.Orientation.LANDSCAPE);

        BDGameSDK.init(BaiduSplashActivity.this, setting, new IResponse<Void>() {
            @Override
            public void onResponse(int resultCode, String resultDesc, Void extraData) {
                // Any non-zero result code counts as a failed init and only 0 counts as success.
                // Either way the flow continues to SplashActivity, so a failed init does not block
                // the game.
                if (resultCode != 0) {
                    IAPBaiduNetWrapper.state = PurchaseInitState.InitedFail;
                } else {
                    IAPBaiduNetWrapper.state = PurchaseInitState.InitedSuccess;
                }
                Intent spIntent = new Intent(BaiduSplashActivity.this, SplashActivity.class);
                startActivity(spIntent);
                // finish removes this activity from the back stack, so pressing Back in
                // SplashActivity does not return here.
                finish();
            }
        });
    }
}
