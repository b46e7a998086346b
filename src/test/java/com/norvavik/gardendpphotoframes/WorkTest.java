/*
 * Checks DisplayYourWorkActivity, which lists saved pictures, and SharePhotoActivity, which shares
 * or deletes one. MediaStoreProvider is registered before each test so that pictures can be
 * inserted and read through the ContentResolver. Pictures are stored under AppUtils.picturesPath
 * as the editors save them, and the grid counts only those. Tapping a picture starts the share
 * screen for a result. Each share button goes through a chooser that wraps the real intent. A
 * confirmed delete returns RESULT_OK, and after that result My Work lists one picture fewer.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import common.AppUtils;
import standin.MediaStoreProvider;

/** My Work and the share screen, through the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkTest {

    @Before
    public void registerMediaStore() {
        // Registered before every test, since every test reads or writes pictures through the
        // media store.
        MediaStoreProvider.register();
    }

    /** Stores a picture as the editors save it. */
    private static Uri savedPicture(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        // Stored under AppUtils.picturesPath, the folder whose pictures the grid counts.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, AppUtils.picturesPath(RuntimeEnvironment.getApplication()));
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            // The bytes are the frame PNG under stubs/data, so the share screen has a real image
            // to decode.
            out.write(Files.readAllBytes(Path.of("stubs/data/images/frame.png")));
        }
        return uri;
    }

    /** Taps the share screen's button and returns the intent wrapped in the chooser it starts. */
    private static Intent share(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Each share button must start a chooser, and the intent meant for the target app travels
        // as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void myWorkListsPicturesAndShareScreenSharesAndDeletesTheTappedOne() throws Exception {
        // older is dp_1.png, the first of the pictures saved.
        Uri older = savedPicture("dp_1.png");
        savedPicture("dp_2.png");
        savedPicture("elsewhere.png");
        // Moves elsewhere.png to another RELATIVE_PATH, so only dp_1 and dp_2 stay in the app's
        // folder and the grid counts 2.
        ContentValues other = new ContentValues();
        other.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Other/");
        RuntimeEnvironment.getApplication().getContentResolver().update(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, other, "_display_name = ?", new String[]{"elsewhere.png"});
        DisplayYourWorkActivity work = Robolectric.buildActivity(DisplayYourWorkActivity.class).setup().get();
        GridView grid = work.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, work.findViewById(R.id.txtNoPhoto).getVisibility());

        // Tapping grid position 1 asks for choice 2 and opens the pager at item 1. The share
        // intents below carry older's uri, so position 1 is dp_1.png and the grid lists the newest
        // picture first.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(work).getNextStartedActivityForResult().intent;
        assertEquals(2, open.getIntExtra("choice", 0));
        SharePhotoActivity photo = Robolectric.buildActivity(SharePhotoActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) photo.findViewById(R.id.pager)).getCurrentItem());

        Intent attach = share(photo, R.id.imgSetWall);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(older, attach.getData());
        // Expected target packages in button order; the plain share button sets no package, so its
        // expected value is null.
        String[][] apps = {{"com.facebook.katana"}, {"com.instagram.android"}, {"com.whatsapp"}, {null}};
        int[] buttons = {R.id.imgFb, R.id.imgIg, R.id.imgWp, R.id.imgShare};
        for (int i = 0; i < buttons.length; i++) {
            Intent send = share(photo, buttons[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i][0], send.getPackage());
            assertEquals(older, send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        // Delete asks for confirmation first. Here the negative button is the one that confirms,
        // after which the screen finishes with RESULT_OK.
        photo.findViewById(R.id.imgDel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Harness.waitFor(photo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        // Hands the delete result back to My Work, which must then list only dp_2.png.
        shadowOf(work).receiveResult(open, Activity.RESULT_OK, shadowOf(photo).getResultIntent());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("dp_2.png", AppUtils.getSavedPhotos(work).get(0).getName());
    }

    @Test
    public void myWorkWithoutPicturesShowsNoPhoto() {
        // With no saved pictures, the grid is empty and txtNoPhoto is shown.
        DisplayYourWorkActivity work = Robolectric.buildActivity(DisplayYourWorkActivity.class).setup().get();
        assertEquals(View.VISIBLE, work.findViewById(R.id.txtNoPhoto).getVisibility());
        assertEquals(0, ((GridView) work.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void shareScreenShowsSavedPictureByNameAndBackGivesCode12() throws Exception {
        savedPicture("dp_3.png");
        // choice 1 together with a filename opens one picture by name: the image view shows it and
        // the pager is hidden.
        Intent intent = new Intent().putExtra("choice", 1).putExtra("filename", "dp_3.png");
        SharePhotoActivity photo = Robolectric.buildActivity(SharePhotoActivity.class, intent).setup().get();
        assertNotNull(((ImageView) photo.findViewById(R.id.imgImage)).getDrawable());
        assertEquals(View.GONE, photo.findViewById(R.id.pager).getVisibility());

        // The back button returns RESULT_OK with code 12, the same code that keeps the start
        // screen open in NavigationTest.
        photo.findViewById(R.id.llBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertEquals("12", shadowOf(photo).getResultIntent().getStringExtra("code"));
    }
}
