/*
 * Tests the photo viewer activity, and the index activity where the two differ. The tests cover
 * the photo the pager opens on, with its title, caption and image proportions; the options menu
 * entries; the captions toggle across pages and activity recreation; up navigation; and the
 * primary colour each screen's theme resolves. Each test builds fresh activities through
 * Robolectric and idles the main looper after actions that post work.
 */
package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ViewerScreenTest {

    /**
     * Skips positions whose fragment was never created or is no longer referenced, since only
     * built pages have a caption view to check.
     */
    private static void assertCaptionsShown(Gallery209870_Content viewer, boolean shown) {
        for (int i = 0; i < viewer.pagerAdapter.getCount(); i++) {
            if (viewer.pagerAdapter.fragmentRefs.get(i) != null && viewer.pagerAdapter.fragmentRefs.get(i).get() != null) {
                assertEquals(shown, TestSupport.page(viewer, i).findViewById(R.id.caption).getVisibility() == View.VISIBLE);
            }
        }
    }

    @Test
    public void viewerShowsChosenPhotoWithTitleAndCaptionAndSwipes() {
        Gallery209870_Content viewer = TestSupport.openViewer(1).get();
        String[] titles = viewer.getResources().getStringArray(R.array.Gallery209870_photo_titles);
        String[] captions = viewer.getResources().getStringArray(R.array.Gallery209870_photo_captions);
        // The "index_position" extra of 1 selects the second page.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        View page = TestSupport.page(viewer, 1);
        assertEquals(titles[1], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(captions[1], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        AspectRatioImageView photo = page.findViewById(R.id.photo);
        // The image arrives asynchronously, so the test polls until the drawable is set.
        TestSupport.waitFor(() -> photo.getDrawable() != null);
        // The green photo is 400x640.
        photo.requestLayout();
        TestSupport.idle();
        assertEquals(400.0 / 640, (double) photo.getWidth() / photo.getHeight(), 0.01);

        // A smooth scroll needs the idle below before page 2's fragment and its title exist.
        viewer.viewPager.setCurrentItem(2, true);
        TestSupport.idle();
        assertEquals(titles[2], ((TextView) TestSupport.page(viewer, 2).findViewById(R.id.title)).getText().toString());

        // Without the extra, the viewer opens on the first photo.
        assertEquals(0, TestSupport.openViewer(-1).get().viewPager.getCurrentItem());
    }

    @Test
    public void optionsMenuHoldsCaptionsWallpaperAndShare() {
        Gallery209870_Content viewer = TestSupport.openViewer(0).get();
        Menu menu = ((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.share).getIcon());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery209870_Content> controller = TestSupport.openViewer(1);
        Gallery209870_Content viewer = controller.get();
        assertCaptionsShown(viewer, true);
        // Hiding captions must reach every built page, not just the current one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertCaptionsShown(viewer, false);
        // Only the visible page animates its caption. Off-screen page 0 changes with no animation
        // attached.
        assertNotNull(TestSupport.page(viewer, 1).findViewById(R.id.caption).getAnimation());
        assertNull(TestSupport.page(viewer, 0).findViewById(R.id.caption).getAnimation());

        // recreate destroys and rebuilds the activity, so the hidden state must be kept across it.
        viewer = controller.recreate().get();
        assertCaptionsShown(viewer, false);
        // Page 3 is created after recreation and must still come up with captions hidden.
        viewer.viewPager.setCurrentItem(3, false);
        TestSupport.idle();
        assertCaptionsShown(viewer, false);
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertCaptionsShown(viewer, true);
    }

    @Test
    public void upGoesBackToIndexWhichHasNoUp() {
        Gallery209870_Content viewer = TestSupport.openViewer(0).get();
        // Masks the single DISPLAY_HOME_AS_UP bit, because other display options may be set too.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        // Up must both start the index and finish the viewer.
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery209870.class.getName(), up.getComponent().getClassName());
        assertTrue(viewer.isFinishing());

        Gallery209870 index = Robolectric.buildActivity(Gallery209870.class).setup().get();
        assertFalse((index.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void viewerTakesPinnedDetailStyleAndIndexNone() {
        TypedValue value = new TypedValue();
        TestSupport.openViewer(0).get().getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // With resolveRefs true, value.data holds the final colour int, so it can be compared with
        // the colour resource directly.
        assertEquals(ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.detail_pinned), value.data);

        Gallery209870 index = Robolectric.buildActivity(Gallery209870.class).setup().get();
        index.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(ContextCompat.getColor(index, R.color.primary), value.data);
    }
}
