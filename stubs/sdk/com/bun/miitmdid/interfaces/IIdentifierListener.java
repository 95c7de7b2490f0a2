// Stand-in for the MSA device-identifier SDK (miitmdid), which no registry serves: the callback
// through which the SDK reports whether ids are supported, and the ids themselves.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
