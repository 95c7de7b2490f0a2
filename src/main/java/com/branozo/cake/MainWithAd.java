/*
 * Lets native code drive advertising without a compile-time link to the ad classes. onCreate looks
 * up an ad controller class by name and gets its singleton through getInstance. The static initAd,
 * isReady, loadAd and showAd entry points then call its methods by reflection. _initAd also builds
 * a dynamic proxy for the listener interface, so load and show results can be sent back to native
 * code. If the class or a method is missing, the error is printed and the call does nothing, or
 * isReady returns false.
 */
package com.branozo.cake;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class MainWithAd
        extends LoginActivity
{
    static String TAG = "MainWithAd";
    /**
     * Stays null when reflection in onCreate fails; isReady, loadAd and showAd skip their work
     * while it is null.
     */
    private Object _advertisementController = null;
    private Class<?> _adControllerCls;
    /**
     * This class's own static copy of the current activity, independent of the field with the same
     * name in Main.
     */
    private static MainWithAd _instance;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _instance = this;

        try {
            // The class is resolved by name at run time, so this activity compiles without it and
            // simply runs without ads when it is absent.
            _adControllerCls = Class.forName("com.branozo.cake.MfpAdController");
            Method m = _adControllerCls.getMethod("getInstance");
            // getInstance is a static method, so it is invoked with a null receiver.
            _advertisementController = m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _initAd(String appId, String userId) {
        try
        {
            Class<?> clz = Class.forName("com.branozo.cake.AdvertisementListener");
            // Dispatches on the method name only and casts args by position. The listener's
            // methods must therefore keep the order boolean result, String platform, then an
            // optional String message.
            InvocationHandler invocationHandler = new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    try {
                        // Init results are only logged; nothing is passed to native code for them.
                        if (method.getName().equals("onInitResult")) {
                            boolean result = (Boolean) args[0];
                            String platform = (String) args[1];
                            Log.i(MainWithAd.TAG, "init platform:" + platform + ", result:" + result);
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("platform", platform);
                                resultJson.put("result", result);
                                resultJson.put("status", "init");
                            } catch (Exception e) {

                            }
                        } else if (method.getName().equals("onLoadResult")) {
                            boolean result = (Boolean) args[0];
                            String platform = (String) args[1];
                            String msg = (String) args[2];
                            Log.i(MainWithAd.TAG, "load platform:" + platform + ", result:" + result + ", msg:" + msg);
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("platform", platform);
                                resultJson.put("result", result);
                                resultJson.put("errorMsg", msg);
                                resultJson.put("status", "load");
                                // Native code is told the result whether or not building the JSON
                                // throws, so a JSON error cannot lose the callback.
                                nativeLoadCallback(result, msg);
                            } catch (Exception e) {
                                nativeLoadCallback(result, msg);
                            }
                        } else if (method.getName().equals("onShowResult")) {
                            boolean result = (Boolean) args[0];
                            String platform = (String) args[1];
                            String msg = "";
                            // The message is optional for show results; when only two arguments
                            // arrive, an empty string is sent.
                            if (args.length >= 3) {
                                msg = (String) args[2];
                            }
                            Log.i(MainWithAd.TAG, "show platform:" + platform + ", result:" + result);
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("platform", platform);
                                resultJson.put("result", result);
                                resultJson.put("errorMsg", msg);
                                resultJson.put("status", "show");
                                nativeShowCallback(result, msg);
                            } catch (Exception e) {
                                nativeShowCallback(result, msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The handler returns null for every call. Listener methods must therefore
                    // return void or an object type, because a primitive return type would make
                    // the proxy throw.
                    return null;
                }
            };

            // The proxy implements the listener interface and is created in the interface's own
            // class loader.
            final Object adListener = Proxy.newProxyInstance( clz.getClassLoader(), new Class[]{clz},invocationHandler);
            // The lookup needs the exact declared parameter types, with Activity rather than this
            // subclass. If _adControllerCls is null, this throws, and the catch below prints the
            // error.
            Method m = _adControllerCls.getMethod("initAd", Activity.class, String.class, String.class, clz);
            m.invoke(_advertisementController, this, appId, userId, adListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean _isReady(String platform) {
        if (_advertisementController != null) {
            try {
                Method m = _adControllerCls.getMethod("isReady", String.class);
                // Unboxes the returned Boolean; any failure, a missing method included, falls
                // through to false.
                return (Boolean) m.invoke(_advertisementController, platform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private void _loadAd(String platform) {
        if (_advertisementController != null) {
            try {
                Method m = _adControllerCls.getMethod("loadAd", String.class);
                m.invoke(_advertisementController, platform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void _showAd(String platform) {
        if (_advertisementController != null) {
            try {
                Method m = _adControllerCls.getMethod("showAd", String.class);
                m.invoke(_advertisementController, platform);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each static entry point reaches the last created instance; before onCreate it does nothing
     * or returns false.
     */
    private static void initAd(final String appId, final String userId) {
        if (_instance != null) {
            _instance._initAd(appId, userId);
        }
    }

    private static boolean isReady(String platform) {
        if (_instance != null) {
            return _instance._isReady(platform);
        }

        return false;
    }

    private static void loadAd(final String platform) {
        if (_instance != null) {
            _instance._loadAd(platform);
        }
    }

    private static void showAd(final String platform) {
        if (_instance != null) {
            _instance._showAd(platform);
        }
    }

    /**
     * Receives load and show results from the proxy; the platform name is logged but not passed
     * on.
     */
    private static native void nativeLoadCallback(boolean result, String msg);

    private static native void nativeShowCallback(boolean result, String msg);
}
