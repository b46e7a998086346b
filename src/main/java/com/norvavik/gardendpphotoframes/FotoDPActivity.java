package com.norvavik.gardendpphotoframes;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import app.state.AppConstants;
import common.AppUtils;

/**
 * The picked photo ("pic": a file path or a content uri) in a PhotoTransformView under the chosen
 * frame, saved as BackgroundDPActivity saves.
 */
public class FotoDPActivity extends BackgroundDPActivity {

    @Override
    protected void loadPicture() {
        AppUtils.loadImage(this, 0, findViewById(R.id.imgFrame), AppConstants.selectedFramePath);
        String pic = getIntent().getStringExtra("pic");
        Uri uri = pic.startsWith("content:") ? Uri.parse(pic) : Uri.fromFile(new File(pic));
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            showPicture(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_failed_operation, Toast.LENGTH_SHORT).show();
        }
    }
}
