package com.norvavik.gardendpphotoframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import common.AppUtils;

/**
 * The start screen: the privacy policy link and the ways in (frames, backgrounds, My Work). Back
 * asks CloseActivity, whose code "11" ends the app and "12" stays here.
 */
public class BeginWithPolicyActivity extends AppCompatActivity {
    private static final int REQUEST_CLOSE = 1;
    private static final int REQUEST_MY_WORK = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_with_policy);
        findViewById(R.id.txtPolicy).setOnClickListener(v -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)))));
        findViewById(R.id.btnStart).setOnClickListener(v -> openCategories(0));
        findViewById(R.id.btnBackgrounds).setOnClickListener(v -> openCategories(1));
        findViewById(R.id.btnMyWork).setOnClickListener(v ->
                startActivityForResult(new Intent(this, DisplayYourWorkActivity.class), REQUEST_MY_WORK));
    }

    /** Stores frames (0) or backgrounds (1) as the frame type the lists read, then opens them. */
    private void openCategories(int frameType) {
        AppUtils.setIntPref(AppUtils.KEY_FRAME_TYPE, frameType, this);
        startActivity(new Intent(this, CategoryAppListActivity.class));
    }

    @Override
    public void onBackPressed() {
        startActivityForResult(new Intent(this, CloseActivity.class), REQUEST_CLOSE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && "11".equals(data.getStringExtra("code"))) {
            finish();
        }
    }
}
