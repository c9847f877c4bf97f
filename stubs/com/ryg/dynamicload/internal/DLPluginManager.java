/*
 * Replacement for the DL framework's DLPluginManager: loads plug-in APKs by their package info
 * and starts a plug-in's Activity, with the intent's extras, through its package's class loader.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.ryg.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

public class DLPluginManager {
    private static DLPluginManager sInstance;
    private final Map<String, DLPluginPackage> packages = new HashMap<>();
    private final Context context;

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /**
     * Returns null when the file is no APK.
     */
    public synchronized DLPluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(context, dexPath);
        if (packageInfo == null) {
            return null;
        }
        // Every package gets the host's own class loader and no classes are read from the APK. The
        // DL framework instead builds a DexClassLoader over the APK file.
        DLPluginPackage pluginPackage = new DLPluginPackage(DLPluginManager.class.getClassLoader());
        packages.put(packageInfo.packageName, pluginPackage);
        return pluginPackage;
    }

    public synchronized DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    public void startPluginActivity(Context context, DLIntent dlIntent) {
        DLPluginPackage pluginPackage = getPackage(dlIntent.pluginPackage);
        if (pluginPackage == null) {
            Log.i("DLPluginManager", "plug-in not loaded: " + dlIntent.pluginPackage);
            return;
        }
        try {
            dlIntent.setClass(context, Class.forName(dlIntent.pluginClass, true, pluginPackage.classLoader));
            context.startActivity(dlIntent);
        } catch (ClassNotFoundException e) {
            Log.i("DLPluginManager", e.toString());
        }
    }
}
