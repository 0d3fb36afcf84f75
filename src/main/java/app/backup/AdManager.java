/*
 * Loads and shows interstitial ads for users without pro, and only once the settings store reports
 * the ad-free time as expired. The constructor reads the consent and mode settings and starts
 * loading at once. In mode 1 the five unit ids are tried in order until one loads; any other mode
 * uses a single unit. showAd stores the close listener that the ad callbacks later invoke, and a
 * persisted counter decides which calls actually show the ad.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import it.obrivan.moviestowatch.Cinemaniac;

public class AdManager
{

    public InterstitialAd interstitial;
    public Context context;
    public SettingsStore prefs;

    /**
     * nonPersonalized adds the npa extra to each request. allUnitsFailed is set when every unit in
     * the sequence failed to load, and each new request clears it.
     */
    public boolean nonPersonalized, allUnitsFailed;
    /**
     * unitIndex is the next slot in adUnitIds to try. It advances with each waterfall request and
     * goes back to 0 after a close or after all units fail.
     */
    public int adMode, unitIndex;
    public AdClosedListener closeListener;
    /**
     * Set by the waterfall listener's onAdLoaded and cleared by buildRequest, so it only reflects
     * the current request.
     */
    public boolean adLoaded;

    public static final String[] adUnitIds = {"ca-app-pub-0000000000000000/0000000001",
            "ca-app-pub-0000000000000000/0000000002", "ca-app-pub-0000000000000000/0000000003",
            "ca-app-pub-0000000000000000/0000000004", "ca-app-pub-0000000000000000/0000000005"};

    public interface AdClosedListener {
        void onAdClosed();
    }

    public AdManager(Context context, SettingsStore prefsStore) {
        this.context = context;
        this.prefs = prefsStore;
        unitIndex = 0;
        SharedPreferences shared = prefsStore.prefs;
        // Only a stored consent of -1 makes requests non-personalized. A missing store or key
        // reads as 0, which gives personalized requests.
        nonPersonalized = (shared == null ? 0 : shared.getInt("gdpr_consent", 0)) == -1;
        // With no store, mode 1 (the waterfall) is used.
        adMode = shared != null ? shared.getInt("ds_int_mode", 1) : 1;
        loadAd();
    }

    public final void loadAd() {
        if(adMode == 1) {
            loadNextUnit();
        }else if(canShowAds()){
            interstitial = new InterstitialAd(context);
            // Non-waterfall mode uses the unit at index 3 with a separate listener wrapper.
            interstitial.setAdUnitId(adUnitIds[3]);
            interstitial.setAdListener(new AdListenerWrapper(this));
            buildRequest();
        }
    }

    public void showAd(AdClosedListener listener) {
        // Stored before any early return, because the waterfall's onAdClosed calls it once the
        // shown ad is dismissed.
        closeListener = listener;
        if (!canShowAds()) {
            listener.onAdClosed();
            return;
        }
        // The counter starts at 0, so the first call only raises it to 1. The second call reads 1
        // and shows the ad if one is loaded. Calls 6 and 11 then read 5 and 10, and after that
        // every tenth count is due.
        int occurrence = 0;
        SharedPreferences shared = prefs.prefs;
        if (shared != null) {
            occurrence = shared.getInt("mds_occ", 0);
        }
        // The ad is shown on the 1st, 5th and 10th call and on every 10th call after that
        if (occurrence == 1 || occurrence == 5 || occurrence == 10 || (occurrence > 10 && occurrence % 10 == 0)) {
            // If the ad is due but not loaded, the counter stays the same, so the next call is due
            // again. The listener still runs, so the caller continues at once.
            if (adLoaded) {
                prefs.saveInt("mds_occ", ++occurrence, true);
                // In waterfall mode the listener is not called here; onAdClosed calls it after the
                // ad is dismissed.
                interstitial.show();
            } else {
                // Once the whole waterfall has failed, a new round is started so later calls have
                // a chance.
                if (allUnitsFailed) {
                    loadAd();
                }
                listener.onAdClosed();
            }
        } else {
            prefs.saveInt("mds_occ", ++occurrence, true);
            listener.onAdClosed();
        }
    }

    public final void loadNextUnit() {
        if (canShowAds()) {
            interstitial = new InterstitialAd(context);
            // Post-increment means the index names the next unit. After the last unit has been
            // requested it equals the array length.
            interstitial.setAdUnitId(adUnitIds[unitIndex++]);
            interstitial.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    // After dismissal the caller continues, and a fresh ad is loaded starting from
                    // the first unit.
                    closeListener.onAdClosed();
                    unitIndex = 0;
                    loadAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // When every unit has been tried, the index is reset and the failure is
                    // flagged so showAd can restart the round. Otherwise the next unit is
                    // requested.
                    if (unitIndex == adUnitIds.length) {
                        unitIndex = 0;
                        allUnitsFailed = true;

                    } else {
                        loadNextUnit();
                    }
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                    super.onAdLoaded();
                }

            });
            buildRequest();
        }
    }

    /**
     * Requires interstitial to be set. Both load flags are reset before the request, so showAd
     * waits for the new result.
     */
    public final void buildRequest() {
        adLoaded = false;
        allUnitsFailed = false;
        if (nonPersonalized) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = builder.build();
            interstitial.loadAd(adRequest);
        }else{
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * The main screen's banner, shown while ads can be shown, offers pro, which removes them.
     */
    public void showBanner(View banner) {
        banner.setVisibility(canShowAds() ? View.VISIBLE : View.GONE);
        banner.setOnClickListener(new ViewClickListener(this));
    }

    public void onBannerClick(View banner) {
        // The banner's context must be an Activity, or this cast fails.
        Cinemaniac.billing.launchPurchase((Activity) banner.getContext());
    }

    /**
     * Ads need both no pro unlock and an expired ad-free time in the store.
     */
    public final boolean canShowAds() {
        return !BillingUtil.isProUnlocked(context) && prefs.isAdTimeExpired();
    }

}
