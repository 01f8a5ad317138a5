/*
 * Helpers shared by the Robolectric tests. They run queued main-looper work, poll until background
 * work has landed, drop the ImageCache singleton through reflection, start the viewer activity at
 * an optional position, reach a pager page's fragment view, and drive long-press context menus.
 * Helpers that trigger UI work end by idling the looper, so posted tasks have run before a test
 * asserts anything.
 */
package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

final class TestSupport {
    private TestSupport() {
    }

    static void idle() {
        // Runs every task already queued on the main looper, so posted UI work has finished before
        // a test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    static void waitFor(BooleanSupplier condition) {
        // 500 rounds of idle plus a 10 ms sleep give about five seconds before the test fails. The
        // looper is idled before the first check, so even a condition that is already true costs
        // one idle.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives background threads time to deliver. An interrupt becomes an
                // AssertionError, so the test fails instead of carrying on silently.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /**
     * The cache outlives each test's application; a test that needs a cold cache drops it.
     */
    static void emptyImageCache() throws Exception {
        // The string must match ImageCache's static field name, or this throws
        // NoSuchFieldException. The receiver passed to set is null because the field is static.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Opens the viewer as the index does, on that photo; -1 leaves out "index_position".
     */
    static ActivityController<Gallery209870_Content> openViewer(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery209870_Content.class);
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        return Robolectric.buildActivity(Gallery209870_Content.class, intent).setup();
    }

    static View page(Gallery209870_Content viewer, int position) {
        // Fails with a NullPointerException when the adapter holds no live fragment for that
        // position. Callers must ask only for pages the pager has built, or check first as
        // assertCaptionsShown does.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    /**
     * Long-presses the view and picks the context menu's item at that place in its list.
     */
    static void longPressAndChoose(View view, int item) {
        view.performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The item is clicked through the dialog's list view with no row view and id 0. Item
        // positions count from 0 in the menu's list.
        menu.getListView().performItemClick(null, item, 0);
        idle();
    }
}
