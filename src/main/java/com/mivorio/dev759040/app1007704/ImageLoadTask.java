/*
 * Decodes an asset on a background thread in two passes: bounds only, then pixels at a
 * power-of-two sample size that still covers the target size. The drawable goes into the cache
 * passed to execute before onPostExecute shows it on the main thread. The view is held weakly and
 * compared against its tag, so a view reused for another photo is left alone.
 */
package com.mivorio.dev759040.app1007704;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, scaled down to the view's size, caches it and shows it if
 * the view's tag still names the asset.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final WeakReference<ImageView> imageViewRef;
    private final String assetPath;
    private final Resources resources;
    private final int targetWidth;
    private final int targetHeight;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // A positive layout-param size wins; otherwise the view's current size is used, which is
        // zero before layout, and a zero target leaves the sample size at 1.
        this.targetWidth = lp != null && lp.width > 0 ? lp.width : imageView.getWidth();
        this.targetHeight = lp != null && lp.height > 0 ? lp.height : imageView.getHeight();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap.
        decode(options);
        // Halves the size while the image still covers the view on both axes.
        while (targetWidth > 0 && targetHeight > 0
                && options.outWidth / (options.inSampleSize * 2) >= targetWidth
                && options.outHeight / (options.inSampleSize * 2) >= targetHeight) {
            // For a 640x400 image and a 160x100 target, 320x200 and 160x100 both still cover it,
            // so the size goes to 2 and then 4; 80x50 would not, so the loop stops at 4.
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(options);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        // Cached before returning, so later loadDrawable calls hit even if the view was collected
        // meanwhile.
        caches[0].put(assetPath, drawable);
        return drawable;
    }

    private Bitmap decode(BitmapFactory.Options options) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable asset gives null, so the task returns null and nothing is
            // cached or shown.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as showing its photo, the same state the cache-hit
            // path leaves.
            imageView.setTag(null);
        }
    }
}
