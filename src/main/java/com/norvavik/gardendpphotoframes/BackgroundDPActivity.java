/*
 * Shows the selected frame or background inside a square editor as a PhotoTransformView, using the
 * bitmap fetched through AppUtils.fetchBitmap, and on Save renders the editor's whole view tree to
 * a PNG. onCreate sizes the editor before loadPicture runs, and subclasses override loadPicture
 * while reusing showPicture and savePicture. On API 29 and later the PNG goes into the media store
 * under AppUtils.picturesPath; below that it is written straight to external storage.
 * SharePhotoActivity then receives either the display name or the absolute path.
 */
package com.norvavik.gardendpphotoframes;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.state.AppConstants;
import app.state.PhotoTransformView;
import common.AppUtils;

/**
 * The chosen background in a PhotoTransformView (drag, pinch, turn). Save writes what the editor
 * shows as a new picture in the app's pictures folder and opens SharePhotoActivity on it.
 */
public class BackgroundDPActivity extends AppCompatActivity {
    /**
     * The square container whose drawing savePicture captures, so everything inside it ends up in
     * the saved picture.
     */
    FrameLayout editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dp_editor);
        editor = findViewById(R.id.flEditor);
        // The picture is square, as wide as the screen.
        editor.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        findViewById(R.id.btnSave).setOnClickListener(v -> savePicture());
        loadPicture();
    }

    protected void loadPicture() {
        AppUtils.fetchBitmap(this, AppConstants.selectedFramePath, this::showPicture);
    }

    protected void showPicture(Bitmap bitmap) {
        // Index 0 places the picture beneath the editor's other children, so they draw over it.
        editor.addView(new PhotoTransformView(this, bitmap), 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void savePicture() {
        // The editor must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height. On a 1080-pixel-wide screen this gives a 1080 by 1080 ARGB bitmap.
        Bitmap picture = Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888);
        editor.draw(new Canvas(picture));
        // The millisecond timestamp keeps each save's name distinct, in the form dp_<millis>.png.
        String name = "dp_" + System.currentTimeMillis() + ".png";
        String filename;
        try {
            OutputStream out;
            // From API 29 the picture is inserted through MediaStore with a relative path, and
            // only the display name is passed on; AppUtils.getImageUri can look it up by that
            // name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, AppUtils.picturesPath(this));
                Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                out = getContentResolver().openOutputStream(uri);
                filename = name;
            } else {
                // Below API 29 the file goes into app_path under the external storage root, and
                // its full path is passed on.
                File file = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_path), name);
                out = new FileOutputStream(file);
                filename = file.getPath();
            }
            // Closes the stream whichever branch opened it, also when compress fails partway.
            try (OutputStream stream = out) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (IOException e) {
            // A write failure is reported to Crashlytics and shown as a toast. Returning skips the
            // share screen, since no saved name exists.
            FirebaseCrashlytics.getInstance().recordException(e);
            Toast.makeText(this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SharePhotoActivity.class);
        intent.putExtra("choice", 1);
        intent.putExtra("filename", filename);
        startActivity(intent);
    }
}
