package app.movies.ui;

import android.view.View;

/**
 * Forwards every click, with the clicked view, to removeFromWatchlist.
 */
public final class ClickDelegate implements View.OnClickListener {
  private final MovieListAdapter2.WatchlistToggleListener listener;

  public ClickDelegate(MovieListAdapter2.WatchlistToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(View v) {
    listener.removeFromWatchlist(v);
  }
}
