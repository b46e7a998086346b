/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: called members only. No ad is
 * ever shown; every request is answered with a no-fill error, or with the error a test sets.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize("standard", 320, 50);

    private final String kind;
    final int width;
    final int height;

    private AdSize(String kind, int width, int height) {
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    /** The anchored adaptive banner keeps the standard banner's ratio at the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize("adaptive", width, Math.max(50, width * 50 / 320));
    }

    @Override
    public String toString() {
        return kind + " " + width + "x" + height;
    }
}
