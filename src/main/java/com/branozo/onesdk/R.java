package com.branozo.onesdk;

public final class R {
  public static final class id {
    public static final int qr_close_button=0x7f0801ff;
    public static final int qr_close_description=0x7f080200;
    public static final int qr_content_frame=0x7f080201;
    public static final int qr_photo_library_button=0x7f080202;
    public static final int qr_photo_library_description=0x7f080203;
    public static final int qr_scan_info_text=0x7f080204;
  }
  public static final class layout {
    public static final int activity_qr_scan=0x7f0a0011;
  }
  public static final class string {
    public static final int app_name=0x7f0d000d;
    public static final int library_desc=0x7f0d0273;
    public static final int library_name=0x7f0d0274;
    public static final int onesdk_error_channel_init_error=0x7f0d0284;
    public static final int onesdk_error_channel_null_error=0x7f0d0285;
    public static final int onesdk_error_json_error=0x7f0d0286;
    public static final int onesdk_error_json_format_error=0x7f0d0287;
    public static final int onesdk_error_login_fail=0x7f0d0288;
    public static final int onesdk_error_need_login=0x7f0d0289;
    public static final int onesdk_error_pay_channel_error=0x7f0d028a;
    public static final int onesdk_error_pay_error=0x7f0d028b;
    public static final int onesdk_error_pay_sign_error=0x7f0d028c;
    public static final int onesdk_error_samsung_sign_error=0x7f0d028d;
    public static final int onesdk_error_time_out_error=0x7f0d028e;
    public static final int onesdk_error_vivo_order_error=0x7f0d028f;
    public static final int onesdk_login_auth_fail=0x7f0d0290;
    public static final int onesdk_login_auth_success=0x7f0d0291;
    public static final int onesdk_login_button_cancel=0x7f0d0292;
    public static final int onesdk_login_button_ok=0x7f0d0293;
    public static final int onesdk_login_diff_account=0x7f0d0294;
    public static final int onesdk_login_diff_message=0x7f0d0295;
    public static final int onesdk_login_diff_platform=0x7f0d0296;
    public static final int onesdk_login_platform_not_found=0x7f0d0297;
    public static final int onesdk_login_platform_qq=0x7f0d0298;
    public static final int onesdk_login_platform_wechat=0x7f0d0299;
    public static final int onesdk_permission_on_permissions=0x7f0d029a;
    public static final int onesdk_qq_app_id_unconfigured=0x7f0d029b;
    public static final int onesdk_qq_uninited=0x7f0d029c;
    public static final int onesdk_qq_unloaded=0x7f0d029d;
    public static final int onesdk_qrcode_button_ok=0x7f0d029e;
    public static final int onesdk_qrcode_camera_permission=0x7f0d029f;
    public static final int onesdk_qrcode_classes_unloaded=0x7f0d02a0;
    public static final int onesdk_qrcode_close=0x7f0d02a1;
    public static final int onesdk_qrcode_hint=0x7f0d02a2;
    public static final int onesdk_qrcode_photos=0x7f0d02a3;
    public static final int onesdk_qrcode_unrecognized=0x7f0d02a4;
    public static final int onesdk_qrcode_unsupport=0x7f0d02a5;
    public static final int onesdk_wechat_app_id_unconfigured=0x7f0d02a6;
    public static final int onesdk_wechat_uninited=0x7f0d02a7;
    public static final int onesdk_wechat_unloaded=0x7f0d02a8;
    public static final int onesdk_wostore_purchase_no_permission=0x7f0d02a9;
    public static final int onesdk_wostore_purchase_permission_repurchase=0x7f0d02aa;
    public static final int permission_alert_msg_content_accounts=0x7f0d02ab;
    public static final int permission_alert_msg_content_camera=0x7f0d02ac;
    public static final int permission_alert_msg_content_phone=0x7f0d02ad;
    public static final int permission_alert_msg_content_storage=0x7f0d02ae;
    public static final int permission_alert_msg_title_accounts=0x7f0d02af;
    public static final int permission_alert_msg_title_camera=0x7f0d02b0;
    public static final int permission_alert_msg_title_phone=0x7f0d02b1;
    public static final int permission_alert_msg_title_storage=0x7f0d02b2;
    public static final int permission_alert_no_button=0x7f0d02b3;
    public static final int permission_alert_title=0x7f0d02b4;
    public static final int permission_alert_yes_button=0x7f0d02b5;
    public static final int setting_alert_msg=0x7f0d0406;
    public static final int setting_alert_no_button=0x7f0d0407;
    public static final int setting_alert_title=0x7f0d0408;
    public static final int setting_alert_yes_button=0x7f0d0409;
  }
  public static final class drawable {
    public static final int qr_album=0x7f0701ab;
    public static final int qr_scan_close=0x7f0701ac;
  }
  public static final class style {
    public static final int onesdk_alert_dialog_theme=0x7f0e0029;
  }
}
