package com.branozo.onesdk.platform.permission;

/**
 * flag is a PermissionHelper RESULT_CODE value; failedPermissions is comma-separated.
 */
public interface RequestPermissionListener {
    // flag 请求结果
    // failedPermissions 失败的权限名字列表
    void requestComplete(int flag, String failedPermissions);
}
