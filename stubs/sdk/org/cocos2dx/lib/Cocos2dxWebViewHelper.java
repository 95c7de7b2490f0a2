// Stand-in for the Cocos2d-x engine's Cocos2dxWebViewHelper: tracks the open web views (none are
// opened by this shell, so the count stays 0) and applies a new layout height to them.
package org.cocos2dx.lib;

import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxWebViewHelper {
    private static final List<WebView> webViews = new ArrayList<WebView>();

    /** Number of open web views (the engine's own spelling). */
    public static int getWebviewLenght() {
        return webViews.size();
    }

    /** Gives every open web view the given height; does nothing when none is open. */
    public static void reloadLayout(int height) {
        for (WebView webView : webViews) {
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            if (params != null) {
                params.height = height;
                webView.setLayoutParams(params);
            }
        }
    }
}
