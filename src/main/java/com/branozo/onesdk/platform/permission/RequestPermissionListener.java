package com.branozo.onesdk.platform.permission;

/**
 * flag is a PermissionHelper RESULT_CODE value; eJson is comma-separated, not JSON.
 */
public interface RequestPermissionListener {
    // flag 请求结果
    // eJson 失败的权限名字列表
    void requestComplete(int flag, String eJson);
}
