package app.movies.ui;

import android.view.View;

/**
 * Any click on the attached view calls undoMarkSeen with that view.
 */
public final class ClickForwarder implements View.OnClickListener {
  private final MovieListAdapter2.WatchlistToggleListener listener;

  public ClickForwarder(MovieListAdapter2.WatchlistToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(View v) {
    listener.undoMarkSeen(v);
  }
}
