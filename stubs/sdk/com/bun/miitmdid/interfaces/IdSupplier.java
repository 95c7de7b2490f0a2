// Stand-in for the MSA device-identifier SDK (miitmdid), which no registry serves: the supplier
// of the identifiers reported to an IIdentifierListener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
