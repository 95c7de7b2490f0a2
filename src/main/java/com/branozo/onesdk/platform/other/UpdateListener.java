package com.branozo.onesdk.platform.other;

/**
 * platform is the channel id; json is server data on success or a {code,msg} object.
 */
public interface UpdateListener {
    // success 请求是否成功
    // json 结果信息
    void onResult(boolean success, int platform, String json);
}
