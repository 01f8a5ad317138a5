package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void indexShowsTitleAndOneThumbnailPerPhoto() throws Exception {
        Gallery209870 activity = Robolectric.buildActivity(Gallery209870.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery209870_photo_index_files).length;
        for (int i = 0; i < 200 && loaded(recycler) < photos; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(photos, recycler.getChildCount());
        assertEquals(photos, loaded(recycler));
        assertEquals(activity.getString(R.string.Gallery209870_activity_title), activity.getSupportActionBar().getTitle());
    }

    private static int loaded(RecyclerView recycler) {
        int n = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                n++;
            }
        }
        return n;
    }
}
