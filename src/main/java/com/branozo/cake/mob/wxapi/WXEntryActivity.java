package com.branozo.cake.mob.wxapi;

import com.branozo.onesdk.platform.wechat.WXEntryBaseActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends WXEntryBaseActivity {

}
