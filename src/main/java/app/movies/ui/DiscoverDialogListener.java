/*
 * Forwards each dialog button or item click, with the dialog and index, to
 * DiscoverActivity.onDialogClick.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverDialogListener implements DialogInterface.OnClickListener {
  private final DiscoverActivity activity;

  public DiscoverDialogListener(DiscoverActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.onDialogClick(dialog, which);
  }
}
