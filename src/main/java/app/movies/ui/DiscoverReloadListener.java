/*
 * Action whose run() calls reload() on the DiscoverActivity supplied at construction.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverReloadListener implements Action {
  private final DiscoverActivity activity;

  public DiscoverReloadListener(DiscoverActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.reload();
  }
}
