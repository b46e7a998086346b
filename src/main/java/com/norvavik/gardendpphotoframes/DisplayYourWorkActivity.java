/*
 * Displays the app's saved photos in a grid and opens SharePhotoActivity for the tapped one,
 * reloading the grid when that activity returns RESULT_OK for request 5. On Android Q and later
 * the list comes from AppUtils.getSavedPhotos into a GridPhotoAdapter. On older versions
 * LoadFilesTask lists the app's folder on external storage and passes each path to a
 * FileListAdapter through progress updates. A banner shows only when there is a network,
 * Global.adSettings allows it and there are enough photos. The adaptive banner is tried first, the
 * standard banner is the fallback, and adFailCount bounds the retries. The single adView is
 * paused, resumed and destroyed with the activity.
 */
package com.norvavik.gardendpphotoframes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.state.GridPhotoAdapter;
import common.AdManager;
import common.AppUtils;
import common.MediaItem;

public class DisplayYourWorkActivity extends Activity {

    /**
     * Both lists are static and read by the click listener by grid position: photos on Q and
     * later, fileNames on older versions.
     */
    public static ArrayList<String> fileNames = new ArrayList<String>();
    public static ArrayList<MediaItem> photos;
    FileListAdapter photoAdapter;
    GridPhotoAdapter workAdapter;
    GridView gridView;
    TextView noPhotoText;
    LoadFilesTask loadTask;
    String adUnitId;
    String screenName = "DisplayYourWorkActivity";
    AdManager connectivityChecker = null;
    private Context context;
    /**
     * The grid position picks the path from the list that matches the running version. Request
     * code 5 is the one onActivityResult checks before reloading.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v,
                                int position, long id) {
            String oPhotoName = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                oPhotoName = photos.get(position).getPath();
            } else {
                oPhotoName = fileNames.get(position);
            }

            Intent myIntent = new Intent(DisplayYourWorkActivity.this, SharePhotoActivity.class);
            myIntent.putExtra("choice", 2);
            myIntent.putExtra("filename", oPhotoName);
            myIntent.putExtra("position", position);
            startActivityForResult(myIntent, 5);
        }
    };
    private AdView adView = null;
    /**
     * Shared by both banner loaders. It is reset to 0 only in loadBannerIfAllowed, once the retry
     * limit has been reached.
     */
    int adFailCount = 0;

    /**
     * Called after a share screen returns. On Q and later it re-reads the list and replaces the
     * adapter. Otherwise it reuses photoAdapter with a new task started through execute, whereas
     * onCreate uses THREAD_POOL_EXECUTOR.
     */
    private void loadPhotos() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            photos = AppUtils.getSavedPhotos(context);

            if (photos != null && photos.size() > 0) {
                noPhotoText.setVisibility(View.GONE);
            } else {
                noPhotoText.setVisibility(View.VISIBLE);
            }
            workAdapter = new GridPhotoAdapter(context, photos);
            gridView.setAdapter(workAdapter);
        } else {
            loadTask = new LoadFilesTask(photoAdapter);
            loadTask.execute();
        }
    }

    private AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The ad width is in dp. For example, 1080 px at density 2.75 gives (int) 392.7 = 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, adWidth);
    }

    public void loadBanner(LinearLayout layout) {
        // The old view is removed and destroyed before a new one is built, so at most one AdView
        // is attached and held in adView.
        layout.removeAllViews();

        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        // Uses the fixed BANNER size, unlike loadAdaptiveBanner, which uses computeAdSize.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Every failure is counted and goes back through loadBannerIfAllowed. That method
                // stops and resets the count once getRetryLimit is reached.
                adFailCount++;
                loadBannerIfAllowed(layout);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    public void loadAdaptiveBanner(LinearLayout layout) {
        layout.removeAllViews();

        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(context);
        // computeAdSize uses the current display width, so each retry recomputes the size for the
        // current orientation.
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);

        adView.setAdUnitId(adUnitId);

        layout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // No fill falls back to the standard banner, other errors retry the adaptive one
                // until they reach the retry limit
                if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    loadBannerIfAllowed(layout);
                } else if (++adFailCount < Global.adSettings.getRetryLimit()) {
                    loadAdaptiveBannerIfAllowed(layout);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Hides llShowBanner, the same view the loaders make visible before loading into llAds.
     */
    public void hideBanner() {
        LinearLayout layout = findViewById(R.id.llShowBanner);
        layout.setVisibility(View.GONE);
    }

    /**
     * The checks run in order: network, retry limit, then the banner and ads flags. When the limit
     * is reached, this call loads nothing but resets the count, so the next call starts fresh.
     */
    public void loadBannerIfAllowed(LinearLayout layout) {
        try {
            if (!connectivityChecker.isNetworkAvailable()) {
                return;
            }

            if (adFailCount >= Global.adSettings.getRetryLimit()) {
                adFailCount = 0;
                return;
            }

            if (!Global.adSettings.isBannerEnabled() || !Global.adSettings.isAdsEnabled()) {
                return;
            }

            // The unit id is the banner string with the screen name appended, then resolved by
            // AppUtils.decode. An empty result hides llShowBanner instead of loading.
            adUnitId = getResources().getString(R.string.admob_banner) + screenName;
            adUnitId = AppUtils.decode(adUnitId);

            if (AppUtils.isEmpty(adUnitId)) {
                LinearLayout layout1 = findViewById(R.id.llShowBanner);
                layout1.setVisibility(View.GONE);
            } else {
                LinearLayout layout1 = findViewById(R.id.llShowBanner);
                layout1.setVisibility(View.VISIBLE);
                loadBanner(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for ads. The AdView is placed in llAds, and the adaptive loader is always tried
     * first.
     */
    public void showAds() {
        LinearLayout layout = findViewById(R.id.llAds);
        if (!connectivityChecker.isNetworkAvailable()) {
            hideBanner();
            return;
        }

        // Nothing is loaded until Global.adSettings exists, because the loaders read its flags.
        if (Global.adSettings != null) {
            loadAdaptiveBannerIfAllowed(layout);
        }
    }

    /**
     * There is no retry-limit check here, because the adaptive listener applies the limit before
     * it calls back into this method.
     */
    public void loadAdaptiveBannerIfAllowed(LinearLayout layout) {
        try {
            if (!connectivityChecker.isNetworkAvailable()) {
                return;
            }

            if (!Global.adSettings.isBannerEnabled() || !Global.adSettings.isAdsEnabled()) {
                return;
            }

            // Builds the unit id the same way as loadBannerIfAllowed.
            adUnitId = getResources().getString(R.string.admob_banner) + screenName;
            adUnitId = AppUtils.decode(adUnitId);

            if (AppUtils.isEmpty(adUnitId)) {
                LinearLayout layout1 = findViewById(R.id.llShowBanner);
                layout1.setVisibility(View.GONE);
            } else {
                LinearLayout layout1 = findViewById(R.id.llShowBanner);
                layout1.setVisibility(View.VISIBLE);
                loadAdaptiveBanner(layout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and a share screen closed without RESULT_OK, leave the grid
        // unchanged.
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                loadPhotos();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_your_work);
        // Set first because computeAdSize, the adapters and LoadFilesTask all read context.
        context = this;
        connectivityChecker = new AdManager(this);
        // Hides the banner early when offline; showAds would also hide it later.
        if (!connectivityChecker.isNetworkAvailable()) {
            hideBanner();
        }

        gridView = findViewById(R.id.gridview);
        noPhotoText = findViewById(R.id.txtNoPhoto);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            photos = AppUtils.getSavedPhotos(context);

            // On Q and later, one saved photo is enough to request ads. On older versions,
            // onPreExecute needs more than two files.
            if (photos != null && photos.size() > 0) {
                noPhotoText.setVisibility(View.GONE);
                showAds();
            } else {
                hideBanner();
            }
            workAdapter = new GridPhotoAdapter(context, photos);
            gridView.setAdapter(workAdapter);
        } else {
            // The adapter is attached empty and filled by the task, one path per progress update.
            photoAdapter = new FileListAdapter(context);
            //Applying the Adapter
            gridView.setAdapter(photoAdapter);
            loadTask = new LoadFilesTask(photoAdapter);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        gridView.setOnItemClickListener(itemClickListener);

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("code", "12");
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });
    }

    @Override
    public void onDestroy() {
        // adView stays null until a banner loader has run, so these lifecycle hooks skip it when
        // no ad was requested.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    // Method for loading and showing photos you worked on
    public class LoadFilesTask extends AsyncTask<Void, String, Void> {
        /**
         * folder and files are set in onPreExecute on the UI thread and then read in
         * doInBackground.
         */
        File folder;
        File[] files;
        FileListAdapter adapter;

        public LoadFilesTask(FileListAdapter a) {
            super();
            adapter = a;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (files != null) {
                // File compares by pathname, so reverse order lists names from highest to lowest,
                // for example "b.jpg" before "a.jpg".
                Arrays.sort(files, Collections.reverseOrder());
                int len = files.length - 1;
                for (int a = 0; a <= len; a++) {
                    do {
                        publishProgress(files[a].getAbsolutePath());
                    } while (isCancelled());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (adapter != null) {
                // Notifies the adapter once, after every addFile call from the progress updates
                // has run.
                adapter.notifyDataSetChanged();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (adapter != null) {
                // Runs on the UI thread with the single path published from doInBackground.
                adapter.addFile(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // android path
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                folder = new File(Environment.DIRECTORY_PICTURES + "/" + context.getResources().getString(R.string.app_path));
            } else {
                folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_path));
            }

            if (adapter != null) {
                // Clears the adapter first, so a reload from loadPhotos replaces the list instead
                // of appending to it.
                adapter.clearFiles();
            }

            if (folder != null) {
                files = folder.listFiles();
            } else {
                files = null;
            }

            // listFiles returns null when the folder is missing or cannot be read. That case and
            // an empty folder both show the no-photo text and hide the banner.
            if (files == null) {
                noPhotoText.setVisibility(View.VISIBLE);
                hideBanner();
            } else if (files.length == 0) {
                noPhotoText.setVisibility(View.VISIBLE);
                hideBanner();
            } else {
                noPhotoText.setVisibility(View.GONE);
                // The banner needs at least three files: two files hide it, three request ads.
                if (files.length > 2) {
                    showAds();
                } else {
                    hideBanner();
                }
            }

            super.onPreExecute();
        }
    }


}
