/*
 * Shows a two-column grid of frames or backgrounds for the current package and sends the user on
 * to an editing screen. onCreate fills the list from the local database or from a network POST,
 * and the scroll listener asks loadFrames for more pages, with a null entry at the end of the
 * shared frames list as the loading row. Tapping a frame stores it in AppConstants, then either
 * opens BackgroundDPActivity or offers camera or gallery. The chosen picture's path is passed to
 * FotoDPActivity. The activity also loads a banner ad, adaptive first and fixed-size as a
 * fallback, with a shared retry counter.
 */
package com.norvavik.gardendpphotoframes;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.state.AppConstants;
import common.AdManager;
import common.AppUtils;
import utils.FrameItem2;

public class ChoosePhotoFramesActivity extends AppCompatActivity implements FramesAdapter.OnItemClickListener {

    /**
     * Added to the string resource before decoding the banner ad unit id, so changing this value
     * changes the id that is produced.
     */
    String logTag = "ChoosePhotoFramesActivity";
    public static File appDirectory;
    /**
     * Static, so the hidden per-package folder set in onCreate stays readable after this instance
     * is gone.
     */
    public static String workDirPath;
    /**
     * Set by openCamera to the temp capture file and overwritten by the camera callback on Android
     * Q and later, so both always point at temp.jpg.
     */
    public static String pickedPicPath;
    Context context;
    /**
     * Static like framesAdapter, so a later instance replaces both in onCreate and setupAdapter.
     */
    private static RecyclerView framesRecycler;
    private static RecyclerView.Adapter framesAdapter;
    GridLayoutManager gridManager;
    AdManager connectionChecker = null;
    /**
     * Holds loaded frames in display order, and at most one trailing null while a next page is
     * pending. Code that reads items must allow for that null.
     */
    ArrayList<FrameItem2> frames = null;
    /**
     * Item size handed to FramesAdapter, computed in onCreate from the screen width.
     */
    int imageSize;
    /**
     * Read from preferences in onCreate. 1 means backgrounds, and any other value is treated as
     * photo frames, which changes the storage folder, the server parameter and what a tap opens.
     */
    int frameType;
    String baseDir;
    String adUnitId;
    TextView titleView;
    TextView subtitleView;
    public Uri galleryUri;
    public File cameraFile = null;
    public Uri cameraUri;
    /**
     * Comma-separated ids of frames already shown, rebuilt by loadMoreFrames and sent as
     * frame_ids. On the first load it is still empty.
     */
    StringBuilder frameIds = new StringBuilder();
    Boolean allFramesLoaded = false;
    boolean loadingFlag = false;
    ProgressDialog progressDialog;
    RequestQueue requestQueue;
    private FirebaseAnalytics analytics;
    TextView noPhotoView;
    /**
     * Shared by openCamera and the camera callback, so each capture overwrites the previous one.
     */
    String tempFileName="temp.jpg";



    /**
     * Used only for the first page. The blocking dialog stays up until one of loadFrames' response
     * paths dismisses it. When offline, the code shows a toast and sends no request, so the list
     * stays empty.
     */
    private void loadFramesWithDialog(Boolean isAppend){
        try {
            if(connectionChecker.isNetworkAvailable()){
                progressDialog = new ProgressDialog(ChoosePhotoFramesActivity.this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg)); // Setting Message
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                loadFrames(isAppend);
            }else{
                Toast.makeText(ChoosePhotoFramesActivity.this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner.
     * For example, 1080 px at density 2.75 gives 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return  AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    /**
     * Builds a new adapter over the same frames list each time it is called. This happens once
     * after a cached read in onCreate or after the first network page, so later appends only need
     * notify calls.
     */
    private void setupAdapter(){
        //Gen Frame Adapter
        framesAdapter = new FramesAdapter(frames,this,imageSize,frameType,this::onItemClick);
        framesRecycler.setAdapter(framesAdapter);
    }

    /**
     * allFramesLoaded becomes true once the server answers success 0, meaning nothing more to fetch;
     * after that the listener never requests again. loadingFlag blocks a second request while one
     * is pending, and loadFrames clears it on append responses.
     */
    private void addScrollListener() {
        framesRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Resets the guard on every scroll once the server has said there is nothing left,
                // so no page is ever asked for again.
                if(allFramesLoaded){
                    loadingFlag=false;
                }else if(!loadingFlag && gridManager!=null &&
                        frames!=null && gridManager.findLastVisibleItemPosition()==frames.size()-1){
                    //Load More Frames
                    loadMoreFrames();
                    loadingFlag=true;
                }
            }
        });
    }

    /**
     * Adds the null loading row before the request starts, so a response or failure can remove it
     * from the end.
     */
    private void loadMoreFrames(){
        frames.add(null);
        // The insert notification is posted to the view's queue rather than made inside the scroll
        // callback, which is where this is called from.
        framesRecycler.post(new Runnable() {
            @Override
            public void run() {
                if(frames!=null){
                    framesAdapter.notifyItemInserted(frames.size()-1);
                }
            }
        });
        // Lists every real frame id, skipping the placeholder. For example, ids 12 and 15 give
        // "12,15,", including the trailing comma.
        frameIds = new StringBuilder();
        for (FrameItem2 frameItem:frames){
            if(frameItem !=null)
                frameIds.append(frameItem.getFrameId()+",");
        }
        loadFrames(Boolean.TRUE);
    }

    @Override
    public void onItemClick(int position) {
        // Position can be the placeholder row, which is null, so taps on it do nothing.
        FrameItem2 frameItem = frames.get(position);
        if(frameItem !=null){
            // The selection is stored in static AppConstants fields rather than intent extras, so
            // the next screen must read them from there.
            AppConstants.selectedFrameName = frameItem.getFrameName();
            AppConstants.selectedFramePath = frameItem.getFramePath();
            Bundle trackBundle = new Bundle();
            // Each value gets a short text prefix before it is logged under the selected_data
            // event.
            trackBundle.putString("pkg_name","PN "+AppConstants.packageName);
            trackBundle.putString("pkg_id","Id "+AppConstants.packageId);
            trackBundle.putString("pkg_title","PT "+AppConstants.packageTitle);

            if(frameType ==1){
                trackBundle.putString("type","BG");
            }else {
                trackBundle.putString("type","Frame");
            }
            analytics.logEvent("selected_data", trackBundle);
            // Backgrounds go straight to their editor without a photo. Frames first need a photo
            // from the camera or the gallery.
            if(frameType ==1){
                startActivity(new Intent(ChoosePhotoFramesActivity.this, BackgroundDPActivity.class));
            }else {
                showPickerDialog();
            }
        }


    }


    /**
     * Must be registered as a field initializer, before the activity is created, because
     * registerForActivityResult cannot be called once it has started.
     */
    ActivityResultLauncher<Intent> cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if(result.getResultCode() == RESULT_OK) {

                // On Q and later openCamera writes into the app-specific DCIM folder, so the path
                // is rebuilt to match. Older versions keep the path that openCamera set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    pickedPicPath=getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + tempFileName;
                }

                Intent fotoWorkIntent =new Intent(ChoosePhotoFramesActivity.this, FotoDPActivity.class);
                fotoWorkIntent.putExtra("pic",pickedPicPath);
                // index 0 marks a camera photo, while the gallery path sends 1.
                fotoWorkIntent.putExtra("index",0);
                fotoWorkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(fotoWorkIntent);

            }else{
                Toast.makeText(context, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_SHORT).show();
            }
        }
    });

    String selectedPath;
    /**
     * Registered at construction time for the same reason as cameraLauncher.
     */
    ActivityResultLauncher<Intent> galleryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if(result.getResultCode() == RESULT_OK) {

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Q and later the content URI string is passed on as it is, because no
                        // file path is looked up.
                        galleryUri = result.getData().getData();
                        selectedPath = galleryUri.toString();
                    } else {
                        galleryUri = result.getData().getData();
                        // Before Q the URI is resolved to a file path through the DATA column. If
                        // the query returns no cursor, the URI string is used instead.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(galleryUri,
                                filePathColumn, null, null, null);
                        if (cursor != null) {
                            try {
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                selectedPath = cursor.getString(columnIndex);
                            } finally {
                                cursor.close();
                            }
                        } else {
                            selectedPath = galleryUri.toString();
                        }

                    }

                    Intent fotoWorkIntent =new Intent(ChoosePhotoFramesActivity.this, FotoDPActivity.class);
                    fotoWorkIntent.putExtra("pic",selectedPath);
                    fotoWorkIntent.putExtra("index",1);
                    startActivity(fotoWorkIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(context, getResources().getString(R.string.msg_failed_operation), Toast.LENGTH_SHORT).show();
            }
        }
    });
    private AdView adView = null;
    /**
     * Shared by both banner chains. loadBannerAdWithRetry resets it to 0 once it reaches the
     * limit, while the adaptive chain only increments it.
     */
    int adFailCount = 0;

    /**
     * Prepares a fresh temp.jpg and launches the camera with an output URI pointing at it. The
     * file's location depends on the Android version, and the callback reads it back from the same
     * place.
     */
    private void openCamera(){


        pickedPicPath= Global.cameraDirPath + "/" + tempFileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            try {
                File dir=getExternalFilesDir(Environment.DIRECTORY_DCIM);
                cameraFile = new File(dir, tempFileName);
                // Deletes any previous capture so that a leftover file is never mistaken for a new
                // one.
                if(cameraFile.exists()){
                    cameraFile.delete();
                }
            }
            catch (Exception e){
                FirebaseCrashlytics.getInstance().recordException(e); e.printStackTrace();
            }
        }
        else{
            cameraFile = new File(new File(Global.cameraDirPath), tempFileName);
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            else {
                // Reached only when the file does not exist, so the folder is created before the
                // camera tries to write into it.
                cameraFile.getParentFile().mkdirs();
            }
        }



        // Below Lollipop the output is a new MediaStore entry. From Lollipop on it is a
        // FileProvider URI whose authority is the package name plus
        // AppConstants.fileProviderSuffix, which must match the declared provider.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            cameraUri = FileProvider.getUriForFile(context, getPackageName() + AppConstants.fileProviderSuffix, cameraFile);
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no output URI the camera still launches, but no file target or URI grants are
        // added.
        if(cameraUri!=null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        cameraLauncher.launch(cameraIntent);

    }


    /**
     * Request code 2 is the value onRequestPermissionsResult checks before opening the camera.
     */
    private void requestCameraPermission() {
        ActivityCompat.requestPermissions(ChoosePhotoFramesActivity.this,
                new String[]{Manifest.permission.CAMERA},
                2);

    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both buttons dismiss the dialog first. A camera tap without permission only asks for it, and
     * the camera then opens from onRequestPermissionsResult when the permission is granted.
     */
    private void showPickerDialog() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.choose_photo, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialogView.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(dialog!=null)
                    dialog.dismiss();

                if(hasCameraPermission()){
                    openCamera();
                } else {
                    requestCameraPermission();
                }
            }
        });
        dialogView.findViewById(R.id.btn_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galleryIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A missing picker app is caught here, so a tap on the gallery button then only
                // dismisses the dialog.
                try {
                    if(dialog!=null)
                        dialog.dismiss();
                    galleryLauncher.launch(galleryIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }
    /**
     * Fixed-size fallback banner. Any earlier AdView is destroyed before a new one is created, so
     * at most one stays attached.
     */
    public void loadBannerAd(LinearLayout adLayout) {
        adLayout.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Each failure counts toward the retry limit. For example, with a limit of 3 the
                // failures raise the count to 1 and 2 and retry each time, and the third resets it
                // to 0 and stops.
                adFailCount++;
                loadBannerAdWithRetry(adLayout);
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Same replacement of the single AdView as loadBannerAd, but sized for the current orientation
     * and width from getAdSize.
     */
    public void loadAdaptiveBanner(LinearLayout adLayout) {
        adLayout.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(context);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A no-fill error switches to the fixed banner. Other errors retry the adaptive
                // banner while the increased count stays below the limit. For example, with a
                // limit of 3, the counts reach 1 and 2 with retries and stop at 3.
                if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL)
                    loadBannerAdWithRetry(adLayout);
                else if (++adFailCount < Global.adSettings.getRetryLimit())
                    loadAdaptiveBannerWithRetry(adLayout);
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClicked() {
            }
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_frames);

        noPhotoView = findViewById(R.id.txtNoPhoto);
        context = this;

        // frameType defaults to 0, or frames, when the preference has never been written.
        frameType = AppUtils.getIntPref(AppUtils.KEY_FRAME_TYPE, 0, this);
        if(frameType ==1){
            baseDir = Global.backgroundDirPath;
        }else {
            baseDir = Global.framesDirPath;
        }
        //Set Dirs Paths
        workDirPath = baseDir +"/."+ AppConstants.packageId;
        File workDir = new File(workDirPath);
        if (!workDir.isDirectory())
            workDir.mkdirs();
        //Init Global Obj
        connectionChecker = new AdManager(context);
        analytics = FirebaseAnalytics.getInstance(context);

        // For example, a screen width of 1080 gives an item size of 600.
        imageSize = (int) (AppConstants.screenWidth / 1.8);

        framesRecycler = findViewById(R.id.recycler_view_frames);
        framesRecycler.setHasFixedSize(true);
        framesRecycler.setItemAnimator(new DefaultItemAnimator());

        gridManager =  new GridLayoutManager(context,2);
        framesRecycler.setLayoutManager(gridManager);

        // A null result means nothing is cached for this type and package, so the first page is
        // fetched. A non-null list is shown at once with no request.
        frames = Global.database.getFrames(frameType,AppConstants.packageId);
        if(frames==null){
            frames = new ArrayList<>();
            loadFramesWithDialog(Boolean.FALSE);
        }else{
            setupAdapter();
        }

        titleView = findViewById(R.id.txtTitle);
        subtitleView = findViewById(R.id.txtSubtitle);
        titleView.setText(AppConstants.packageTitle);
        subtitleView.setText(getResources().getString(R.string.title_frame_subtitle));

        // Only before Q is an app folder created in shared external storage, named by the app_path
        // resource.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            appDirectory = new File(Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_path));
            if (!appDirectory.exists()) {
                appDirectory.mkdir();
            }
        }
        LinearLayout bannerLayout = findViewById(R.id.llAds);

        // When offline the banner area is hidden and no ad is requested. Ads are also skipped
        // while Global.adSettings is null.
        if (!connectionChecker.isNetworkAvailable()) {
            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
        }else{
            if(Global.adSettings!=null){
                loadAdaptiveBannerWithRetry(bannerLayout);
            }
        }

        // Added last, after the adapter may already be set, so paging only starts from user
        // scrolls.
        addScrollListener();

    }
    @Override
    public void onDestroy() {
        // Forwards lifecycle calls to the single AdView so it is paused, resumed and released
        // along with the activity.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Camera permission request
        if(requestCode==2) {
            // A denied or empty result does nothing, and the user must tap the camera button
            // again.
            if (grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    /**
     * Closes the dialog and, for an append, removes the placeholder if it is still last and lets
     * the next scroll ask again.
     */
    private void endLoadWithoutFrames(Boolean isAppend) {
        // isFinishing avoids dismissing the dialog while the activity is closing.
        if(!isFinishing() && progressDialog!=null){
            progressDialog.dismiss();
        }
        if(isAppend){
            // Removes the last item only when it is the null placeholder. If 11 items end in null,
            // index 10 is removed, and the remaining size of 10 is the position reported as
            // removed.
            if(frames!=null && frames.size()>0 && frames.get(frames.size()-1)==null){
                frames.remove(frames.size()-1);
                int itemCount = frames.size();
                framesAdapter.notifyItemRemoved(itemCount);
            }
            loadingFlag=false;
        }
    }

    /**
     * POSTs a page request. success 1 with frames adds them, success 0 means no more frames, and
     * anything else (another value, no frames, an error or no connection) closes the dialog and
     * removes the placeholder. Every returned frame is also saved through
     * insertFrame under frameType and packageId, and onCreate reads that store back on the next
     * start.
     */
    public void loadFrames(Boolean isAppend){
        try {
            StringRequest loadFramesReq = new StringRequest(Request.Method.POST, Global.framesUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing success key throws JSONException, which goes through
                                // the same cleanup as a failed load.
                                int success = jsonObject.getInt("success");
                                if (success == 1) {
                                    JSONArray frameArray = jsonObject.getJSONArray("frames");
                                    if (frameArray != null && frameArray.length() != 0) {

                                        if(isAppend){
                                            if(frames!=null && frames.size()>0){
                                                // On append the last entry is the placeholder added
                                                // by loadMoreFrames, so it is dropped before new
                                                // items are added.
                                                frames.remove(frames.size()-1);
                                                int itemCount = frames.size();
                                                framesAdapter.notifyItemRemoved(itemCount);
                                            }
                                        }

                                        // Start position for the range notification. For example,
                                        // with 10 frames left after removing the placeholder and 6
                                        // new ones, items 10 to 15 are reported as inserted.
                                        int lastCount =0;
                                        if(frames!=null){
                                            lastCount = frames.size();
                                        }
                                        int itemCount = 0;
                                        for (int i = 0; i < frameArray.length(); i++) {
                                            JSONObject thisObject = frameArray.getJSONObject(i);
                                            // Each frame is saved before it is shown, so the next
                                            // onCreate finds the cached list instead of requesting
                                            // again.
                                            Global.database.insertFrame(thisObject,frameType, AppConstants.packageId);

                                            FrameItem2 newFrameItem = new FrameItem2();
                                            newFrameItem.setFrameId(thisObject.getInt("frame_id"));
                                            newFrameItem.setFrameName(thisObject.getString("frame_name"));
                                            newFrameItem.setFramePath(thisObject.getString("frame_path"));
                                            frames.add(newFrameItem);
                                            itemCount++;
                                        }
                                        if(!isFinishing() && progressDialog!=null){
                                            progressDialog.dismiss();
                                        }
                                        // Appends only notify the existing adapter, and the first
                                        // page builds it. Clearing loadingFlag lets the next
                                        // scroll to the end fetch again.
                                        if(isAppend){
                                            framesAdapter.notifyItemRangeInserted(lastCount,itemCount);
                                            loadingFlag=false;
                                        }else {
                                            setupAdapter();
                                        }
                                    } else {
                                        endLoadWithoutFrames(isAppend);
                                    }
                                } else if (success == 0) {
                                    endLoadWithoutFrames(isAppend);
                                    allFramesLoaded = Boolean.TRUE;
                                    // allFramesLoaded is set just before this line. The scroll
                                    // listener checks it, so no more pages are requested.
                                    framesRecycler.setOnScrollListener(null);
                                    String msg = jsonObject.getString("msg");
                                    Toast.makeText(ChoosePhotoFramesActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else {
                                    //Fail To Load
                                    endLoadWithoutFrames(isAppend);
                                }
                            } catch (JSONException e) {
                                endLoadWithoutFrames(isAppend);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    endLoadWithoutFrames(isAppend);
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parms = new HashMap<String, String>();
                    parms.put("pub_name", getResources().getString(R.string.account_name));
                    parms.put("package_name", AppConstants.packageName);
                    parms.put("frame_type", String.valueOf(frameType));
                    parms.put("total_frame", AppConstants.defaultCountText);
                    parms.put("frame_ids", frameIds.toString());

                    return parms;
                }
            };

            if(connectionChecker.isNetworkAvailable()){
                // Created once and reused for every page request.
                if(requestQueue == null){
                    requestQueue = Volley.newRequestQueue(ChoosePhotoFramesActivity.this);
                }
                requestQueue.add(loadFramesReq);
            } else {
                // Posted after loadMoreFrames' insert, so the placeholder goes the way it came.
                framesRecycler.post(() -> endLoadWithoutFrames(isAppend));
            }

        }catch (Exception ex){
            ex.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }



    /**
     * Resets the shared counter and stops once it reaches the limit. Otherwise it loads the fixed
     * banner if ads and banners are enabled. An empty decoded ad unit id hides the banner area.
     */
    public void loadBannerAdWithRetry(LinearLayout adLayout) {
        try {
            if(connectionChecker.isNetworkAvailable()) {
                if(adFailCount >= Global.adSettings.getRetryLimit()){
                    adFailCount = 0;
                }else{
                    if(Global.adSettings.isAdsEnabled() && Global.adSettings.isBannerEnabled()){
                        adUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner)+logTag);
                        if(!AppUtils.isEmpty(adUnitId)){
                            findViewById(R.id.llShowBanner).setVisibility(View.VISIBLE);
                            loadBannerAd(adLayout);
                        }else{
                            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has no limit check of its own. The adaptive failure handler checks the count before calling,
     * while onCreate calls it directly for the first attempt.
     */
    public void loadAdaptiveBannerWithRetry(LinearLayout adLayout) {
        try {
            if(connectionChecker.isNetworkAvailable() && Global.adSettings.isAdsEnabled() && Global.adSettings.isBannerEnabled()) {
                adUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner)+logTag);
                if(!AppUtils.isEmpty(adUnitId)){
                    findViewById(R.id.llShowBanner).setVisibility(View.VISIBLE);
                    loadAdaptiveBanner(adLayout);
                }else{
                    findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
