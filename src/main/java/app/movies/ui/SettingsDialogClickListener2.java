package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

import java.io.File;

/**
 * Dialog click listener. It passes the file fixed at construction, the dialog and the clicked
 * button index to SettingsActivity.onFileDialogClick.
 */
public final /* synthetic */ class SettingsDialogClickListener2 implements DialogInterface.OnClickListener {

    private final SettingsActivity arg$1;
    private final File arg$2;

    public /* synthetic */ SettingsDialogClickListener2(SettingsActivity settingsActivity, File file) {
        this.arg$1 = settingsActivity;
        this.arg$2 = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1.onFileDialogClick(this.arg$2, dialogInterface, i);
    }
}
