/*
 * Callback that receives a QR scan's result code and content.
 */
package com.branozo.onesdk.platform.qrcode;

public interface CodeScanListener {
    public boolean scanComplete(int code, String scanContent);
}
