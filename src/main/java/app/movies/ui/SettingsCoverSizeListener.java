/*
 * Forwards a dialog click to SettingsActivity.onSettingsClick and puts the value fixed at
 * construction first, so several dialogs can share one activity method while each carries its own
 * value.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

public final class SettingsCoverSizeListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;
    private final Object value;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onSettingsClick(this.value, dialogInterface, i);
    }

    public SettingsCoverSizeListener(SettingsActivity settingsActivity, Object value) {
        this.activity = settingsActivity;
        this.value = value;
    }
}
