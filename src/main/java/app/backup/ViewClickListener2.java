package app.backup;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Click handler that forwards the image view, the prefs flag, the store and the clicked view to
 * showAccountMenu. All of these are fixed at construction.
 */
public final class ViewClickListener2 implements View.OnClickListener {
    private final NavigationController ratingController;
    private final AppCompatImageView imageView;
    private final boolean prefsAvailable;
    private final SettingsStore prefs;

    public ViewClickListener2(NavigationController ratingController, AppCompatImageView imageView, boolean prefsAvailable, SettingsStore prefs) {
        this.ratingController = ratingController;
        this.imageView = imageView;
        this.prefsAvailable = prefsAvailable;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View view) {
        ratingController.showAccountMenu(imageView, prefsAvailable, prefs, view);
    }
}
