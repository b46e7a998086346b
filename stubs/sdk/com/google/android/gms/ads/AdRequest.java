/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: called members only. No ad is
 * ever shown; every request is answered with a no-fill error, or with the error a test sets.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
