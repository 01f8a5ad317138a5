/*
 * Robolectric checks across three areas. Both gallery screens must put one view in their ad layout
 * at creation and again from the delayed load. Glide must load an asset thumbnail as an ARGB_8888
 * bitmap. AudioItem must survive a parcel round trip as a new object.
 */
package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AdsGlideAndAudioItemTest {

    @Test
    public void bothScreensFillTheirAdLayoutAtCreateAndAtTheDelayedLoad() {
        Intent viewer = new Intent(RuntimeEnvironment.getApplication(), Gallery209870_Content.class);
        // Each controller is created and then driven through the same steps, so both activities
        // face identical checks.
        for (ActivityController<? extends Activity> controller : new ActivityController[]{
                Robolectric.buildActivity(Gallery209870.class), Robolectric.buildActivity(Gallery209870_Content.class, viewer)}) {
            LinearLayout adLayout = controller.create().get().findViewById(R.id.contentAdLayout);
            assertEquals(1, adLayout.getChildCount());
            // Emptying the layout after creation makes the later count prove that the delayed load
            // added a view of its own.
            adLayout.removeAllViews();
            // The delayed load runs once the screen is up.
            controller.start().resume().visible();
            // Idling runs the runnable that onCreate posted to the decor view, which calls
            // onDelayedAdLoad.
            TestSupport.idle();
            assertEquals(1, adLayout.getChildCount());
        }
    }

    /**
     * Native graphics mode makes bitmap decoding real, so getConfig reports what the decoder
     * actually produced.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideFindsTheModuleAndDecodesArgb8888() {
        Uri photo = Uri.parse("file:///android_asset/Gallery209870/gallery_1007704_759040_209870/red_thumb.jpg");
        Bitmap[] loaded = new Bitmap[1];
        // The result arrives asynchronously; the one-element array lets the anonymous target hand
        // it back to the test.
        Glide.with(RuntimeEnvironment.getApplication()).load(photo).asBitmap().into(new SimpleTarget<Bitmap>(160, 160) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                loaded[0] = bitmap;
            }
        });
        TestSupport.waitFor(() -> loaded[0] != null);
        assertEquals(Bitmap.Config.ARGB_8888, loaded[0].getConfig());
    }

    @Test
    public void audioItemParcelsToANewItem() {
        // An item read from an empty parcel serves as the sample to write and read back.
        AudioItem item = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        AudioItem back = parcel.readParcelable(AudioItem.class.getClassLoader());
        assertNotNull(back);
        assertNotSame(item, back);
        // newArray must return an array of exactly the requested length.
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
    }
}
