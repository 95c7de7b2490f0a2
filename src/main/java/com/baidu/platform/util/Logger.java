/*
 * Wraps android.util.Log with a fixed tag; each getLogger call creates a new instance, and error
 * logs at error level.
 */
package com.baidu.platform.util;

import android.util.Log;

/**
 * Tagged logger writing to android.util.Log.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }
}
