/*
 * Dialog button listener that passes the dialog and the pressed button index to
 * SingleActivity.DialogHandler.onDialogClick, which decides what that button does.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleCategoriesSaveListener implements DialogInterface.OnClickListener {
   private final SingleActivity.DialogHandler handler;

   public SingleCategoriesSaveListener(SingleActivity.DialogHandler dialogHandler) {
      this.handler = dialogHandler;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      this.handler.onDialogClick(dialogInterface, i);
   }
}
