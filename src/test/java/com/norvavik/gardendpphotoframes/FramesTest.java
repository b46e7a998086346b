/*
 * Opens the frames screen for a pack chosen through the AppConstants statics and pages its frames
 * in from the server. Scrolling the grid to its end asks for the next page, which first shows as a
 * null placeholder at the end of activity.frames and is replaced or dropped when the load ends.
 * Frames already loaded come back from the database on the next visit. Tapping a frame leads,
 * through a choice of gallery or camera, to the photo editor; a background pack leads to the
 * background editor.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.state.AppConstants;
import standin.MediaStoreProvider;

/**
 * The frames of a pack, paged from the server stand-in and kept, and picking a photo. The
 * screen is short, so that the first page's last frame is out of sight.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h300dp")
public class FramesTest extends ServerTestBase {

    @Before
    public void setUp() {
        // Harness.resetState sets screenWidth to 0, so it is set again here from the display of
        // the short test screen.
        AppConstants.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        choosePack("pack.rose.arch", 11, "Rose Arch");
    }

    private static void choosePack(String name, int id, String title) {
        AppConstants.packageName = name;
        AppConstants.packageId = id;
        AppConstants.packageTitle = title;
    }

    /**
     * Returns once the grid's adapter reports count items, the size of the first page.
     */
    private static ChoosePhotoFramesActivity openFrames(int count) {
        ChoosePhotoFramesActivity activity = Robolectric.buildActivity(ChoosePhotoFramesActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_frames);
        Harness.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count);
        return activity;
    }

    @Test
    public void framesPageToTheEndAndAreShownFromTheDatabaseOnTheNextVisit() {
        ChoosePhotoFramesActivity activity = openFrames(5);
        RecyclerView grid = activity.findViewById(R.id.recycler_view_frames);

        // The page request starts during the scroll, so the null placeholder is already in the
        // list as a sixth entry.
        grid.scrollBy(0, 100000);
        assertEquals(6, activity.frames.size());
        assertNull(activity.frames.get(5));
        Harness.waitFor(() -> grid.getAdapter().getItemCount() == 10);
        grid.scrollBy(0, 100000);
        // The third page holds only two frames, giving 12 in all.
        Harness.waitFor(() -> grid.getAdapter().getItemCount() == 12 && activity.frames.get(11) != null);
        grid.scrollBy(0, 100000);
        // One more scroll at the end finds no more pages, shows the toast and leaves no
        // placeholder behind.
        Harness.waitFor(() -> "No more frames".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, activity.frames.size());
        // Scrolling away and back must not request again or add anything once the end has been
        // reached.
        grid.scrollBy(0, -100000);
        grid.scrollBy(0, 100000);
        assertEquals(12, activity.frames.size());

        // The count is read at once, with no wait, so these 12 frames come from the database
        // rather than from the server.
        ChoosePhotoFramesActivity again = Robolectric.buildActivity(ChoosePhotoFramesActivity.class).setup().get();
        assertEquals(12, ((RecyclerView) again.findViewById(R.id.recycler_view_frames)).getAdapter().getItemCount());
        assertEquals(112, again.frames.get(11).getFrameId());
    }

    @Test
    public void appendThatFailsOrFindsNoConnectionDropsItsPlaceholderAndTheNextScrollAsksAgain() throws Exception {
        ChoosePhotoFramesActivity activity = openFrames(5);
        RecyclerView grid = activity.findViewById(R.id.recycler_view_frames);

        // With the server down, the request fails; its placeholder is removed, the grid goes back
        // to 5 and loadingFlag clears.
        stopServer();
        grid.scrollBy(0, 100000);
        assertNull(activity.frames.get(5));
        Harness.waitFor(() -> activity.frames.size() == 5 && grid.getAdapter().getItemCount() == 5 && !activity.loadingFlag);
        startServer();
        // The scroll away and back reaches the end again, which asks again.
        grid.scrollBy(0, -100000);
        grid.scrollBy(0, 100000);
        Harness.waitFor(() -> grid.getAdapter().getItemCount() == 10 && activity.frames.get(9) != null);

        // Offline, the placeholder is still added during the scroll, making 11, and is then
        // dropped again, back to 10.
        Harness.goOffline();
        grid.scrollBy(0, -100000);
        grid.scrollBy(0, 100000);
        assertEquals(11, activity.frames.size());
        Harness.waitFor(() -> activity.frames.size() == 10 && grid.getAdapter().getItemCount() == 10 && !activity.loadingFlag);
    }

    /**
     * Taps the first frame and returns the dialog it opens, which holds the gallery and camera
     * buttons.
     */
    private static Dialog tapFrame(ChoosePhotoFramesActivity activity) {
        Harness.clickItem(activity.findViewById(R.id.recycler_view_frames), 0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void galleryPickOpensEditorWithContentUriAndCancelShowsFailure() {
        MediaStoreProvider.register();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        Uri picked = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        ChoosePhotoFramesActivity activity = openFrames(5);

        tapFrame(activity).findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer carries the picked content URI as its data; the editor receives it
        // as the "pic" string with index 1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FotoDPActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.toString(), editor.getStringExtra("pic"));
        assertEquals(1, editor.getIntExtra("index", -1));

        tapFrame(activity).findViewById(R.id.btn_gallery).performClick();
        // A cancelled pick with null data shows the failure toast instead of opening the editor.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.msg_failed_operation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWithPermissionWritesTempFileThroughFileProviderAndOpensEditor() throws Exception {
        // With CAMERA granted beforehand, the capture intent is started directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ChoosePhotoFramesActivity activity = openFrames(5);

        tapFrame(activity).findViewById(R.id.btn_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI's authority, the package name plus fileProviderSuffix, shows that the
        // file is handed over through the app's FileProvider.
        assertEquals(activity.getPackageName() + AppConstants.fileProviderSuffix, output.getAuthority());
        File photo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DCIM), "temp.jpg");
        // The test creates temp.jpg in the DCIM files folder itself, as the camera would; the
        // editor then gets this path and index 0.
        assertTrue(photo.createNewFile());
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FotoDPActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo.getPath(), editor.getStringExtra("pic"));
        assertEquals(0, editor.getIntExtra("index", -1));
    }

    @Test
    public void backgroundTypeTapOpensBackgroundEditor() {
        // The backgrounds button is pressed before the pack is chosen; pack 15, with three items,
        // must then open the background editor.
        Robolectric.buildActivity(BeginWithPolicyActivity.class).setup().get().findViewById(R.id.btnBackgrounds)
                .performClick();
        choosePack("pack.rose.skies", 15, "Rose Skies");
        ChoosePhotoFramesActivity activity = openFrames(3);

        Harness.clickItem(activity.findViewById(R.id.recycler_view_frames), 0);
        assertEquals(BackgroundDPActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The tapped item's image path is stored before the editor starts.
        assertTrue(AppConstants.selectedFramePath.endsWith("/images/background.png"));
    }
}
