/*
 * Passes dialog clicks to SettingsActivity.onMapDialogClick together with the map captured at
 * construction, so the handler can relate the clicked index to the map's entries.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SettingsActivity;

import java.util.Map;

public final class SettingsMapDialogListener implements DialogInterface.OnClickListener {
  private final SettingsActivity activity;

  private final Map values;

  public SettingsMapDialogListener(SettingsActivity activity, Map values) {
    this.activity = activity;
    this.values = values;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.onMapDialogClick(values, dialog, which);
  }
}
