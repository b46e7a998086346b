/*
 * Shows a splash screen that prepares storage and settings before opening BeginWithPolicyActivity.
 * On Android 10 (Q) and later it starts StorageSetupTask at once. On older versions it first
 * checks the read, write and internet permissions and asks for them if any is missing, and
 * onRequestPermissionsResult starts the task once all three come back granted. The task loads the
 * remote config when the network is up, creates the app folders on older versions and stores the
 * screen size in AppConstants. Its onPostExecute then opens the next screen and finishes this one,
 * even if the background work threw.
 */
package com.norvavik.gardendpphotoframes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

import app.state.AppConstants;
import common.AdManager;

public class LoadSplashActivity extends AppCompatActivity {
    /**
     * Set only by createAppFolders on versions below Q; on Q and later both paths stay null.
     */
    public String appFolderPath;
    public String storageRootPath;

    /**
     * Used here only for its isNetworkAvailable check inside the background task.
     */
    AdManager connectivityChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        connectivityChecker = new AdManager(this);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                new StorageSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (hasStoragePermissions()) {
                    new StorageSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    requestStoragePermissions();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Does nothing on Q and later. Below Q it builds both paths from external storage plus string
     * resources and creates three directories: the package folder, a dot-prefixed picture folder
     * inside it, and the storage root. Each mkdirs runs only when the directory is missing, and
     * its result is not checked.
     */
    private void createAppFolders() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            storageRootPath = Environment.getExternalStorageDirectory().toString() + "/" + getResources().getString(R.string.app_path);
            appFolderPath = Environment.getExternalStorageDirectory().toString() + getResources().getString(R.string.folder_path) + getPackageName();

            File app = new File(appFolderPath);

            if (!app.isDirectory()) {
                app.mkdirs();
            }
            app = new File(appFolderPath + "/." + getResources().getString(R.string.dir_picture));
            if (!app.isDirectory()) {
                app.mkdirs();
            }

            File folder = new File(storageRootPath);
            if (!folder.isDirectory()) {
                folder.mkdirs();

            }

        }
    }

    private void requestStoragePermissions() {


        // Request code 1 is the value onRequestPermissionsResult matches; the array order (read,
        // write, internet) is the order in which grantResults is read there.
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.INTERNET

                },
                1);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code are ignored.
        if (requestCode == 1) {

            // A denial asks again while the system still shows the request, so the splash moves
            // on only once all three are granted. An empty result, or a request the user has
            // turned off for good, leaves the screen waiting.
            if (grantResults.length > 0) {
                boolean readFile = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                boolean writeFile = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                boolean internet = (grantResults[2] == PackageManager.PERMISSION_GRANTED);
                if (readFile && writeFile && internet) {

                    new StorageSetupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestStoragePermissions();
                }
            }
        }
    }

    /**
     * Returns true only when all three permissions are granted; a single missing one sends
     * onCreate to the request path.
     */
    public boolean hasStoragePermissions() {

        int readFile = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeFile = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internet = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        return readFile == PackageManager.PERMISSION_GRANTED && writeFile == PackageManager.PERMISSION_GRANTED && internet == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Run on the thread pool executor, so doInBackground runs off the main thread, while
     * onPostExecute runs back on the main thread.
     */
    private class StorageSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (connectivityChecker.isNetworkAvailable()) {
                    // adSettings is copied only when a config object came back; with no network or
                    // no config it keeps whatever value it already had.
                    Global.loadConfig(getPackageName());
                    if(Global.config != null) {
                        Global.adSettings = Global.config.getAdSettings();
                    }
                }
                // Folders are created after the config step, so a failed config load that throws
                // also skips the folders and the screen size, since one try covers all three.
                createAppFolders();
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                AppConstants.screenHeight = metrics.heightPixels;
                AppConstants.screenWidth = metrics.widthPixels;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            // Always reached after doInBackground returns, so the splash moves on whether or not
            // setup succeeded; finish removes it from the back stack.
            Intent mainIntent = new Intent(LoadSplashActivity.this, BeginWithPolicyActivity.class);
            LoadSplashActivity.this.startActivity(mainIntent);
            LoadSplashActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            LoadSplashActivity.this.finish();
        }

    }

}
