/*
 * Replacement for the DL framework's DLUtils: reads an APK file's package info, or null when the
 * file is no APK.
 */
package com.ryg.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class DLUtils {

    public static PackageInfo getPackageInfo(Context context, String apkFilepath) {
        return context.getPackageManager().getPackageArchiveInfo(apkFilepath, 0);
    }
}
