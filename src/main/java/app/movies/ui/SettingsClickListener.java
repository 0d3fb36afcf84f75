/*
 * Sends every click on the view it is attached to, with that view, to
 * SettingsActivity.onViewClick.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
  private final SettingsActivity activity;

  public SettingsClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.onViewClick(v);
  }
}
