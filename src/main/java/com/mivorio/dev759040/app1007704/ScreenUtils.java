/*
 * Screen metric helpers read from the context's resources: whether the current width in dp reaches
 * the adaptive threshold, and the display width in pixels.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;

public final class ScreenUtils {
    /**
     * Screens at least this wide, in dp, get the adaptive layout.
     */
    private static final int ADAPTIVE_MIN_WIDTH_DP = 600;

    private ScreenUtils() {
    }

    public static boolean isAdaptiveLayout(Context context) {
        // screenWidthDp follows the current orientation, so rotating the device can change the
        // result.
        return context.getResources().getConfiguration().screenWidthDp >= ADAPTIVE_MIN_WIDTH_DP;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
