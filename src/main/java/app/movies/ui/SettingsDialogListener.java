/*
 * Forwards each dialog click, with the dialog and clicked index, to SettingsActivity.onDialogClick
 * on the activity it was built with.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
  private final SettingsActivity activity;

  public SettingsDialogListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.onDialogClick(dialog, which);
  }
}
