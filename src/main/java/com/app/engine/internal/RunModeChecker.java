/*
 * Reports dev mode when the app's ApplicationInfo carries FLAG_DEBUGGABLE, reading the flag once
 * per instance. get caches that instance, and reset drops it so the next get reads the flag again.
 */
package com.app.engine.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The SDK runs in dev mode in a debuggable build of the app.
 */
public final class RunModeChecker {
    private static RunModeChecker instance;
    private final boolean devMode;

    private RunModeChecker(Context context) {
        devMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static synchronized RunModeChecker get(Context context) {
        if (instance == null) {
            instance = new RunModeChecker(context);
        }
        return instance;
    }

    public boolean isDevMode() {
        return devMode;
    }

    public static synchronized void reset() {
        instance = null;
    }
}
