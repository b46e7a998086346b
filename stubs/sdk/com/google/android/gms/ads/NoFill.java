/*
 * Stand-in for the Google Mobile Ads SDK, which cannot be had here: called members only. No ad is
 * ever shown; every request is answered with a no-fill error.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

/** Answers every ad request with a no-fill error; the request is logged under the tag "Ads". */
final class NoFill {
    static final String TAG = "Ads";

    private NoFill() {
    }

    static void answer(String request, Supplier<AdListener> listener) {
        Log.i(TAG, "request " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (current != null) {
                current.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }
}
