/*
 * Builds the look of the one-key login authorization page as a ShanYanUIConfig. It offers two
 * variants: a dialog sized from the screen width and a full-screen page. Both variants load their
 * images by resource name through LoadResourceUtil with the given context, then chain builder
 * setters and build. ShanyanManager._openLoginAuth applies the full-screen variant.
 */
package com.branozo.cake;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ShanyanConfig {

    public static ShanYanUIConfig getDialogUiConfig(Context context) {

        //授权页授权界面主题背景图片
        Drawable authPageBg = LoadResourceUtil.getInstance().getDrawable("sysdk_login_bg", context);
        //授权页授权界面顶部显示APP图标
        Drawable authPageIcon = LoadResourceUtil.getInstance().getMipmap("ic_launcher", context);
        //授权页授权界面一键登录页面图片
        Drawable authPageLoginBtn = LoadResourceUtil.getInstance().getDrawable("login_btn_bg", context);
        //协议n未选中图片
        Drawable authPageUncheckImg = LoadResourceUtil.getInstance().getDrawable("umcsdk_uncheck_image", context);
        //协议n选中图片
        Drawable authPageCheckedImg = LoadResourceUtil.getInstance().getDrawable("umcsdk_check_image", context);
        //弹窗导航栏图片
        Drawable authPageDialogCloseImg = LoadResourceUtil.getInstance().getDrawable("close_black", context);

        // The dialog width is the screen width minus 66, and the height is fixed at 400. For
        // example, a width of 1080 gives 1014.
        int screenWidth = AbScreenUtils.getScreenWidth(context,true);
        int uiHeight = 400;

        // The vertical offsets grow from the logo (15) to the number field (64) to the login
        // button (130), which keeps them stacked in that order. The slogan offset of 295 has no
        // visible effect because the slogan is hidden below. The default carrier protocol text is
        // also hidden, leaving only the two custom privacy entries.
        return new ShanYanUIConfig.Builder()
                //弹窗相关设置
                .setDialogTheme(true, screenWidth-66, uiHeight, 0, 0, false)
                //授权页主题控件相关配置
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xFF080808)
                .setNavReturnImgPath(authPageDialogCloseImg)
                .setNavReturnBtnWidth(25)
                .setNavReturnBtnHeight(25)
                .setNavReturnBtnOffsetRightX(15)
                .setAuthBGImgPath(authPageBg)
                //logo
                .setLogoImgPath(authPageIcon)
                .setLogoWidth(108)
                .setLogoHeight(45)
                .setLogoOffsetY(15)
                .setLogoHidden(false)
                //号码栏
                .setNumberColor(0xFF397BF9)
                .setNumFieldOffsetY(64)
                .setNumberSize(18)

                //登陆按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath(authPageLoginBtn)
                .setLogBtnOffsetY(130)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(250)
                .setLogBtnHeight(40)

                //协议
                .setAppPrivacyOne("闪验用户协议", "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("闪验隐私政策", "https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html")
                .setPrivacyOffsetBottomY(15)//协议
                .setUncheckedImgPath(authPageUncheckImg)
                .setCheckedImgPath(authPageCheckedImg)
                .setPrivacyTextSize(12)

                //隐藏默认协议
                .setPrivacySmhHidden(true)

                //品牌slogan
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(295)
                .setSloganTextSize(9)
                .setSloganHidden(true)

                .build();
    }

    /**
     * Unlike the dialog variant, this page is full screen, and it places the number field and the
     * login button from the bottom edge. With offsets of 200 and 130, the number field sits above
     * the button. The button is larger, at 330 by 45.
     */
    public static ShanYanUIConfig getCJSLandscapeUiConfig(Context context) {
        //设置授权页logo图片
        Drawable authPageIcon = LoadResourceUtil.getInstance().getMipmap("ic_launcher", context);
        Drawable authPageDialogCloseImg = LoadResourceUtil.getInstance().getDrawable("close_black", context);
        //设置授权页登录按钮图片
        Drawable authPageLoginBtn = LoadResourceUtil.getInstance().getDrawable("login_btn_bg", context);

        //授权页协议n未选中图片
        Drawable authPageUncheckImg = LoadResourceUtil.getInstance().getDrawable("umcsdk_uncheck_image", context);
        Drawable authPageCheckedImg = LoadResourceUtil.getInstance().getDrawable("umcsdk_check_image", context);
        Drawable authPageBg = LoadResourceUtil.getInstance().getDrawable("sysdk_login_bg", context);

        // The drawables are all loaded before the builder starts, so the order in which they are
        // loaded does not affect the layout. The two privacy entries repeat the titles and links
        // used by the dialog variant, so a change to one variant's entries must be made in both to
        // keep them matching.
        return new ShanYanUIConfig.Builder()


                //通用导航栏样式设置
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setNavTextColor(0xFF080808)
                .setNavReturnBtnWidth(35)
                .setNavReturnBtnHeight(35)
                .setNavReturnImgPath(authPageDialogCloseImg)
                .setNavReturnBtnOffsetRightX(15)
                //授权页背景图片
                .setAuthBGImgPath(authPageBg)

                //通用登录界面布局样式设置
                .setFullScreen(true)
                //通用登录界面Logo标题样式配置
                .setLogoImgPath(authPageIcon)
                .setLogoWidth(108)
                .setLogoHeight(45)
                .setLogoOffsetY(15)
                .setLogoHidden(false)
                //通用登录界面号码栏样式配置
                .setNumberColor(0xFF397BF9)
                .setNumFieldOffsetBottomY(200)
                .setNumberSize(18)
                .setNumFieldHeight(50)
                //登录按钮文本、图片样式配置
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath(authPageLoginBtn)
                .setLogBtnOffsetBottomY(130)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(330)
                .setLogBtnHeight(45)
                //通用隐私栏样式配置
                .setAppPrivacyOne("闪验用户协议", "https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("闪验隐私政策", "https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html")
                .setAppPrivacyColor(Color.parseColor("#ffffff"), Color.parseColor("#60C4FC"))
                .setPrivacyOffsetBottomY(20)
                .setPrivacyTextSize(10)
                .setUncheckedImgPath(authPageUncheckImg)
                .setCheckedImgPath(authPageCheckedImg)
                .setCheckBoxMargin(10, 5, 10, 5)
                .setPrivacyState(true)
                //品牌slogan样式配置
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(295)
                .setSloganTextSize(9)
                .setSloganHidden(true)
                .build();
    }
}
