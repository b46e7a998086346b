/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: called members only. No ad is
 * ever shown; every request is answered with a no-fill error, or with the error a test sets.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }
}
