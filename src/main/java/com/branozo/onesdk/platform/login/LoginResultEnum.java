/*
 * Two login outcomes, each printed by toString as its code: "1" for Success and "0" for Fail.
 */
package com.branozo.onesdk.platform.login;

enum  LoginResultEnum {
    Success("1"),
    Fail("0");

    private String code;

    private LoginResultEnum(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return this.code;
    }

    public boolean isSuccess() {
        return Success.code.equals(this.code);
    }
}
