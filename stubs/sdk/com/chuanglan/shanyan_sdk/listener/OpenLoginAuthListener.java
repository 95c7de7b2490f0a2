// Stand-in for the Shanyan one-key login SDK's OpenLoginAuthListener: receives the result code and message of a
// OneKeyLoginManager call.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
