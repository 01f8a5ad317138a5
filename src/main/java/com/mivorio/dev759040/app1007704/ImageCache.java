/*
 * Process-wide memory cache of decoded asset drawables, keyed by asset path. On a miss,
 * loadDrawable hands the work to the caller's ImageLoadTask, which decodes in the background and
 * calls put to fill the cache. Entry sizes and the cache limit are both counted in kilobytes so
 * the LruCache compares like with like.
 */
package com.mivorio.dev759040.app1007704;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Decoded photos by asset path, kept within an eighth of the heap.
 */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache() {
        // maxMemory is in bytes, so dividing by 1024 and then by 8 gives an eighth of the heap in
        // KB; a 256 MB heap, for example, gives a 32768 KB limit.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String assetPath, BitmapDrawable drawable) {
                // Must stay in the same KB unit as the limit; a bitmap under 1 KB counts as zero.
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting the task that decodes and caches it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // The task receives this cache as its execute argument and later stores its result
            // under its own asset path.
            task.execute(this);
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
