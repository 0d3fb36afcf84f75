// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (com.google.android.gms:play-services-ads):
// only the key under which an AdRequest carries AdMob's own extras (such as "npa").
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
