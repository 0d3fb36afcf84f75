/*
 * Forwards clicks from any view that uses this listener to the settings activity's handleClick,
 * passing the clicked view unchanged.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SettingsActivity;

/**
 * This class binds to SettingsActivity and its method handleClick(View).
 */
public final class SettingsClickListener2 implements View.OnClickListener {
    private final SettingsActivity activity;

    public SettingsClickListener2(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleClick(view);
    }
}
