package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SettingsActivity;

/**
 * Forwards every click, with the clicked view, to SettingsActivity.onSettingClick, and keeps the
 * activity referenced.
 */
public final /* synthetic */ class SettingsClickListener3 implements View.OnClickListener {

    private final SettingsActivity arg$1;

    public /* synthetic */ SettingsClickListener3(SettingsActivity settingsActivity) {
        this.arg$1 = settingsActivity;
    }

    @Override
    public final void onClick(View view) {
        this.arg$1.onSettingClick(view);
    }
}
