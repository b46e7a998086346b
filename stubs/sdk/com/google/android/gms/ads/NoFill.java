/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: called members only. No ad is
 * ever shown; every request is answered with a no-fill error, or with the error a test sets.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

/**
 * Answers every ad request with errorCode, no-fill unless a test sets another; the request is
 * logged under the tag "Ads".
 */
public final class NoFill {
    static final String TAG = "Ads";
    public static int errorCode = AdRequest.ERROR_CODE_NO_FILL;

    private NoFill() {
    }

    static void answer(String request, Supplier<AdListener> listener) {
        Log.i(TAG, "request " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(new LoadAdError(errorCode));
            }
        });
    }
}
