/*
 * Forwards each int value delivered to this IntCallback straight to onValueSelected on the
 * AddMovieActivity it was built with.
 */
package app.movies.ui;

import app.backup.IntCallback;

import it.obrivan.moviestowatch.AddMovieActivity;

public final class AddMovieSelectionListener implements IntCallback {
  private final AddMovieActivity activity;

  public AddMovieSelectionListener(AddMovieActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onValue(int value) {
    activity.onValueSelected(value);
  }
}
