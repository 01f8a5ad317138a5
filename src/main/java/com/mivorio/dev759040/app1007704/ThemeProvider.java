/*
 * Reads the theme index integer from resources, so resource qualifiers can choose a different
 * value per configuration.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;

public final class ThemeProvider {
    private ThemeProvider() {
    }

    public static int getThemeIndex(Context context) {
        return context.getResources().getInteger(R.integer.theme_index);
    }
}
