/*
 * Replacement for the DL framework's DLPluginPackage: a loaded plug-in APK. A JVM loads no dex,
 * so the plug-in's classes come from the host's class path.
 */
package com.ryg.dynamicload.internal;

public class DLPluginPackage {
    public final ClassLoader classLoader;

    DLPluginPackage(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
