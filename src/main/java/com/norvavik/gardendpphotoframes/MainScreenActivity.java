/*
 * Main screen that fetches a list of frame packages from a server, splits it into trending and
 * regular entries, and shows each set in a horizontal RecyclerView. onCreate reads the saved frame
 * type and the category id from the intent, sizes list items from the screen width, sets up both
 * lists and then calls showProgressAndFetchPackages, which shows a blocking progress dialog and
 * posts the Volley request. The response handler fills the two lists and calls showPackageLists,
 * which attaches the adapters and starts the ad chain. The ad chain tries a native ad first, falls
 * back to an adaptive banner when native ads are off or keep failing, and moves a no-fill adaptive
 * banner to the standard banner, with failure counters that bound the retries. Tapping an item
 * copies its name, id and title into AppConstants and opens ChoosePhotoFramesActivity.
 */
package com.norvavik.gardendpphotoframes;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.state.AppConstants;
import common.AdManager;
import common.AppUtils;
import common.PackageItem;

public class MainScreenActivity extends AppCompatActivity implements  FamousFrameAdapter.FamousFrameListener, FrameTypeAdapter.FrameTypeListener{
    /**
     * The recyclers, lists and adapters are static, so they are shared across instances; onCreate
     * replaces both lists with new empty ones each time.
     */
    private static RecyclerView famousFrameRecyclerView;
    private static RecyclerView frameTypeRecyclerView;
    private static ArrayList<PackageItem> famousFrameList;

    private static RecyclerView.Adapter frameTypeAdapter;
    private static RecyclerView.Adapter famousFrameAdapter;
    private static ArrayList<PackageItem> frameTypeList;
    RequestQueue requestQueue;
    ProgressDialog progressDialog;
    Context context;
    /**
     * Pixel sizes taken from the display in onCreate and passed to the adapters.
     */
    int screenWidth, screenHeight, frameTypeItemWidth;

    int famousFrameWidth,famousFrameHeight;


    AdManager connectivityChecker = null;
    String logTag = "MainScreenActivity";
    private AdView bannerAdView = null;
    FrameLayout nativeAdPlaceholder;
    int frameTypeWidth;
    int frameType;
    int categoryId;
    private FirebaseAnalytics analytics;
    private NativeAd nativeAd;
    String bannerAdUnitId, nativeAdUnitId;

    /**
     * Failure counters for the ad retry chain; bannerFailCount is shared by the standard and the
     * adaptive banner.
     */
    int bannerFailCount = 0, nativeFailCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main_screen);
            context = MainScreenActivity.this;

            frameType = AppUtils.getIntPref(AppUtils.KEY_FRAME_TYPE, 0, MainScreenActivity.this);
            // Defaults to category 1 when the intent carries no extra; it is sent as
            // applist_category_id in the request.
            categoryId = getIntent().getIntExtra("applist_category_id", 1);
            analytics = FirebaseAnalytics.getInstance(this);
            connectivityChecker = new AdManager(this);

            nativeAdPlaceholder = findViewById(R.id.native_adplaceholder);
            frameTypeList = new ArrayList<>();
            famousFrameList = new ArrayList<>();
            requestQueue = Volley.newRequestQueue(getApplicationContext());

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;

            // For a 1080 px wide screen: frameTypeItemWidth = (int)(1080 / 1.66) = 650 and
            // frameTypeWidth = 1080 / 3 = 360.
            frameTypeItemWidth = (int) (screenWidth /1.66);
            frameTypeWidth = screenWidth / 3 ;

            // For the same 1080 px screen: famousFrameWidth = (int)(1080 / 1.40) = 771 and
            // famousFrameHeight = (int)(771 / 1.66) = 464.
            famousFrameWidth = (int) (screenWidth /1.40);
            famousFrameHeight = (int) (famousFrameWidth /1.66);

            famousFrameRecyclerView = findViewById(R.id.rviewFrameTypeFamous);
            famousFrameRecyclerView.setHasFixedSize(true);
            famousFrameRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // A grid with one span and horizontal orientation gives a single scrolling row.
            LinearLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            famousFrameRecyclerView.setLayoutManager(mLayoutManager);

            frameTypeRecyclerView = findViewById(R.id.rviewFrameType);
            frameTypeRecyclerView.setHasFixedSize(true);
            frameTypeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            // The same variable is reused for the second list, which also scrolls horizontally.
            mLayoutManager = new CenterZoomLayoutManager(getApplicationContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            frameTypeRecyclerView.setLayoutManager(mLayoutManager);
            // Called last, so both recyclers already have layout managers when the response
            // arrives and adapters are set.
            showProgressAndFetchPackages();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Releases both ad objects before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        // Pauses and resumes the banner together with the activity.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        super.onResume();
    }
    /**
     * Retries the standard banner until the failure limit. With a limit of 3, failures push
     * bannerFailCount to 1 and 2 and each reloads; the third makes it 3, so this call resets it to
     * 0 and loads nothing more. Offline calls change nothing, and any exception, such as
     * adSettings being null, is only printed.
     */
    public void loadBannerWithFallback(FrameLayout adContainer) {
        try {
            if (connectivityChecker.isNetworkAvailable()) {

                // stop retrying once the failure limit is reached
                if (bannerFailCount >= Global.adSettings.getRetryLimit()) {
                    bannerFailCount = 0;

                } else {

                    if (Global.adSettings.isBannerEnabled() && Global.adSettings.isAdsEnabled()) {

                        // The unit id comes from AppUtils.decode applied to a resource string
                        // joined with logTag; an empty result hides the slot instead of loading.
                        bannerAdUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner) + logTag);

                        if (!AppUtils.isEmpty(bannerAdUnitId)) {
                            adContainer.setVisibility(View.VISIBLE);
                            loadBannerAd(adContainer);
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the container and destroys any earlier AdView, so only one banner is alive at a time;
     * it relies on bannerAdUnitId already being set by the caller.
     */
    public void loadBannerAd(final FrameLayout adContainer) {
        adContainer.removeAllViews();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        bannerAdView = new AdView(MainScreenActivity.this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        adContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Counts the failure, then re-enters the retry check, which either reloads or
                // stops at the limit.
                bannerFailCount = bannerFailCount + 1;
                loadBannerWithFallback(adContainer);
            }


            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    /**
     * Native ads get their own counter. Reaching the limit resets it and hands the slot to the
     * adaptive banner, as does a disabled native or global ads flag. That banner method checks its
     * own flags again, so with ads off nothing loads.
     */
    public void loadNativeWithFallback(FrameLayout adContainer) {
        try {
            if (connectivityChecker.isNetworkAvailable()) {

                // after too many native failures fall back to the adaptive banner
                if (nativeFailCount >= Global.adSettings.getRetryLimit()) {
                    nativeFailCount = 0;

                    loadAdaptiveBannerWithFallback(adContainer);

                } else {
                    if (Global.adSettings.isNativeEnabled() && Global.adSettings.isAdsEnabled()) {
                        nativeAdUnitId = AppUtils.decode(getResources().getString(R.string.admob_native) + logTag);

                        if (!AppUtils.isEmpty(nativeAdUnitId)) {
                            adContainer.setVisibility(View.VISIBLE);
                            loadNativeAd(adContainer);
                        } else {
                            adContainer.setVisibility(View.GONE);
                        }
                    } else {

                        loadAdaptiveBannerWithFallback(adContainer);

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Video assets start with sound on and the AdChoices icon sits at the top right. Each success
     * replaces whatever the container held.
     */
    private void loadNativeAd(FrameLayout adContainer) {

        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        AdLoader adLoader = new AdLoader.Builder(context, nativeAdUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {

                        // The earlier native ad is destroyed before the field is overwritten, so
                        // only the newest one is kept.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        // Inflated without a parent and added to the container only after its
                        // assets are bound.
                        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                        bindNativeAdView(nativeAd, adView);
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Each failure is counted and routed back through loadNativeWithFallback,
                        // which either retries the native ad or switches to the adaptive banner.
                        nativeFailCount = nativeFailCount + 1;
                        loadNativeWithFallback(adContainer);

                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }


                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                    }
                }).withNativeAdOptions(adOptions).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }
    /**
     * Converts the screen width to density-independent pixels for the adaptive size. For example,
     * 1080 px at density 2.625 gives (int)(411.4) = 411.
     */
    private AdSize getAdaptiveBannerSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
    /**
     * Same steps as loadBannerAd, but with an adaptive size for the current orientation; it also
     * needs bannerAdUnitId set first.
     */
    public void loadAdaptiveBannerAd(final FrameLayout adContainer) {
        adContainer.removeAllViews();
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        bannerAdView = new AdView(context);
        AdSize adaptiveBannerSize = getAdaptiveBannerSize();

        bannerAdView.setAdSize(adaptiveBannerSize);
        bannerAdView.setAdUnitId(bannerAdUnitId);
        adContainer.addView(bannerAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A no-fill error sends the slot to the standard banner, which has a counted retry
                // limit. Any other error counts toward that limit and, below it, requests the
                // adaptive banner again.
                if (adError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                    // The adaptive ad failed to load
                    loadBannerWithFallback(adContainer);

                } else if (++bannerFailCount < Global.adSettings.getRetryLimit()) {
                    // Shares bannerFailCount with the standard banner, so earlier failures on
                    // either one shorten the retries left for the other.
                    loadAdaptiveBannerWithFallback(adContainer);
                }

            }


            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClosed() {
            }
        });

    }
    /**
     * Unlike loadBannerWithFallback it does not check the failure count itself; the adaptive
     * banner's failure listener enforces the limit before calling it again.
     */
    public void loadAdaptiveBannerWithFallback(FrameLayout adContainer) {
        try {
            if (connectivityChecker.isNetworkAvailable()) {
                if ( Global.adSettings.isBannerEnabled() && Global.adSettings.isAdsEnabled()) {
                    bannerAdUnitId = AppUtils.decode(getResources().getString(R.string.admob_banner) + logTag);

                    if (!AppUtils.isEmpty(bannerAdUnitId)) {
                        adContainer.setVisibility(View.VISIBLE);
                        loadAdaptiveBannerAd(adContainer);
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the form to Global.packageListUrl. A success of 1 parses package_list, a success of 0
     * shows the server's msg as a toast, and every path, including JSON and network errors, closes
     * the progress dialog. The dismiss is skipped when the activity is finishing or the dialog was
     * never made.
     */
    public void fetchPackageList() {
        try {
            StringRequest postRequest = new StringRequest(Request.Method.POST, Global.packageListUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int success = object.getInt("success");
                                if (success == 1) {
                                    JSONArray jArray = object.getJSONArray("package_list");
                                    // The lists are shown and the ad slot loaded only when the
                                    // array has entries. Otherwise only the dialog closes.
                                    if (jArray != null && (jArray.length() != 0)) {
                                        for (int i = 0; i < jArray.length(); i++) {
                                            JSONObject cObj = jArray.getJSONObject(i);
                                            PackageItem item = new PackageItem();
                                            item.setMultiAppsId(cObj.getInt("multi_apps_id"));
                                            item.setAppName(cObj.getString("app_name"));
                                            item.setAppPackage(cObj.getString("app_package"));
                                            item.setAppIcon(cObj.getString("app_icon"));
                                            item.setAppBanner(cObj.getString("app_banner"));
                                            item.setAppIconUrl(cObj.getString("app_icon_url"));
                                            item.setTrending(cObj.getBoolean("is_trending"));

                                            // Entries with is_trending true go to the famous list
                                            // and all others to the frame type list, so each item
                                            // lands in exactly one list.
                                            if (cObj.getBoolean("is_trending")) {
                                                famousFrameList.add(item);
                                            } else {
                                                frameTypeList.add(item);
                                            }
                                        }
                                        if(!isFinishing() && progressDialog != null){
                                            progressDialog.dismiss();
                                        }
                                        // Called after the dialog closes; showPackageLists also
                                        // starts the ad chain.
                                        showPackageLists();
                                    } else if(!isFinishing() && progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                } else if (success == 0) {
                                    if(!isFinishing() && progressDialog != null){
                                        progressDialog.dismiss();
                                    }
                                    String msg = object.getString("msg");
                                    Toast.makeText(MainScreenActivity.this, msg, Toast.LENGTH_SHORT).show();
                                } else if(!isFinishing() && progressDialog != null){
                                    progressDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                if(!isFinishing() && progressDialog != null){
                                    progressDialog.dismiss();
                                }
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if(!isFinishing() && progressDialog != null){
                                progressDialog.dismiss();
                            }
                        }
                    }
            ) {
                // Volley sends these as the POST body. With no intent extra and no saved
                // preference this is category "1" and frame type "0".
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("pub_name", getResources().getString(R.string.account_name));
                    params.put("applist_category_id", String.valueOf(categoryId));
                    params.put("frame_type", String.valueOf(frameType));
                    return params;
                }
            };

            // The request is only queued while the network is up. If it is not queued, no listener
            // runs to close the dialog.
            if (connectivityChecker.isNetworkAvailable()) {
                // Recreates the queue if it was cleared, using the activity context.
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
                requestQueue.add(postRequest);
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }
    /**
     * Logs a selected_package event from the current AppConstants values, which the click handlers
     * set. Online, it shows a non-cancelable dialog that stays up until a response path dismisses
     * it and then fetches; offline, it shows only a toast and nothing is fetched.
     */
    private void showProgressAndFetchPackages() {
        try {

            Bundle bundle = new Bundle();
            bundle.putString("p_name", "N " + AppConstants.packageName);
            bundle.putString("p_id", "I " + AppConstants.packageId);
            bundle.putString("p_title", "T " + AppConstants.packageTitle);
            analytics.logEvent("selected_package", bundle);

            if (connectivityChecker.isNetworkAvailable()) {

                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.wait_msg));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

                fetchPackageList();

            } else {

                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }


    /**
     * Each section is shown only when its list has entries; an empty list hides its layout and
     * leaves its recycler without a new adapter. The native slot loads only when online and when
     * adSettings has been set, and is hidden otherwise.
     */
    private void showPackageLists() {
        if (famousFrameList != null && famousFrameList.size() > 0) {

            findViewById(R.id.llFrameTypeFamous).setVisibility(View.VISIBLE);
            // The activity is passed as the context, with a method reference as the click
            // callback.
            famousFrameAdapter = new FamousFrameAdapter(famousFrameList, this,famousFrameWidth,famousFrameHeight,this::onFamousFrameClick);
            famousFrameRecyclerView.setAdapter(famousFrameAdapter);

        } else {
            findViewById(R.id.llFrameTypeFamous).setVisibility(View.GONE);
        }
        if (frameTypeList != null && frameTypeList.size() > 0) {

            findViewById(R.id.llFrameType).setVisibility(View.VISIBLE);
            frameTypeAdapter = new FrameTypeAdapter(frameTypeList, context,frameTypeWidth,this::onFrameTypeClick);
            frameTypeRecyclerView.setAdapter(frameTypeAdapter);

        } else {
            findViewById(R.id.llFrameType).setVisibility(View.GONE);
        }

        if (connectivityChecker.isNetworkAvailable()) {

            if(Global.adSettings != null){

                loadNativeWithFallback(nativeAdPlaceholder);

            }else{

                nativeAdPlaceholder.setVisibility(View.GONE);
            }
        } else {
            nativeAdPlaceholder.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the inflated ad layout and registers each asset view with the NativeAdView. The
     * headline is always set; a missing body becomes INVISIBLE, keeping its space, while a missing
     * call to action or icon becomes GONE. setNativeAd runs last, after every asset view and the
     * media view are registered.
     */
    private void bindNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);


        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        if (nativeAd.getBody() == null) {
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
            adView.setBodyView(bodyView);
        }
        if (nativeAd.getCallToAction() == null) {
            callToActionView.setVisibility(View.GONE);
        } else {
            callToActionView.setVisibility(View.VISIBLE);
            callToActionView.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(callToActionView);
        }

        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
            adView.setIconView(iconView);
        }

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setNativeAd(nativeAd);
    }

    /**
     * Starts the chooser without extras; the chosen package is passed through AppConstants
     * instead.
     */
    private void openFrameChooser(){
        Intent intent = new Intent(MainScreenActivity.this, ChoosePhotoFramesActivity.class);
        startActivity(intent);
    }
    /**
     * Copies the tapped item's name, id and title into the shared AppConstants fields, then opens
     * the chooser; a null item does nothing and shows no message.
     */
    @Override
    public void onFrameTypeClick(int position) {
        if (frameTypeList != null && position <= frameTypeList.size()) {

            PackageItem item = frameTypeList.get(position);
            if (item != null) {

                AppConstants.packageName = item.getName();
                AppConstants.packageId = item.getId();
                AppConstants.packageTitle = item.getTitle();

                openFrameChooser();
            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFamousFrameClick(int position) {
        // Same steps as onFrameTypeClick, using the trending list.
        if (famousFrameList != null && position <= famousFrameList.size()) {

            PackageItem item = famousFrameList.get(position);
            if (item != null) {

                AppConstants.packageName = item.getName();
                AppConstants.packageId = item.getId();
                AppConstants.packageTitle = item.getTitle();

                openFrameChooser();

            }
        } else {
            Toast.makeText(context, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
