/*
 * Loads a list of app categories from a server with a Volley POST, splits the entries into a
 * horizontal featured row and a three-column grid by their is_trending flag, and opens
 * MainScreenActivity for the tapped one. onCreate sizes the items from the screen width, sets up
 * both RecyclerViews and then calls loadCategoryApps, which shows a blocking progress dialog and
 * calls fetchAppList; the response callback fills the two lists and calls showLists. Taps store
 * the chosen category in the shared AppConstants fields before openMainScreen reads them. After
 * the lists appear a banner is requested, adaptive first with a fixed-size fallback, and
 * adFailCount, shared by both paths, caps the retries.
 */
package com.norvavik.gardendpphotoframes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import app.state.AppConstants;
import common.AdManager;
import common.AppUtils;
import util.CategoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows app categories split into a featured row and a three-column grid, with a banner
 * underneath. onCreate starts each new instance with empty lists.
 */
public class CategoryAppListActivity extends AppCompatActivity implements FeaturedFrameAdapter.FeaturedFrameClickListener,
        FrameTypeAdapter2.FrameTypeClickListener {
    /**
     * Set in onCreate to this activity and used for toasts, the adaptive AdView and a request
     * queue that fetchAppList creates only when none exists.
     */
    Context context;
    /**
     * Created in onCreate from the application context; fetchAppList builds a new one from context
     * only if this is still null.
     */
    RequestQueue requestQueue;
    /**
     * Created and shown by loadCategoryApps; the request's response and error callbacks dismiss it
     * unless the activity is finishing.
     */
    ProgressDialog progressDialog;
    int screenWidth, screenHeight;
    int frameImageWidth, categoryThumbWidth, featuredWidth, featuredHeight;
    /**
     * Read from preferences under AppUtils.KEY_FRAME_TYPE with a default of 0, and sent to the
     * server as frame_type.
     */
    int frameType;
    /**
     * Recomputed by loadBannerAd and retryBanner before each banner is built.
     */
    String adUnitId;
    /**
     * Used here only for its isNetworkAvailable checks; it stays null until onCreate assigns it.
     */
    AdManager connectionChecker = null;
    /**
     * Its value, the class's simple name, is appended to the banner resource string before
     * decoding, so renaming the class changes the input that AppUtils.decode receives.
     */
    String logTag = CategoryAppListActivity.class.getSimpleName();
    private FirebaseAnalytics analytics;
    /**
     * Holds the current banner, if any; each load attempt replaces it, and the lifecycle callbacks
     * act on it.
     */
    private AdView adView = null;
    /**
     * Shared by the adaptive and standard banner paths; only retryBanner resets it to 0, once the
     * limit is reached.
     */
    int adFailCount = 0;
    private RecyclerView categoryRecycler, featuredRecycler;
    /**
     * fetchAppList appends to both: entries with is_trending true go to featuredList, the rest to
     * categoryList.
     */
    private ArrayList<CategoryItem> categoryList, featuredList;
    private RecyclerView.Adapter categoryAdapter, featuredAdapter;

    private void openMainScreen() {
        Intent intent = new Intent(this, MainScreenActivity.class);
        // The extra carries AppConstants.categoryId, which the click handlers set to the chosen
        // category id just before this call.
        intent.putExtra("applist_category_id", AppConstants.categoryId);
        startActivity(intent);
    }

    /**
     * Logs the current AppConstants category under the selected_category event, with the values
     * prefixed by N and I. When online it then shows a non-cancelable progress dialog and starts
     * fetchAppList; offline it only shows a toast, so showLists is never reached.
     */
    private void loadCategoryApps() {
        try {
            Bundle params = new Bundle();
            params.putString("c_name", "N " + AppConstants.categoryName);
            params.putString("c_id", "I " + AppConstants.categoryId);
            analytics.logEvent("selected_category", params);
            if (connectionChecker.isNetworkAvailable()) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
                fetchAppList();
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Receives grid positions from the FrameTypeAdapter2 built in showLists; if the item at that
     * position is null, nothing happens and no toast is shown.
     */
    @Override
    public void onFrameClicked(int position) {
        if (categoryList != null && position <= categoryList.size()) {
            CategoryItem categoryItem = categoryList.get(position);
            if (categoryItem != null) {
                // The selection is written to the shared AppConstants fields first, because
                // openMainScreen reads categoryId from there.
                AppConstants.categoryName = categoryItem.getCategoryName();
                AppConstants.categoryId = categoryItem.getCategoryId();
                openMainScreen();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Featured-row counterpart of onFrameClicked, reading from featuredList and keeping the same
     * order: store the selection, then open the main screen.
     */
    @Override
    public void onFeaturedFrameClicked(int position) {
        if (featuredList != null && position <= featuredList.size()) {
            CategoryItem categoryItem = featuredList.get(position);
            if (categoryItem != null) {
                AppConstants.categoryName = categoryItem.getCategoryName();
                AppConstants.categoryId = categoryItem.getCategoryId();
                openMainScreen();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the display width from pixels to density-independent units, which the adaptive
     * banner size call takes. For 1080 px at density 2.75 this gives 392.7, truncated to 392, and
     * the returned size fits that width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Builds fresh adapters on each call, so a second call rebinds the whole of each list. Each
     * section's container is made visible only when its list has entries, and is set to GONE
     * otherwise.
     */
    private void showLists() {
        if (featuredList != null && featuredList.size() > 0) {
            findViewById(R.id.llFrameTypeFamous).setVisibility(View.VISIBLE);
            // The method reference routes taps to onFeaturedFrameClicked, and item sizes come from
            // the widths computed in onCreate.
            featuredAdapter = new FeaturedFrameAdapter(featuredList, this, featuredWidth, featuredHeight, this::onFeaturedFrameClicked);
            featuredRecycler.setAdapter(featuredAdapter);
        } else {
            findViewById(R.id.llFrameTypeFamous).setVisibility(View.GONE);
        }
        if (categoryList != null && categoryList.size() > 0) {
            findViewById(R.id.llFrameType).setVisibility(View.VISIBLE);
            categoryAdapter = new FrameTypeAdapter2(categoryList, context, categoryThumbWidth, this::onFrameClicked);
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            findViewById(R.id.llFrameType).setVisibility(View.GONE);
        }
        // show category wise ads
        LinearLayout linear_ads = findViewById(R.id.llAds);
        // The banner loads only when online and Global.adSettings is present. Offline, its container
        // is hidden.
        if (connectionChecker.isNetworkAvailable()) {
            if (Global.adSettings != null) {
                loadBannerAd(linear_ads);
            }
        } else {
            findViewById(R.id.llShowBanner).setVisibility(View.GONE);
        }
    }

    public void loadStandardBanner(LinearLayout linear_ads) {
        // Clearing the container first means a retry replaces the previous AdView, which is
        // destroyed here. The adView field then points at the newest one, which the lifecycle
        // methods pause, resume or destroy.
        linear_ads.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(this);
        // The fixed BANNER size is used on this fallback path, which retryBanner enters after an
        // adaptive no-fill or a failed standard banner.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        linear_ads.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Each failure counts toward Global.adSettings.getRetryLimit(). Once that count is
                // reached, retryBanner resets it to 0 and stops building banners.
                adFailCount++;
                retryBanner(linear_ads);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Follows the same replacement steps as loadStandardBanner, but sizes the banner from
     * getAdSize. With a retry limit of 3 and errors other than no-fill, the count goes to 1 and
     * then 2 with a reload each time; at 3 the check fails, loading stops, and the count stays at
     * 3 until retryBanner resets it.
     */
    public void loadAdaptiveBanner(LinearLayout linear_ads) {
        linear_ads.removeAllViews();
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(context);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        linear_ads.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A no-fill falls back to the fixed-size banner through retryBanner, and this path
                // does not increment adFailCount. Any other error counts toward the retry limit
                // and, below it, re-enters loadBannerAd, which builds a new adaptive banner.
                if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    retryBanner(linear_ads);
                } else if (++adFailCount < Global.adSettings.getRetryLimit()) {
                    loadBannerAd(linear_ads);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    /**
     * Posts the form fields from getParams to Global.appListUrl. Volley calls both listeners on
     * the main thread, so they can touch views and show toasts directly.
     */
    public void fetchAppList() {
        try {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Global.appListUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    try {
                        // A body that is not a JSON object, or that lacks success, throws
                        // JSONException, and the catch below closes the dialog without a toast.
                        JSONObject response = new JSONObject(result);
                        // Only 1 and 0 are handled. Any other value, or an empty list, closes the
                        // dialog and leaves the lists unchanged.
                        int success = response.getInt("success");
                        if (success == 1) {
                            // getJSONArray throws instead of returning null when the key is
                            // missing, so that case also ends in the catch.
                            JSONArray categories = response.getJSONArray("category_applist");
                            if (categories != null && categories.length() != 0) {
                                for (int i = 0; i < categories.length(); i++) {
                                    JSONObject json = categories.getJSONObject(i);
                                    CategoryItem categoryItem = new CategoryItem();
                                    // Each key must be present with the right type. One bad entry
                                    // aborts the loop after earlier entries were already added,
                                    // and showLists is then not called.
                                    categoryItem.setCategoryId(json.getInt("applist_category_id"));
                                    categoryItem.setCategoryName(json.getString("applist_category_name"));
                                    categoryItem.setAppIconUrl(json.getString("app_icon_url"));
                                    categoryItem.setCategoryIcon(json.getString("applist_category_icon"));
                                    categoryItem.setCategoryBanner(json.getString("applist_category_banner"));
                                    categoryItem.setTrending(json.getBoolean("is_trending"));
                                    if (json.getBoolean("is_trending")) {
                                        featuredList.add(categoryItem);
                                    } else {
                                        categoryList.add(categoryItem);
                                    }
                                }
                                if (!isFinishing()) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                }
                                // Runs whether or not the dialog was dismissed, so the lists
                                // appear even while the activity is finishing.
                                showLists();
                            } else if (!isFinishing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } else if (success == 0) {
                            if (!isFinishing()) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                            // The server's msg text is shown as it is. If msg is missing,
                            // getString throws and the catch runs after the dialog has already
                            // been dismissed.
                            String message = response.getString("msg");
                            Toast.makeText(CategoryAppListActivity.this, message, Toast.LENGTH_SHORT).show();
                        } else if (!isFinishing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        if (!isFinishing()) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isFinishing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                    Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    params.put("app_package", getPackageName());
                    params.put("frame_type", String.valueOf(frameType));
                    return params;
                }
            };
            // Connectivity is checked again here. If the device is offline at this point, nothing
            // is queued and neither listener runs.
            if (connectionChecker.isNetworkAvailable()) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fallback to the fixed-size banner. With a retry limit of 3, standard failures raise
     * adFailCount to 1 and then 2, building a new banner each time; the third reaches the limit,
     * the count is reset to 0 and no banner is built. Ads or banners disabled in Global.adSettings
     * also stop it.
     */
    public void retryBanner(LinearLayout linear_ads) {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                if (adFailCount >= Global.adSettings.getRetryLimit()) {
                    adFailCount = 0;
                } else {
                    if (Global.adSettings.isAdsEnabled() && Global.adSettings.isBannerEnabled()) {
                        // The unit id is decoded from the admob_banner resource with logTag
                        // appended; an empty result hides llShowBanner instead of loading a
                        // banner.
                        adUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner) + logTag);
                        if (!AppUtils.isEmpty(adUnitId)) {
                            findViewById(R.id.llShowBanner).setVisibility(View.VISIBLE);
                            loadStandardBanner(linear_ads);
                        } else {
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
     * Entry point for the adaptive banner, called from showLists and from loadAdaptiveBanner's
     * retry. It re-checks connectivity and the ad flags, re-derives adUnitId and, if that is
     * non-empty, shows llShowBanner and builds the banner. It leaves adFailCount alone, so retries
     * keep counting across calls.
     */
    public void loadBannerAd(LinearLayout linear_ads) {
        try {
            if (connectionChecker.isNetworkAvailable()) {
                if (Global.adSettings.isAdsEnabled() && Global.adSettings.isBannerEnabled()) {
                    adUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner) + logTag);
                    if (!AppUtils.isEmpty(adUnitId)) {
                        findViewById(R.id.llShowBanner).setVisibility(View.VISIBLE);
                        loadAdaptiveBanner(linear_ads);
                    } else {
                        findViewById(R.id.llShowBanner).setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_category_applist);
            context = CategoryAppListActivity.this;
            frameType = AppUtils.getIntPref(AppUtils.KEY_FRAME_TYPE, 0, CategoryAppListActivity.this);
            analytics = FirebaseAnalytics.getInstance(this);
            connectionChecker = new AdManager(this);
            // Creates the image directory at Global.imageDirPath if it is missing; mkdir creates
            // only the last path segment, so the parent must already exist.
            File directory = new File(Global.imageDirPath);
            if (!directory.exists()) {
                directory.mkdir();
            }
            // Both lists must exist before loadCategoryApps starts the request, because the
            // response appends to them.
            categoryList = new ArrayList<>();
            featuredList = new ArrayList<>();
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
            // For a screen width of 1080 px, the results are frameImageWidth 650, categoryThumbWidth
            // 337, featuredWidth 771 and featuredHeight 464. Each value is truncated.
            frameImageWidth = (int) (screenWidth / 1.66);
            categoryThumbWidth = (int) (screenWidth / 3.2);
            featuredWidth = (int) (screenWidth / 1.4);
            featuredHeight = (int) (featuredWidth / 1.66);
            featuredRecycler = findViewById(R.id.rviewFrameTypeFamous);
            featuredRecycler.setHasFixedSize(true);
            featuredRecycler.setItemAnimator(new DefaultItemAnimator());
            // A one-span GridLayoutManager set to HORIZONTAL lays the featured items out as a
            // single scrolling row.
            LinearLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            featuredRecycler.setLayoutManager(layoutManager);
            categoryRecycler = findViewById(R.id.rviewFrameType);
            categoryRecycler.setHasFixedSize(true);
            categoryRecycler.setItemAnimator(new DefaultItemAnimator());
            // Three spans in vertical orientation give the grid. At 1080 px, three cells of
            // categoryThumbWidth 337 take 1011 px, which leaves room within the width.
            LinearLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
            gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            categoryRecycler.setLayoutManager(gridLayoutManager);
            // Called only after the sizes and RecyclerViews are set, because showLists uses both
            // when the response arrives.
            loadCategoryApps();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Channels exist only from API 26 onward, and creating one with an id that already
                // exists does not add a duplicate.
                NotificationChannel notificationChannel = new NotificationChannel("StudioAppNotifications", "StudioAppNotifications", NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(notificationChannel);
            }
            // Subscribes this install to the fdf_dp messaging topic each time the activity is
            // created.
            FirebaseMessaging.getInstance().subscribeToTopic("fdf_dp").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    task.isSuccessful();
                }
            });
            findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CategoryAppListActivity.this.onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Releases the current banner before the activity is torn down; banners replaced earlier were
     * destroyed when they were replaced.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Pauses the current banner together with the activity, and onResume resumes it.
     */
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
}
