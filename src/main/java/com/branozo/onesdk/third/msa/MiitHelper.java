package com.branozo.onesdk.third.msa;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Wraps the MSA device-identifier SDK and keeps the OAID, VAID and AAID it reports ("" until then).
 */
public class MiitHelper implements IIdentifierListener {
    private static String oaid = "";
    private static String vaid = "";
    private static String aaid = "";

    /** Initializes the SDK with this helper as listener and returns the SDK's init code. */
    public int callFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    /** Initializes the SDK so the ids get reported. */
    public static void initInApplication(Context context) {
        new MiitHelper().callFromReflect(context);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        if (!isSupport || supplier == null) {
            return;
        }
        oaid = supplier.getOAID() == null ? "" : supplier.getOAID();
        vaid = supplier.getVAID() == null ? "" : supplier.getVAID();
        aaid = supplier.getAAID() == null ? "" : supplier.getAAID();
    }

    public static String getOAID() {
        return oaid;
    }

    public static String getVAID() {
        return vaid;
    }

    public static String getAAID() {
        return aaid;
    }
}
