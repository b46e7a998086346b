/*
 * Stand-in for the device's media store, which Robolectric does not have: a ContentProvider for
 * MediaStore images that keeps its rows in SQLite and each image as a real file. It answers
 * insert (display name, mime type, relative path), open for writing and reading, query and delete.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    private File folder;

    /** Registers the stand-in under the media store's authority. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT, relative_path TEXT, date_added INTEGER, _data TEXT)");
        folder = new File(getContext().getCacheDir(), "media");
        folder.mkdirs();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // This stub stores any relative path and mime type as given, and the uri it returns is
        // under the external images collection whatever uri was passed; the media store instead
        // rejects an image whose relative path lies outside its allowed folders, such as Pictures
        // or DCIM.
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insert("images", null, row);
        row.clear();
        row.put(MediaStore.MediaColumns.DATA, new File(folder, id + "_" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        db.update("images", row, "_id = ?", new String[]{String.valueOf(id)});
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("images", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), args(uri, selectionArgs));
    }

    /** A uri that ends in an id selects that row alone. */
    private static String where(Uri uri, String selection) {
        return isItem(uri) ? DatabaseUtils.concatenateWhere("_id = ?", selection) : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return isItem(uri) ? DatabaseUtils.appendSelectionArgs(
                new String[]{uri.getLastPathSegment()}, selectionArgs == null ? new String[0] : selectionArgs)
                : selectionArgs;
    }

    private static boolean isItem(Uri uri) {
        return uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+");
    }
}
