/*
 * Relays ad events to the owning AdManager: a load sets its adLoaded flag, a load failure sets
 * allUnitsFailed, and closing notifies its close listener.
 */
package app.backup;

import com.google.android.gms.ads.AdListener;

public class AdListenerWrapper extends AdListener {

    public final AdManager owner;

    public AdListenerWrapper(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        // The owner's listener hears the close before buildRequest runs.
        owner.closeListener.onAdClosed();
        owner.buildRequest();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        owner.allUnitsFailed = true;
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLoaded() {
        owner.adLoaded = true;
        super.onAdLoaded();
    }
}
