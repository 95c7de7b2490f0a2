/*
 * Reports an app install to a statistics endpoint when the install-referrer broadcast arrives. It
 * sends one fire-and-forget Volley GET carrying the Android ID, the referrer extra and the SIM
 * country code.
 */
package com.branozo.onesdk.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.toolbox.StringRequest;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;

//实现BroadCastReceiver
public class InstallBroadcastReceiver extends BroadcastReceiver {

    static String defaultInstallUrl = "http://install-stats.example/jelly_cm_install/blast/cm_install";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.android.vending.INSTALL_REFERRER")) {
            // 这里可以取得referrer
            String referrer = intent.getExtras().getString("referrer");
            String mcc = AndroidUtil.getSimOperator(context);
            if (!TextUtils.isEmpty(mcc)) {
                // Keeps only the first three characters, the country-code part of an MCC+MNC
                // operator code.
                mcc = mcc.substring(0, 3);
            }

            // The install_bi_url manifest meta-data replaces the built-in endpoint whenever it is
            // non-empty.
            String installUrl = AndroidUtil.getMetaValue(context,"install_bi_url");
            if(TextUtils.isEmpty(installUrl)){
                installUrl = defaultInstallUrl;
            }
            // Each query value is URI-encoded; with both listeners null, the response and any
            // error are ignored.
            StringRequest infoReq = new StringRequest(installUrl+"?deviceId="+Uri.encode(AndroidUtil.getAndroidID(context))+"&cid="+Uri.encode(referrer)+"&mcc="+Uri.encode(mcc), null,null );
            NetworkVolleyManager.getInstance(context).addToRequestQueue(infoReq);


        }
    }
}
