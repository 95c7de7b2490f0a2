/*
 * Declares no members; its behaviour is that of WXEntryBaseActivity.
 */
package com.branozo.cake.www.wxapi;

import com.branozo.onesdk.platform.wechat.WXEntryBaseActivity;

public class WXEntryActivity extends WXEntryBaseActivity {
}
