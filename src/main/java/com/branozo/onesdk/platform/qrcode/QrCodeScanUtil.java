/*
 * Starts QR scanning and relays its results. scan stores the listener in a static field, then
 * either reports missing zxing classes at once or opens QrScanActivity. Results later reach the
 * listener through callScanListener.
 */
package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.Utils;

public class QrCodeScanUtil
{
    private static CodeScanListener scanListener = null;

    /**
     * Returns true when no listener is registered; otherwise returns the listener's own answer.
     */
    public static boolean callScanListener(int code, String content)
    {
        if (scanListener != null) {
            return scanListener.scanComplete(code, content);
        }

        return true;
    }

    public static void scan(Activity activity, CodeScanListener listener)
    {
        scanListener = listener;

        if (!Utils.hasClass("com.google.zxing.MultiFormatReader")) {
            // Reports -1 with a localized message; the listener's return value is ignored here.
            int code = -1;
            String message = activity.getString(R.string.onesdk_qrcode_classes_unloaded);
            callScanListener(code, message);
            return;
        }

        Intent i = new Intent(activity, QrScanActivity.class);
        activity.startActivity(i);
    }
}
