/*
 * Passes the boolean outcome of an add request to onAddResult of the
 * MovieListAdapter2.WatchlistToggleListener it was built with.
 */
package app.movies.ui;

import app.backup.BooleanCallback;

public final class WatchlistAddResultListener implements BooleanCallback {
  private final MovieListAdapter2.WatchlistToggleListener listener;

  public WatchlistAddResultListener(MovieListAdapter2.WatchlistToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onResult(boolean result) {
    listener.onAddResult(result);
  }
}
