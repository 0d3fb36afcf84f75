/*
 * Forwards dialog clicks, with the dialog and clicked index, to onDialogClick of the
 * SettingsActivity.SettingsItemHandler it was built with, not to the activity itself.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
  private final SettingsActivity.SettingsItemHandler handler;

  public SettingsDialogClickListener(SettingsActivity.SettingsItemHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    handler.onDialogClick(dialog, which);
  }
}
