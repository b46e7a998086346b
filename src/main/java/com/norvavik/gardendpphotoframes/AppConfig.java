/*
 * Wraps the server's config response: the constructor reads its ad_settings object into an
 * AdSettings, and it throws JSONException when that object is missing.
 */
package com.norvavik.gardendpphotoframes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's config from the server.
 */
public class AppConfig {
    private final AdSettings adSettings;

    public AppConfig(JSONObject config) throws JSONException {
        adSettings = new AdSettings(config.getJSONObject("ad_settings"));
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }
}
