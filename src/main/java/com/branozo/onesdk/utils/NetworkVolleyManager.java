package com.branozo.onesdk.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Singleton holding the one Volley request queue, built on the application context.
 */
public class NetworkVolleyManager {
    private static NetworkVolleyManager instance;
    private final RequestQueue requestQueue;

    private NetworkVolleyManager(Context context) {
        // Built as Volley.newRequestQueue does on API 9+, without its pre-9 Apache HttpClient branch.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized NetworkVolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkVolleyManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
