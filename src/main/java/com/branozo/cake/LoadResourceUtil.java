/*
 * Looks up resources of the app's own package by name at run time. A type and a name are turned
 * into an integer id through the context's Resources. The drawable is then fetched from a
 * Resources object taken from a package context, which is built once and cached on the instance.
 * getInstance gives a lazily created shared instance, but the constructor is public too, and each
 * instance keeps its own cache.
 */
package com.branozo.cake;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class LoadResourceUtil {
    public static class LoadedResource {
        public String packageName;
        public Resources resources;
        public ClassLoader classLoader;
    }

    private static LoadResourceUtil instance = null;
    public LoadResourceUtil() {}

    public static LoadResourceUtil getInstance() {
        if (instance == null) {
            instance = new LoadResourceUtil();
        }
        return instance;
    }

    /**
     * Returns null when the package context could not be created. An unknown name resolves to id
     * 0, and Resources.getDrawable rejects 0 by throwing Resources.NotFoundException.
     */
    public Drawable getDrawable(String resName, Context context)
    {
        int id = getResourceID("drawable", resName, context);
        LoadResourceUtil.LoadedResource loadedResource = getInstalledResource(context);

        if (loadedResource != null)
        {
            return loadedResource.resources.getDrawable(id);
        }
        return null;
    }

    /**
     * Same path as getDrawable but resolved in the mipmap type; for example getMipmap("icon", ctx)
     * looks up R.mipmap.icon of the app package.
     */
    public Drawable getMipmap(String resName, Context context) {
        int id = getResourceID("mipmap", resName, context);
        LoadResourceUtil.LoadedResource loadedResource = getInstalledResource(context);
        if (loadedResource != null) {
            return loadedResource.resources.getDrawable(id);
        }
        return null;
    }

    /**
     * getIdentifier returns 0 when no resource matches, and a caught exception also leaves 0.
     * Callers must therefore treat 0 as "not found".
     */
    public int getResourceID(String type, String resName, Context context) {
        String pkgName = context.getPackageName();

        int id = 0;
        try {
            id = context.getResources().getIdentifier(resName, type, pkgName);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("LoadResource", e.getMessage());
        }

        return id;
    }

    /**
     * Stays null until a package context is first created successfully, so a failed attempt is
     * tried again on the next call.
     */
    private LoadResourceUtil.LoadedResource mLoadedResource = null;

    public LoadResourceUtil.LoadedResource getInstalledResource(Context context) {
        String packageName = context.getPackageName();
        LoadResourceUtil.LoadedResource loadedResource = this.mLoadedResource;
        if (loadedResource == null) {
            try {
                // CONTEXT_INCLUDE_CODE makes the package context carry a class loader for the
                // package's code, and that loader is stored next to its Resources.
                Context packageContext = context.createPackageContext(packageName,
                        Context.CONTEXT_IGNORE_SECURITY
                                | Context.CONTEXT_INCLUDE_CODE);
                loadedResource = new LoadResourceUtil.LoadedResource();
                loadedResource.packageName = packageName;
                loadedResource.resources = packageContext.getResources();
                loadedResource.classLoader = packageContext.getClassLoader();
                this.mLoadedResource = loadedResource;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return loadedResource;
    }

    /**
     * Resolves a view id by name; for example getId(ctx, "title") gives R.id.title of the app
     * package, or 0 if there is none.
     */
    public int getId(Context context, String name) {
        return getResourceID("id", name, context);
    }
}
