// Stand-in for the Shanyan one-key login SDK's OneKeyLoginListener: receives the result code and message of a
// OneKeyLoginManager call.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
