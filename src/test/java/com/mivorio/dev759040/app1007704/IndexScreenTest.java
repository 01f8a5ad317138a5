/*
 * Robolectric tests for the gallery index screen and its image loading. The grid must show one
 * square thumbnail per photo, and a cache miss must decode in the background so that a later call
 * hits. A tap must start the viewer at that position. ColumnGridLayoutManager must keep two spans
 * on narrow screens and widen on adaptive ones. Helpers attach a grid of a chosen width to a plain
 * activity and collect thumbnail views by adapter position.
 */
package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class IndexScreenTest {

    @Test
    public void indexShowsTitleAndOneSquareThumbnailPerPhoto() {
        Gallery209870 activity = Robolectric.buildActivity(Gallery209870.class).setup().get();
        assertEquals(activity.getString(R.string.Gallery209870_activity_title), activity.getSupportActionBar().getTitle());
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler)).getLayoutManager() instanceof ColumnGridLayoutManager);
        // The expected count comes from the same string array resource the screen uses, so adding
        // photos needs no change to the test.
        int photos = activity.getResources().getStringArray(R.array.Gallery209870_photo_index_files).length;
        ImageView[] thumbnails = thumbnails(activity, photos);
        // AsyncTask runs tasks in turn, so once the last thumbnail has its drawable, the earlier
        // ones have theirs too.
        TestSupport.waitFor(() -> thumbnails[photos - 1].getDrawable() != null);
        for (ImageView thumbnail : thumbnails) {
            assertNotNull(thumbnail.getDrawable());
            // A null tag shows that each view went through a path that clears the tag after
            // setting the drawable.
            assertNull(thumbnail.getTag());
            assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        }
    }

    @Test
    public void cacheMissDecodesScaledInBackgroundThenHitsAtOnce() throws Exception {
        // Emptied first, so the first load of this path is a miss whatever earlier tests cached.
        TestSupport.emptyImageCache();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCache cache = ImageCache.getInstance(activity);
        String path = "Gallery209870/gallery_1007704_759040_209870/red.jpg";
        ImageView view = new ImageView(activity);
        // Fixed layout params give the task a 160x100 target without any layout pass.
        view.setLayoutParams(new ViewGroup.LayoutParams(160, 100));
        view.setTag(path);
        ImageView reused = new ImageView(activity);
        // The tag names a different photo, as on a reused view, so this view's task must cache the
        // result but not show it.
        reused.setTag("another photo");

        // Tasks run in turn: the one of the view that now shows another photo ends first.
        assertNull(cache.loadDrawable(path, new ImageLoadTask(reused, path)));
        // Still a miss, because the first task has not stored its drawable yet.
        assertNull(cache.loadDrawable(path, new ImageLoadTask(view, path)));
        TestSupport.waitFor(() -> view.getDrawable() != null);
        assertNull(view.getTag());
        assertNull(reused.getDrawable());
        // 640x400 halves twice to cover 160x100.
        assertEquals(160, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // The third call hits and returns the very drawable the second task showed, without
        // executing the task it is given.
        assertSame(view.getDrawable(), cache.loadDrawable(path, new ImageLoadTask(reused, path)));
    }

    @Test
    public void tappingThumbnailOpensViewerOnThatPhoto() {
        Gallery209870 activity = Robolectric.buildActivity(Gallery209870.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Child 2 is the third thumbnail, and its position is expected in the index_position
        // extra.
        recycler.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery209870_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Building the viewer from the captured intent checks that the receiving side reads the
        // same extra.
        Gallery209870_Content viewer = Robolectric.buildActivity(Gallery209870_Content.class, started).setup().get();
        assertEquals(2, viewer.viewPager.getCurrentItem());
    }

    @Test
    public void recyclerDropsAdapterWhenItLeavesTheWindow() {
        ActivityController<Gallery209870> controller = Robolectric.buildActivity(Gallery209870.class).setup();
        RecyclerView recycler = controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    /**
     * At hdpi, a 720 dp width is 1080 px and lies above the 600 dp adaptive threshold.
     */
    @Test
    @Config(qualifiers = "w720dp-h1280dp-hdpi")
    public void adaptiveLayoutWidensSpanCountAfterFirstLayout() {
        // A 1080 px screen with base 2 aims at 540 px columns: a 1600 px view takes 3.
        RecyclerView recycler = attachGrid(1600);
        ColumnGridLayoutManager manager = (ColumnGridLayoutManager) recycler.getLayoutManager();
        // The span count stays at its base until after the first layout.
        assertEquals(2, manager.getSpanCount());
        TestSupport.waitFor(() -> manager.getSpanCount() != 2);
        assertEquals(3, manager.getSpanCount());
        // Attaching again, as after navigating back, still starts from the base of 2.
        ViewGroup content = (ViewGroup) recycler.getParent();
        content.removeView(recycler);
        content.addView(recycler);
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    public void narrowLayoutKeepsBaseSpanCount() {
        // Without the wide qualifiers the screen is below the adaptive threshold, so even a 1600
        // px view keeps two spans.
        ColumnGridLayoutManager manager = (ColumnGridLayoutManager) attachGrid(1600).getLayoutManager();
        TestSupport.idle();
        assertEquals(2, manager.getSpanCount());
    }

    private static RecyclerView attachGrid(int width) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        // Content is set and idled before the recycler is added, so attaching the grid is a
        // separate step after the window is up.
        activity.setContentView(content);
        TestSupport.idle();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        // The width argument fixes the recycler's size, so the column arithmetic depends only on
        // the caller's value.
        content.addView(recycler, new FrameLayout.LayoutParams(width, 100));
        return recycler;
    }

    private static ImageView[] thumbnails(Gallery209870 activity, int count) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // All photos must be bound at once, because findViewHolderForAdapterPosition returns null
        // for unbound positions.
        assertEquals(count, recycler.getChildCount());
        ImageView[] thumbnails = new ImageView[count];
        for (int i = 0; i < count; i++) {
            thumbnails[i] = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.thumbnail);
        }
        return thumbnails;
    }
}
