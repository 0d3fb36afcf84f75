// Stand-in for the Google Mobile Ads SDK's InterstitialAd (com.google.android.gms:play-services-ads,
// pre-v19), an ad service that is not rebuilt here. A load finds no ad: the listener hears
// onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread, unless a test has called
// setFillForTest(true), when the load succeeds instead. show() of a loaded ad opens and closes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private static volatile boolean fillForTest;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Stand-in only: whether later loads find an ad (false unless a test sets it). */
    public static void setFillForTest(boolean fill) {
        fillForTest = fill;
    }

    /** No ad network is reached here, so the unit is not kept. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        boolean fill = fillForTest;
        mainHandler.post(() -> {
            loaded = fill;
            if (listener == null) {
                return;
            }
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** An ad is shown once; the user is taken to have closed it at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
