/*
 * Opens the photo editor and the background editor with Robolectric's native graphics. Touch
 * sequences built by fingers are sent to the editors, and the editor area is then drawn into a
 * bitmap whose pixels show where the photo, the frame and the white ground lie. A save is checked
 * from start to end: the btnSave click, the SharePhotoActivity intent, and the picture read back
 * from the media store through AppUtils.getSavedPhotos. Further tests check PointerTracker,
 * Vector2D.angleBetween and ImagePagerAdapter.decodeSampledBitmap directly.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.state.AppConstants;
import app.state.ImagePagerAdapter;
import app.state.PointerTracker;
import app.state.Vector2D;
import common.AppUtils;
import common.MediaItem;
import standin.MediaStoreProvider;

/**
 * The photo editor and the background editor, seen in their drawn pixels, and the rules
 * that the touch work rests on. The editor is 400 px square; the frame's border is 60 px wide.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class EditorTest extends ServerTestBase {
    /**
     * This photo colour differs from both the white ground and the frame's red border, so one
     * pixel tells them apart.
     */
    private static final int GREEN = Color.rgb(0, 200, 0);
    private String images;

    @Before
    public void setUp() {
        MediaStoreProvider.register();
        // Frames and backgrounds are chosen by pointing AppConstants.selectedFramePath at a file
        // under this URL.
        images = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "images/";
    }

    private static Bitmap greenSquare() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREEN);
        return photo;
    }

    /** A 100 px green square in the media store, as the gallery hands it over. */
    private static Uri greenPhoto() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.png");
        // The PNG is written through the returned URI, so the editor decodes real bytes from the
        // media store.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            greenSquare().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    private static Bitmap drawn(View view) {
        // Draws the view and its children at their laid-out size; a view that has not been laid
        // out has width 0, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends a touch event with a finger at each (x, y) pair, finger i having pointer id i. */
    private static void touch(View view, int action, float... xy) {
        view.dispatchTouchEvent(fingers(action, 0, xy));
    }

    /** A touch event with a finger at each (x, y) pair, finger i having pointer id firstId + i. */
    private static MotionEvent fingers(int action, int firstId, float... xy) {
        // Values come in x, y pairs, so a trailing odd value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = firstId + i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, scale and precision are 1, and the device, edge flags,
        // source and flags are all 0. The action may carry a pointer index shifted into it.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The returned intent supplies the saved file's name to savedPicture.
     */
    private static Intent save(BackgroundDPActivity editor) {
        editor.findViewById(R.id.btnSave).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SharePhotoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("choice", 0));
        return share;
    }

    /**
     * Requires exactly one saved photo, named as the share intent says and stored under
     * Pictures/PhotoFrames/. It returns the decoded photo, or null if the bytes are not a picture.
     */
    private static Bitmap savedPicture(Intent share) throws Exception {
        ArrayList<MediaItem> saved = AppUtils.getSavedPhotos(RuntimeEnvironment.getApplication());
        assertEquals(1, saved.size());
        assertEquals(share.getStringExtra("filename"), saved.get(0).getName());
        assertEquals("Pictures/PhotoFrames/" + saved.get(0).getName(), saved.get(0).getPath());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved.get(0).getUri())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void photoUnderFrameMovesScalesTurnsAndSavesWithFrame() throws Exception {
        AppConstants.selectedFramePath = images + "frame.png";
        // index 1 is the value that a gallery pick sends, as FramesTest shows.
        Intent intent = new Intent().putExtra("pic", greenPhoto().toString()).putExtra("index", 1);
        FotoDPActivity editor = Robolectric.buildActivity(FotoDPActivity.class, intent).setup().get();
        FrameLayout area = editor.findViewById(R.id.flEditor);
        ImageView frame = editor.findViewById(R.id.imgFrame);
        // Waits until the frame image has loaded and the photo view fills the full 400 px, so the
        // pixels below are final.
        Harness.waitFor(() -> frame.getDrawable() != null && area.getChildAt(0).getWidth() == 400);
        View photo = area.getChildAt(0);
        Bitmap before = drawn(area);
        // The centred 100 px photo covers 150 to 250. At 280 the white ground inside the 60 px
        // border shows, and (10, 10) lies inside the border.
        assertEquals(GREEN, before.getPixel(200, 200));
        assertEquals(Color.WHITE, before.getPixel(280, 200));
        assertEquals(Color.rgb(200, 30, 30), before.getPixel(10, 10));

        // One finger drags 40 px right; its first move reports no movement.
        touch(photo, MotionEvent.ACTION_DOWN, 200, 200);
        // The moves come at 200, 220 and 240; the first gives nothing, so 20 + 20 = 40 px and the
        // photo spans 190 to 290.
        for (int x = 200; x <= 240; x += 20) {
            touch(photo, MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(photo, MotionEvent.ACTION_UP, 240, 200);
        Bitmap dragged = drawn(area);
        assertEquals(GREEN, dragged.getPixel(280, 200));
        assertEquals(Color.WHITE, dragged.getPixel(170, 200));
        assertEquals(Color.WHITE, dragged.getPixel(305, 200));

        // Two fingers spread from 50 px apart to 75: the photo grows to 150 px.
        touch(photo, MotionEvent.ACTION_DOWN, 240, 200);
        // The second finger lands 40 px away at 280; the first move, to 290, only sets the 50 px
        // base. The later moves then scale by 60/50 * 70/60 * 75/70 = 1.5.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 240, 200, 280, 200);
        for (float x : new float[]{290, 300, 310, 315}) {
            touch(photo, MotionEvent.ACTION_MOVE, 240, 200, x, 200);
        }
        touch(photo, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 240, 200, 315, 200);
        touch(photo, MotionEvent.ACTION_UP, 240, 200);
        Bitmap spread = drawn(area);
        // The 150 px photo, centred at (240, 200), spans 165 to 315 across and 125 to 275 down.
        assertEquals(GREEN, spread.getPixel(305, 200));
        assertEquals(GREEN, spread.getPixel(310, 270));
        assertEquals(Color.WHITE, spread.getPixel(330, 200));

        // Two fingers turn 45 degrees around the first: the photo's corner and side swap places.
        touch(photo, MotionEvent.ACTION_DOWN, 240, 200);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 240, 200, 300, 200);
        // The second finger stays 60 px from the first, so the spread is unchanged and only the
        // angle varies. The moves come at 0, 15, 30 and 45 degrees, and the first gives nothing.
        for (int degrees = 0; degrees <= 45; degrees += 15) {
            double angle = Math.toRadians(degrees);
            touch(photo, MotionEvent.ACTION_MOVE, 240, 200, (float) (240 + 60 * Math.cos(angle)), (float) (200 + 60 * Math.sin(angle)));
        }
        Bitmap turned = drawn(area);
        // Turned 45 degrees, the offset (70, 70) lies 99 px along an axis, outside the 75 px half
        // side. The offset (±90, 0) lies about 64 px along each axis, inside it.
        assertEquals(Color.WHITE, turned.getPixel(310, 270));
        assertEquals(GREEN, turned.getPixel(330, 200));
        assertEquals(GREEN, turned.getPixel(150, 200));

        // The first finger lifts and the second, pointer 1, drags on alone 30 px right.
        float x = (float) (240 + 60 * Math.cos(Math.PI / 4)), y = (float) (200 + 60 * Math.sin(Math.PI / 4));
        // With no index shifted in, the lifted finger is at index 0, the first finger.
        touch(photo, MotionEvent.ACTION_POINTER_UP, 240, 200, x, y);
        for (int step = 0; step <= 30; step += 10) {
            // The moves go 0, 10, 20 and 30 px right; the first gives nothing, so the centre moves
            // 30 px to 270. The leftmost corner, 106 px out, is then at about 164, right of 150.
            photo.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1, x + step, y));
        }
        assertEquals(Color.WHITE, drawn(area).getPixel(150, 200));

        // The saved picture keeps both the frame's border and the photo beneath it.
        Bitmap saved = savedPicture(save(editor));
        assertEquals(Color.rgb(200, 30, 30), saved.getPixel(10, 10));
        assertEquals(GREEN, saved.getPixel(240, 200));
    }

    @Test
    public void cameraPhotoIsReadFromItsFilePathAndAFileThatIsNoPictureLeavesTheEditorEmpty() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp.jpg");
        // PNG bytes are written under a .jpg name; only the path is passed on, as a plain file
        // path rather than a URI, with index 0.
        try (OutputStream out = new FileOutputStream(file)) {
            greenSquare().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppConstants.selectedFramePath = images + "frame.png";
        Intent intent = new Intent().putExtra("pic", file.getPath()).putExtra("index", 0);
        FrameLayout area = Robolectric.buildActivity(FotoDPActivity.class, intent).setup().get().findViewById(R.id.flEditor);
        Harness.waitFor(() -> area.getChildAt(0).getWidth() == 400);
        assertEquals(GREEN, drawn(area).getPixel(200, 200));

        // A file that is no picture leaves the editor empty.
        try (OutputStream out = new FileOutputStream(file)) {
            // Overwrites the same file, so the second editor gets a path whose bytes cannot be
            // decoded.
            out.write("not a picture".getBytes());
        }
        FrameLayout empty = Robolectric.buildActivity(FotoDPActivity.class, intent).setup().get().findViewById(R.id.flEditor);
        // The editor area is still laid out at 400 px; it just has nothing green to draw.
        Harness.waitFor(() -> empty.getChildAt(0).getWidth() == 400);
        assertEquals(Color.WHITE, drawn(empty).getPixel(200, 200));
    }

    @Test
    public void backgroundMovesAndSavesTheSameWay() throws Exception {
        AppConstants.selectedFramePath = images + "background.png";
        // The background editor is built with no intent extras; it reads only the selected path.
        BackgroundDPActivity editor = Robolectric.buildActivity(BackgroundDPActivity.class).setup().get();
        FrameLayout area = editor.findViewById(R.id.flEditor);
        Harness.waitFor(() -> area.getChildCount() == 2 && area.getChildAt(0).getWidth() == 400);
        View background = area.getChildAt(0);
        // The 200 px background is centred: its circle spans 120 to 280 down the middle.
        Bitmap before = drawn(area);
        int circle = before.getPixel(200, 200);
        assertNotEquals(Color.WHITE, circle);
        assertEquals(circle, before.getPixel(200, 130));
        assertEquals(Color.WHITE, before.getPixel(200, 320));

        touch(background, MotionEvent.ACTION_DOWN, 200, 200);
        // The moves come at 200, 250 and 300; the first gives nothing, so the circle moves 50 px
        // down to span 170 to 330.
        for (int y = 200; y <= 300; y += 50) {
            touch(background, MotionEvent.ACTION_MOVE, 200, y);
        }
        Bitmap moved = drawn(area);
        assertNotEquals(circle, moved.getPixel(200, 130));
        assertEquals(circle, moved.getPixel(200, 320));

        assertEquals(circle, savedPicture(save(editor)).getPixel(200, 320));
    }

    @Test
    public void pointerTrackerFirstMoveStillJumpRestartsAndLiftClearsTheLiftedFinger() {
        // The fixed-point MotionEvent.obtain overload takes the down time, the event time, the
        // action, x, y and the meta state.
        PointerTracker tracker = new PointerTracker(2);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        tracker.trackEvent(down);
        // Trace: the first move, to 30, gives 0; 30 to 50 gives 20; the 70 px jump to 120 gives 0
        // and restarts from there; 120 to 130 gives 10.
        tracker.trackEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 0, 0));
        assertEquals(0f, tracker.getPointerMovement(0).length(), 0f);
        tracker.trackEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 30, 0));
        assertEquals(20f, tracker.getPointerMovement(0).getX(), 1e-4f);
        tracker.trackEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 120, 30, 0));
        assertEquals(0f, tracker.getPointerMovement(0).length(), 0f);
        tracker.trackEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 30, 0));
        assertEquals(10f, tracker.getPointerMovement(0).getX(), 1e-4f);
        tracker.trackEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 130, 30, 0));
        assertEquals(0, tracker.countActivePointers());

        // Two fingers down; the first lifts, and the second, at index 0, moves and then lifts.
        tracker.trackEvent(fingers(MotionEvent.ACTION_DOWN, 0, 0, 0));
        tracker.trackEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 0, 50, 0));
        tracker.trackEvent(fingers(MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 50, 0));
        // From here the remaining finger has id 1 at index 0, and its movement is asked for by id
        // 1.
        tracker.trackEvent(fingers(MotionEvent.ACTION_MOVE, 1, 60, 0));
        tracker.trackEvent(fingers(MotionEvent.ACTION_MOVE, 1, 70, 0));
        assertEquals(1, tracker.countActivePointers());
        assertEquals(10f, tracker.getPointerMovement(1).getX(), 1e-4f);
        tracker.trackEvent(fingers(MotionEvent.ACTION_UP, 1, 70, 0));
        assertEquals(0, tracker.countActivePointers());
    }

    @Test
    public void angleBetweenIsPositiveCounterclockwiseInMathAxes() {
        // The sign follows the turn from the first vector to the second, counterclockwise being
        // positive.
        assertEquals(Math.PI / 2, Vector2D.angleBetween(new Vector2D(1, 0), new Vector2D(0, 1)), 1e-6);
        assertEquals(-Math.PI / 2, Vector2D.angleBetween(new Vector2D(0, 1), new Vector2D(1, 0)), 1e-6);
    }

    @Test
    public void decodeSampledBitmapHalvesWhileBothSidesStayAtLeastTheRequest() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sample size 2 gives 400 x 300 and size 4 gives 200 x 150, where both sides are still at
        // least 150; size 8 would give 100 x 75, so 4 is kept.
        Bitmap decoded = ImagePagerAdapter.decodeSampledBitmap(file.getPath(), 150, 150);
        assertEquals(200, decoded.getWidth());
        assertEquals(150, decoded.getHeight());
    }
}
