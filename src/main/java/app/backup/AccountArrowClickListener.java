package app.backup;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Click handler that forwards the image view, the login flag, the store and the clicked view to
 * showAccountMenu. All of these are fixed at construction.
 */
public final class AccountArrowClickListener implements View.OnClickListener {
    private final NavigationController ratingController;
    private final AppCompatImageView imageView;
    private final boolean loggedIn;
    private final SettingsStore prefs;

    public AccountArrowClickListener(NavigationController ratingController, AppCompatImageView imageView, boolean loggedIn, SettingsStore prefs) {
        this.ratingController = ratingController;
        this.imageView = imageView;
        this.loggedIn = loggedIn;
        this.prefs = prefs;
    }

    @Override
    public final void onClick(View view) {
        ratingController.showAccountMenu(imageView, loggedIn, prefs, view);
    }
}
