/*
 * At application start it runs the base setup, then probes MiitHelper by reflection. It calls
 * initInApplication only when the probe's return code is none of five listed values.
 */
package com.branozo.cake;

import android.util.Log;

import com.branozo.onesdk.android.MFApplication;
import com.branozo.onesdk.third.msa.MiitHelper;

public class CakeApplication extends MFApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            MiitHelper miitHelper = new MiitHelper();
            int callResult = miitHelper.callFromReflect(this);
            Log.d("MiitHelper", "callResult:" + callResult);

            // Each of the five listed codes leads to the "not support" log instead of
            // initialisation; any other value, 0 included, goes ahead.
            if (1008610 != callResult && 1008611 != callResult && 1008612 != callResult && 1008613 != callResult && 1008615 != callResult) {
                MiitHelper.initInApplication(this);
            } else {
                Log.d("MiitHelper", "not support!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MiitHelper", e.getMessage());
        }
    }
}
