/*
 * Dialog button listener that passes the dialog and pressed button index to
 * DirectorActivity.onCheckedItemsConfirmed, together with the checked-state array given at
 * construction.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

public final class DirectorCheckedListener implements DialogInterface.OnClickListener {
   /**
    * Only the reference is stored, so any change the caller makes to this array before the click
    * is what the activity receives.
    */
   private final boolean[] checkedItems;

   private final DirectorActivity activity;

   public DirectorCheckedListener(DirectorActivity directorActivity, boolean[] checked) {
      this.activity = directorActivity;
      this.checkedItems = checked;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      this.activity.onCheckedItemsConfirmed(this.checkedItems, dialogInterface, i);
   }
}
