/*
 * Forwards a dialog click to SettingsActivity.onSettingsDialogClick and puts the value fixed at
 * construction first, so several listeners can share that one method while each passes its own
 * value.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

public final class SettingsCoverSizeSaveListener implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;
    private final Object value;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onSettingsDialogClick(this.value, dialogInterface, i);
    }

    public SettingsCoverSizeSaveListener(SettingsActivity settingsActivity, Object value) {
        this.activity = settingsActivity;
        this.value = value;
    }
}
