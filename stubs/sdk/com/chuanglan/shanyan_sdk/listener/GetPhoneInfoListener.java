// Stand-in for the Shanyan one-key login SDK's GetPhoneInfoListener: receives the result code and message of a
// OneKeyLoginManager call.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
