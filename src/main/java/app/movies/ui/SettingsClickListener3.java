/*
 * Click listener that forwards every click, with the clicked view, to onSettingClick on the
 * SettingsActivity given at construction.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SettingsActivity;

public final class SettingsClickListener3 implements View.OnClickListener {

    private final SettingsActivity activity;

    public SettingsClickListener3(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onSettingClick(view);
    }
}
