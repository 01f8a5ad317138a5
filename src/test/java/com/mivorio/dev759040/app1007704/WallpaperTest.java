/*
 * Tests the set-as-wallpaper flow from the index's thumbnail menu and from the viewer's menus. A
 * chosen photo is copied from the app's assets into a folder under public Pictures and announced
 * to the media scanner, then offered through an ACTION_ATTACH_DATA chooser with URI grants. The
 * tests also cover the write-permission request and its rationale dialog, the fallbacks when no
 * chooser or picker can be started, and hiding the feature when wallpapers are not allowed.
 * assertOffered consumes one started activity per call, so the order of actions and checks in each
 * test matters.
 */
package com.mivorio.dev759040.app1007704;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Robolectric's application for the current test, used for permissions, assets, broadcasts and
     * strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static Gallery209870 index() {
        return Robolectric.buildActivity(Gallery209870.class).setup().get();
    }

    private static Gallery209870_Content viewer(int position) {
        return TestSupport.openViewer(position).get();
    }

    /**
     * Sets photo 2 as wallpaper from the index's thumbnail menu or the viewer's options menu.
     */
    private static void chooseBlueWallpaper(Activity activity) {
        if (activity instanceof Gallery209870) {
            // Relies on the RecyclerView having laid out at least three children. Entry 0 of the
            // thumbnail's menu is the wallpaper action.
            TestSupport.longPressAndChoose(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2), 0);
        } else {
            // In the viewer the menu item acts on the current page. The photo used therefore
            // depends on the position the viewer opened on, so viewer(1) yields green.jpg below.
            shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    private void assertOffered(Activity activity, String folder, String fileName, String photo) throws Exception {
        // The index copies into "Wallpaper Gallery" and the viewer into "Sample Gallery", so each
        // folder gets its own file names.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder + "/" + fileName);
        byte[] asset = app.getAssets().open("Gallery209870/gallery_1007704_759040_209870/" + photo).readAllBytes();
        // The copy must match the asset byte for byte.
        assertArrayEquals(asset, Files.readAllBytes(copy.toPath()));
        // The scan broadcast must name the copy's exact path.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())
                && copy.getPath().equals(sent.getData().getPath())));
        // Pops the next started activity. An extra, unexpected start would therefore shift every
        // later check.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached URI must be a media store content URI, not a file path.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Masking with both flags checks that read and write grants are both present, whatever
        // other flags are set.
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void grantedCopiesPhotoAndOffersSetAsFromThumbnailViewerMenuAndViewerLongPress() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery209870 index = index();
        // Thumbnail 2 on the index maps to blue.jpg.
        chooseBlueWallpaper(index);
        assertOffered(index, "Wallpaper Gallery", "wallpaper.jpg", "blue.jpg");

        Gallery209870_Content viewer = viewer(1);
        chooseBlueWallpaper(viewer);
        assertOffered(viewer, "Sample Gallery", "wallpaper.jpg", "green.jpg");
        TestSupport.longPressAndChoose(TestSupport.page(viewer, 1).findViewById(R.id.photo), 0);
        // wallpaper.jpg already exists in "Sample Gallery", so the second copy there is named
        // wallpaper1.jpg rather than overwriting the first.
        assertOffered(viewer, "Sample Gallery", "wallpaper1.jpg", "green.jpg");
    }

    @Test
    public void withoutPermissionAsksAndGoesOnOnlyWhenGranted() throws Exception {
        // No permission is granted here, so the wallpaper action has to ask first.
        for (Activity activity : new Activity[]{index(), viewer(2)}) {
            chooseBlueWallpaper(activity);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            // Clears any pending started activity, so the null check after the denial proves that
            // the denial started nothing.
            shadowOf(activity).getNextStartedActivity();
            activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            // Both index thumbnail 2 and viewer(2) use blue.jpg, and both copy to wallpaper.jpg
            // because each uses its own folder.
            assertOffered(activity, activity instanceof Gallery209870 ? "Wallpaper Gallery" : "Sample Gallery", "wallpaper.jpg", "blue.jpg");
        }
    }

    @Test
    public void rationaleDialogAsksOnlyFromItsPositiveButton() {
        // With the rationale flag set, the action shows an explanation dialog before any
        // permission request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        for (Activity activity : new Activity[]{index(), viewer(2)}) {
            // Negative runs before positive in each round, so no request exists yet when the
            // negative case is checked.
            for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
                chooseBlueWallpaper(activity);
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                dialog.getButton(button).performClick();
                TestSupport.idle();
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                assertEquals(button == DialogInterface.BUTTON_POSITIVE, request != null && request.requestCode == 2);
            }
        }
    }

    @Test
    public void withoutChooserAppShowsFallbackScreenWhereThereIsOne() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Makes startActivity throw ActivityNotFoundException when no activity resolves, so the
        // chooser fails to start. The flow then falls back to ACTION_SET_WALLPAPER, which the
        // picker registered below can handle.
        shadowOf(app).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "wallpaper.picker";
        picker.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Activity activity : new Activity[]{index(), viewer(2)}) {
            chooseBlueWallpaper(activity);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void withoutChooserOrFallbackSetsWallpaperDirectlyAndToastsOnce() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Without the picker registration, neither the chooser nor the fallback screen can start,
        // leaving only setting the wallpaper directly.
        shadowOf(app).checkActivities(true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        for (Activity activity : new Activity[]{index(), viewer(2)}) {
            // Resetting for each activity keeps the toast count to that round.
            ShadowToast.reset();
            chooseBlueWallpaper(activity);
            // A bitmap on FLAG_SYSTEM shows the app set the wallpaper itself.
            assertEquals(500, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
            // The success toast waits for the wallpaper-changed broadcast rather than appearing
            // right after the set call.
            assertEquals(0, ShadowToast.shownToastCount());
            // Two broadcasts must still produce only one toast.
            for (int i = 0; i < 2; i++) {
                app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
                TestSupport.idle();
            }
            assertEquals(1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void disabledWallpapersAreOfferedNowhere() {
        // With wallpapers disallowed, the options menu drops the wallpaper item and the photo's
        // long-press menu keeps a single entry.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        Gallery209870_Content viewer = viewer(0);
        assertNull(((Toolbar) viewer.findViewById(R.id.toolbar)).getMenu().findItem(R.id.set_as_wallpaper));
        View photo = TestSupport.page(viewer, 0).findViewById(R.id.photo);
        photo.performLongClick();
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
    }
}
