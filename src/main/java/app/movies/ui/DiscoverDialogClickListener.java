/*
 * Passes a dialog click to DiscoverActivity.onCheckedItemsDialogClick, together with the
 * checked-state array given at construction, the dialog and the clicked index.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DiscoverActivity;

public final class DiscoverDialogClickListener implements DialogInterface.OnClickListener {
  private final DiscoverActivity activity;

  private final boolean[] checkedItems;

  public DiscoverDialogClickListener(DiscoverActivity activity, boolean[] checkedItems) {
    this.activity = activity;
    this.checkedItems = checkedItems;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    activity.onCheckedItemsDialogClick(checkedItems, dialog, which);
  }
}
