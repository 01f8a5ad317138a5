/*
 * Asks the package manager, reached through the Application instance, which ways of setting a
 * wallpaper exist: apps that accept images through ACTION_ATTACH_DATA, or the system picker behind
 * ACTION_SET_WALLPAPER, which showFallback starts.
 */
package com.mivorio.dev759040.app1007704;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * True when some app takes images through the "set as" chooser, even on releases before it
     * became standard.
     */
    public static boolean isChooserForced() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        // Flags of 0 count every matching activity, not only those in the default category.
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the system's wallpaper picker can stand in for the "set as" chooser.
     */
    public static boolean hasFallback() {
        return getPackageManager().resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static PackageManager getPackageManager() {
        // Needs MivorioApplication.onCreate to have run first, because getInstance is null before
        // that.
        return MivorioApplication.getInstance().getPackageManager();
    }
}
