/*
 * Click listener that forwards the clicked view to AdManager.onBannerClick.
 */
package app.backup;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    private final AdManager adManager;

    public ViewClickListener(AdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public final void onClick(View v) {
        this.adManager.onBannerClick(v);
    }
}
