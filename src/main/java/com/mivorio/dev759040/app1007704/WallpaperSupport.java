/*
 * Reports whether wallpaper setting is off, asking WallpaperManager for the Application instance.
 */
package com.mivorio.dev759040.app1007704;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * True when this device has no wallpaper, or a policy forbids the user to set it.
     */
    public static boolean isDisabled() {
        // isSetWallpaperAllowed exists only from API 24 (N), so earlier releases always report
        // false here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        WallpaperManager wm = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !wm.isWallpaperSupported() || !wm.isSetWallpaperAllowed();
    }
}
