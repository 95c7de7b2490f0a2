// Stand-in for the MSA device-identifier SDK (miitmdid), which no registry serves: a plain
// device service that derives the OAID, VAID and AAID from this device's ANDROID_ID and reports
// them synchronously.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {
    /** Init succeeded; the ids were reported to the listener. */
    public static final int INIT_INFO_RESULT_OK = 0;
    /** The device does not support the ids (no ANDROID_ID). */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Reports support and the ids through the listener before returning the init code. */
    public static int InitSdk(Context cxt, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
        boolean supported = androidId != null && androidId.length() > 0;
        Supplier supplier = new Supplier(supported, androidId);
        if (listener != null) {
            listener.OnSupport(supported, supplier);
        }
        return supported ? INIT_INFO_RESULT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }

    private static class Supplier implements IdSupplier {
        private final boolean supported;
        private final String androidId;

        Supplier(boolean supported, String androidId) {
            this.supported = supported;
            this.androidId = androidId;
        }

        @Override
        public boolean isSupported() {
            return supported;
        }

        @Override
        public String getOAID() {
            return derive("oaid:");
        }

        @Override
        public String getVAID() {
            return derive("vaid:");
        }

        @Override
        public String getAAID() {
            return derive("aaid:");
        }

        /** Name-based UUID of prefix + ANDROID_ID; "" when unsupported. */
        private String derive(String prefix) {
            if (!supported) {
                return "";
            }
            return UUID.nameUUIDFromBytes((prefix + androidId).getBytes(Charset.forName("UTF-8"))).toString();
        }
    }
}
