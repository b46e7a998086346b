/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: called members only. No ad is
 * ever shown; every request is answered with a no-fill error, or with the error a test sets.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
