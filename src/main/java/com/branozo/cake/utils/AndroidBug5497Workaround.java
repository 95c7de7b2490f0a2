/*
 * Resizes an activity's content view when the soft keyboard opens or closes, but only while the
 * web view helper reports a nonzero length. A global layout listener compares the visible window
 * height with the last one seen; on a change it sets the content view's height, requests layout
 * and passes the new height to the helper.
 */
package com.branozo.cake.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;

public class AndroidBug5497Workaround {

    /**
     * The new instance is kept alive only by the listener it registers on the content view.
     */
    public static void assistActivity(Activity activity){
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass with a web view present always counts as a change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);

        //给View添加全局的布局监听器
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The cast requires the content child to use FrameLayout parameters, which holds because
        // android.R.id.content is a FrameLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }


    private void possiblyResizeChildOfContent() {
        // With no web view shown, layouts are ignored and usableHeightPrevious is left as it was.
        if(Cocos2dxWebViewHelper.getWebviewLenght() == 0 ){
                return;
        }
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A change larger than a quarter of the root height counts as a keyboard: root 1920
            // and visible 1000 give a difference of 920, more than 480, so the height becomes
            // 1000; visible 1800 gives 120, so the height is reset to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;//键盘弹出后的高度
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
            // The web view helper is given the same height applied to the content view.
            Cocos2dxWebViewHelper.reloadLayout(frameLayoutParams.height);
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame leaves out the parts of the window covered by system bars or the
        // keyboard.
        return (r.bottom - r.top);
    }

}
