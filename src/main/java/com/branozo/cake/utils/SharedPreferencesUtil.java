/*
 * Wraps one private preferences file behind a lazily created singleton. It offers a typed
 * first-launch flag that defaults to true, plus generic put and get methods that choose the typed
 * preference call from the runtime simple class name of the value or default.
 */
package com.branozo.cake.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String SpName = "CakeSP";
    private static SharedPreferencesUtil util;
    /**
     * Static and set only when the singleton is constructed, so it always points at the file
     * opened with the first context passed in.
     */
    private static SharedPreferences sp;
    private final String FirstFLagKey = "FirstFLagKey";

    private SharedPreferencesUtil(Context context, String spName) {
        sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SharedPreferencesUtil getInstance(Context context) {
        if (util == null) {
            // Not synchronized; callers on several threads could build it more than once.
            util = new SharedPreferencesUtil(context, SpName);
        }
        return util;
    }

    public void putFirstFlag(boolean flag){
        sp.edit().putBoolean(FirstFLagKey,flag).apply();
    }

    public boolean getFirstFlag(){
        // Defaults to true, so a fresh install counts as a first launch until putFirstFlag(false)
        // is stored.
        return sp.getBoolean(FirstFLagKey, true);
    }

    public boolean putData(String key, Object obj) {
        boolean isSuccessed = true;
        SharedPreferences.Editor editor = sp.edit();
        // obj must be non-null, since its class is read outside the try.
        String className = obj.getClass().getSimpleName();
        try {
            switch (className) {
                case "String":
                    editor.putString(key, (String) obj);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) obj);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) obj);
                    break;
                case "Long":
                    editor.putLong(key, (Long) obj);
                    break;
                case "Boolean":
                    editor.putBoolean(key, (Boolean) obj);
                    break;
                // Other types, such as Double, write nothing, yet apply still runs and the method
                // returns true.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccessed = false;
        }
        // apply commits in the background, so the return value reflects only the cast, not the
        // disk write.
        editor.apply();
        return isSuccessed;
    }

    public Object getData(String key, Object defaultObj) {
        Object result = null;
        // defaultObj must be non-null, since its class is read outside the try.
        String objType = defaultObj.getClass().getSimpleName();
        try {
            switch (objType) {
                case "String":
                    result = sp.getString(key, (String) defaultObj);
                    break;
                case "Integer":
                    result = sp.getInt(key, (int) defaultObj);
                    break;
                case "Float":
                    result = sp.getFloat(key, (float) defaultObj);
                    break;
                case "Long":
                    result = sp.getLong(key, (long) defaultObj);
                    break;
                case "Boolean":
                    result = sp.getBoolean(key, (boolean) defaultObj);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null for unsupported default types, and also when the stored value has another type,
        // because the resulting ClassCastException is caught.
        return result;
    }
}
