package com.norvavik.gardendpphotoframes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config's ad settings: whether ads, banners and native ads are shown, and how many failed
 * requests each slot's retry chain makes.
 */
public class AdSettings {
    private final boolean adsEnabled;
    private final boolean bannerEnabled;
    private final boolean nativeEnabled;
    private final int retryLimit;

    public AdSettings(JSONObject settings) throws JSONException {
        adsEnabled = settings.getBoolean("ads_enabled");
        bannerEnabled = settings.getBoolean("banner_enabled");
        nativeEnabled = settings.getBoolean("native_enabled");
        retryLimit = settings.getInt("retry_limit");
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isNativeEnabled() {
        return nativeEnabled;
    }

    public int getRetryLimit() {
        return retryLimit;
    }
}
