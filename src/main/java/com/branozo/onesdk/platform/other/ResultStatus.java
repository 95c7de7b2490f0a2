/*
 * Two outcome statuses with string codes "1" and "0"; isSuccess is true only for Success.
 */
package com.branozo.onesdk.platform.other;

enum ResultStatus {
    Success("1"), Fail("0");

    private String code;

    ResultStatus(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return Success.code.equals(this.code);
    }

    @Override
    public String toString() {
        return code;
    }
}
