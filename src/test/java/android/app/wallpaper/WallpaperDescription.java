/*
 * Empty test-side class in the platform package that lets the shadowed WallpaperManager load;
 * getCropHints always returns a new, empty array.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which android-all 15
 * lacks; this empty one lets the shadow load.
 */
public final class WallpaperDescription {
    public SparseArray<Rect> getCropHints() {
        return new SparseArray<>();
    }
}
