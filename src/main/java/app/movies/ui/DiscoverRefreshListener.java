/*
 * Action whose run() calls refresh() on the DiscoverActivity supplied at construction.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverRefreshListener implements Action {
  private final DiscoverActivity activity;

  public DiscoverRefreshListener(DiscoverActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.refresh();
  }
}
