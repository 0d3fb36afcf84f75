package app.backup;

import android.view.View;

/**
 * Forwards clicks to AdManager.onBannerClick together with the clicked view.
 */
public final class ViewClickListener implements View.OnClickListener {
    private final AdManager2 adManager;

    public ViewClickListener(AdManager2 adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onClick(View v) {
        this.adManager.onBannerClick(v);
    }
}
