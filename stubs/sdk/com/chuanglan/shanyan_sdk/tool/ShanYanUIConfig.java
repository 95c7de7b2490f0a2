// Stand-in for the Shanyan one-key login SDK's ShanYanUIConfig: the auth page's look, built by a
// Builder that records each setting by name.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ShanYanUIConfig {
    /**
     * Settings are kept only in this private map. It has no getter, and
     * OneKeyLoginManager.setAuthThemeConfig only stores the config. So in this stub, no setting
     * changes how the auth page looks.
     */
    private final Map<String, Object> values;

    private ShanYanUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<String, Object>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setDialogTheme(boolean isDialog, int width, int height, int offsetX, int offsetY, boolean isBottom) {
            return put("dialogTheme", Arrays.asList(isDialog, width, height, offsetX, offsetY, isBottom));
        }

        public Builder setFullScreen(boolean v) { return put("fullScreen", v); }
        public Builder setNavColor(int v) { return put("navColor", v); }
        public Builder setNavText(String v) { return put("navText", v); }
        public Builder setNavTextColor(int v) { return put("navTextColor", v); }
        public Builder setNavReturnImgPath(Drawable v) { return put("navReturnImg", v); }
        public Builder setNavReturnBtnWidth(int v) { return put("navReturnBtnWidth", v); }
        public Builder setNavReturnBtnHeight(int v) { return put("navReturnBtnHeight", v); }
        public Builder setNavReturnBtnOffsetRightX(int v) { return put("navReturnBtnOffsetRightX", v); }
        public Builder setAuthBGImgPath(Drawable v) { return put("authBGImg", v); }
        public Builder setLogoImgPath(Drawable v) { return put("logoImg", v); }
        public Builder setLogoWidth(int v) { return put("logoWidth", v); }
        public Builder setLogoHeight(int v) { return put("logoHeight", v); }
        public Builder setLogoOffsetY(int v) { return put("logoOffsetY", v); }
        public Builder setLogoHidden(boolean v) { return put("logoHidden", v); }
        public Builder setNumberColor(int v) { return put("numberColor", v); }
        public Builder setNumFieldOffsetY(int v) { return put("numFieldOffsetY", v); }
        public Builder setNumFieldOffsetBottomY(int v) { return put("numFieldOffsetBottomY", v); }
        public Builder setNumFieldHeight(int v) { return put("numFieldHeight", v); }
        public Builder setNumberSize(int v) { return put("numberSize", v); }
        public Builder setLogBtnText(String v) { return put("logBtnText", v); }
        public Builder setLogBtnTextColor(int v) { return put("logBtnTextColor", v); }
        public Builder setLogBtnImgPath(Drawable v) { return put("logBtnImg", v); }
        public Builder setLogBtnOffsetY(int v) { return put("logBtnOffsetY", v); }
        public Builder setLogBtnOffsetBottomY(int v) { return put("logBtnOffsetBottomY", v); }
        public Builder setLogBtnTextSize(int v) { return put("logBtnTextSize", v); }
        public Builder setLogBtnWidth(int v) { return put("logBtnWidth", v); }
        public Builder setLogBtnHeight(int v) { return put("logBtnHeight", v); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", new String[]{name, url}); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("appPrivacyTwo", new String[]{name, url}); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("appPrivacyColor", new int[]{baseColor, linkColor}); }
        public Builder setPrivacyOffsetBottomY(int v) { return put("privacyOffsetBottomY", v); }
        public Builder setPrivacyTextSize(int v) { return put("privacyTextSize", v); }
        public Builder setPrivacySmhHidden(boolean v) { return put("privacySmhHidden", v); }
        public Builder setPrivacyState(boolean v) { return put("privacyState", v); }
        public Builder setUncheckedImgPath(Drawable v) { return put("uncheckedImg", v); }
        public Builder setCheckedImgPath(Drawable v) { return put("checkedImg", v); }
        public Builder setCheckBoxMargin(int left, int top, int right, int bottom) { return put("checkBoxMargin", new int[]{left, top, right, bottom}); }
        public Builder setSloganTextColor(int v) { return put("sloganTextColor", v); }
        public Builder setSloganOffsetY(int v) { return put("sloganOffsetY", v); }
        public Builder setSloganTextSize(int v) { return put("sloganTextSize", v); }
        public Builder setSloganHidden(boolean v) { return put("sloganHidden", v); }

        public ShanYanUIConfig build() {
            return new ShanYanUIConfig(new HashMap<String, Object>(values));
        }
    }
}
