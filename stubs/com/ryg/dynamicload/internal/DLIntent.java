/*
 * Replacement for the DL framework's DLIntent: an Intent that names a plug-in package and one of
 * its Activity classes.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
    final String pluginPackage;
    final String pluginClass;

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }
}
