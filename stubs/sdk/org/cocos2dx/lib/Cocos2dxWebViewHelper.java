// Stand-in for the Cocos2d-x engine's Cocos2dxWebViewHelper. The engine's web views are not part
// of this stand-in and this shell opens none, so the count of open web views is always 0 and there
// is no layout to reload.
package org.cocos2dx.lib;

public class Cocos2dxWebViewHelper {
    /** Number of open web views (the engine's own spelling). */
    public static int getWebviewLenght() {
        return 0;
    }

    /** Would give every open web view the given height; none is ever open. */
    public static void reloadLayout(int height) {
    }
}
