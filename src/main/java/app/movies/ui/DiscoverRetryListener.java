/*
 * Action whose run() calls retry() on the DiscoverActivity supplied at construction.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverRetryListener implements Action {
  private final DiscoverActivity activity;

  public DiscoverRetryListener(DiscoverActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.retry();
  }
}
