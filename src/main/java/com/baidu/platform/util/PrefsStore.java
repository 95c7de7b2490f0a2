package com.baidu.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String store backed by the "bdgame_prefs" SharedPreferences file.
 */
public class PrefsStore {
    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getSharedPreferences("bdgame_prefs", Context.MODE_PRIVATE);
    }

    public static PrefsStore getStore(Context context) {
        return new PrefsStore(context);
    }

    /** The stored value, or null when absent. */
    public String get(String key) {
        return prefs.getString(key, null);
    }
}
