/*
 * Checks sharing through the app's content provider. Every share path must start a chooser that
 * wraps ACTION_SEND with a JPEG stream URI: the viewer menu, a long press in the viewer, and a
 * long press on a thumbnail. The provider must report type, name and size, and serve the same
 * bytes through query and each open call. A missing asset must give a cursor without the size
 * column, and opening it must throw FileNotFoundException with the app's message.
 */
package com.mivorio.dev759040.app1007704;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Asset URIs are this prefix plus the file name; the path after the authority mirrors the
     * asset directory.
     */
    private static final String PREFIX = "content://com.mivorio.dev759040.app1007704.provider.FileAssetProvider/Gallery209870/gallery_1007704_759040_209870/";

    private static void assertSharesPhoto(Activity activity, String file) {
        // Each share starts exactly one activity, so taking the next started one pairs each action
        // with its check.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The actual send request is nested in the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(PREFIX + file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sharesFromViewerMenuViewerLongPressAndThumbnailLongPress() {
        // The test expects viewer page 2 to share blue.jpg and index child 3 to share orange.jpg.
        Gallery209870_Content viewer = TestSupport.openViewer(2).get();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertSharesPhoto(viewer, "blue.jpg");
        // The context-menu item at index 1 must be the share entry, both in the viewer and on the
        // index.
        TestSupport.longPressAndChoose(TestSupport.page(viewer, 2).findViewById(R.id.photo), 1);
        assertSharesPhoto(viewer, "blue.jpg");

        Gallery209870 index = Robolectric.buildActivity(Gallery209870.class).setup().get();
        RecyclerView recycler = index.findViewById(R.id.recycler);
        TestSupport.longPressAndChoose(recycler.getChildAt(3), 1);
        assertSharesPhoto(index, "orange.jpg");
    }

    @Test
    public void providerServesAssetToOtherApps() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PREFIX + "red.jpg");
        // The raw asset bytes are the reference that every provider read must match.
        byte[] asset = readAll(RuntimeEnvironment.getApplication().getAssets().open("Gallery209870/gallery_1007704_759040_209870/red.jpg"));
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("red.jpg", cursor.getString(cursor.getColumnIndexOrThrow("_display_name")));
            // _size must equal the asset's byte length.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndexOrThrow("mime_type")));
        }
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r")) {
            assertArrayEquals(asset, readAll(descriptor.createInputStream()));
        }
        assertArrayEquals(asset, readAll(resolver.openInputStream(uri)));
        try (AssetFileDescriptor descriptor = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(asset, readAll(descriptor.createInputStream()));
        }
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PREFIX + "missing.jpg");
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // For a missing file the _size column is absent, while name, type and _data remain.
            assertEquals(Arrays.asList("_display_name", "mime_type", "_data"), Arrays.asList(cursor.getColumnNames()));
        }
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            // The message is the unable_to_open_file string formatted with the URI.
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        // Closes the given stream whether or not reading succeeds.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
