/*
 * Dialog click listener tied to one SettingsActivity and one File. Each click passes that file,
 * the dialog and the clicked button or item index to the activity's onFileDialogClick, so several
 * file rows can share one handler method.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

import java.io.File;

public final class SettingsDialogClickListener2 implements DialogInterface.OnClickListener {

    private final SettingsActivity activity;
    private final File file;

    public SettingsDialogClickListener2(SettingsActivity settingsActivity, File file) {
        this.activity = settingsActivity;
        this.file = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onFileDialogClick(this.file, dialogInterface, i);
    }
}
