/*
 * Static helpers shared by the screens: integer preferences in a file named after the package, a
 * single Volley queue for remote images, and MediaStore queries for pictures saved under the app's
 * pictures folder. The image queue is created lazily from the application context and rebuilt only
 * when that context changes, so image loads share one queue. getSavedPhotos and getImageUri match
 * the same relative-path prefix that BackgroundDPActivity uses when saving. They rely on
 * RELATIVE_PATH, which exists from API 29.
 */
package common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.norvavik.gardendpphotoframes.R;

import java.util.ArrayList;

public class AppUtils {
    /** The preference that chooses frames (0) or backgrounds (1). */
    public static final String KEY_FRAME_TYPE = "frame_type";
    /**
     * The placeholder drawable shown while an image loads. It is a mutable static, so changing it
     * affects every later load.
     */
    public static int defaultImage = R.drawable.default_image;

    private static RequestQueue imageQueue;
    private static Context imageQueueContext;

    public static int getIntPref(String key, int defaultValue, Context context) {
        // getIntPref and setIntPref share one private file named after the package. A missing key
        // yields defaultValue.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void setIntPref(String key, int value, Context context) {
        // apply writes to disk in the background, but getIntPref sees the new value at once.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * The ad unit ids are kept as their resource text plus the screen's name. Nothing is decoded:
     * the text comes back as it is.
     */
    public static String decode(String value) {
        return value;
    }

    public static boolean isEmpty(String value) {
        // Whitespace-only text counts as empty, so "  " returns true.
        return value == null || value.trim().isEmpty();
    }

    /** Shows the placeholder, then the image fetched from the address. */
    public static void loadImage(Context context, int placeholder, ImageView imageView, String url) {
        // The placeholder is set first so the view does not keep showing an older image while the
        // new one loads.
        imageView.setImageResource(placeholder);
        fetchBitmap(context, url, imageView::setImageBitmap);
    }

    public static void fetchBitmap(Context context, String url, Response.Listener<Bitmap> listener) {
        Context application = context.getApplicationContext();
        // Comparing by identity creates the queue once per process, since getApplicationContext
        // returns the same object each time.
        if (imageQueueContext != application) {
            imageQueueContext = application;
            imageQueue = Volley.newRequestQueue(application);
        }
        // A maximum width and height of 0 ask Volley for the full-size bitmap. No error listener
        // is given, so a failed request leaves the placeholder in place.
        imageQueue.add(new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888, null));
    }

    /** The folder of the saved pictures in the media store, such as "Pictures/PhotoFrames/". */
    public static String picturesPath(Context context) {
        return Environment.DIRECTORY_PICTURES + "/" + context.getString(R.string.app_path) + "/";
    }

    /** The app's saved pictures, newest first. */
    public static ArrayList<MediaItem> getSavedPhotos(Context context) {
        ArrayList<MediaItem> photos = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.RELATIVE_PATH};
        // LIKE with a trailing % also matches subfolders of the pictures folder. DATE_ADDED
        // descending puts the newest first, and _ID descending orders pictures added in the same
        // second.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?",
                new String[]{picturesPath(context) + "%"},
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC")) {
            // ContentResolver.query can return a null cursor, which the loop treats as no rows.
            while (cursor != null && cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                // The stored path is the relative folder followed by the display name, such as
                // Pictures/PhotoFrames/dp_<millis>.png.
                photos.add(new MediaItem(uri, cursor.getString(1), cursor.getString(2) + cursor.getString(1)));
            }
        }
        return photos;
    }

    /** The content uri of the saved picture with that display name, or null. */
    public static Uri getImageUri(String name, Context context) {
        // Matching both the display name and the folder prefix keeps out same-named pictures in
        // other folders. When several rows match, the first one returned wins.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DISPLAY_NAME + " = ? AND " + MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?",
                new String[]{name, picturesPath(context) + "%"}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
        }
        // Null covers both a missing match and a null cursor.
        return null;
    }
}
