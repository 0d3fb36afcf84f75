// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms:play-services-ads,
// pre-v19): the events of an ad.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
