/*
 * Runs the launcher activity with native graphics at a fixed xhdpi phone size and polls until
 * every visible thumbnail has a drawable. It then prints the toolbar title and the number of
 * thumbnails shown, and draws the decor view into a PNG file.
 */
package com.mivorio.dev759040.app1007704;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the launcher screen), lets its thumbnails load, prints what the
 * screen shows and saves a picture of it to target/gallery-index.png. Run it with
 * mvn -B test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        Gallery209870 activity = Robolectric.buildActivity(Gallery209870.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int shown = 0;
        // Polls up to 500 times at 10 ms each, about five seconds, looping while no thumbnail is
        // shown or some visible child still lacks one.
        for (int i = 0; i < 500 && (shown == 0 || shown < recycler.getChildCount()); i++) {
            Thread.sleep(10);
            // Idling the main looper delivers finished decodes, whose onPostExecute runs on that
            // thread.
            shadowOf(Looper.getMainLooper()).idle();
            shown = 0;
            for (int c = 0; c < recycler.getChildCount(); c++) {
                if (((ImageView) recycler.getChildAt(c).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    shown++;
                }
            }
        }
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Thumbnails shown: " + shown);

        View screen = activity.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size, so the picture covers the whole
        // window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory the test runs in.
        File png = new File("target/gallery-index.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
