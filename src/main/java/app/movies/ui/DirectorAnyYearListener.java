/*
 * Lets DirectorActivity answer a dialog's button clicks without implementing the listener itself:
 * each click is handed to the activity held since construction, which decides what it means.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

/**
 * Forwards the dialog and the clicked position to DirectorActivity.onDialogClick, unchanged.
 */
public final class DirectorAnyYearListener implements DialogInterface.OnClickListener {
   private final DirectorActivity activity;

   public DirectorAnyYearListener(DirectorActivity directorActivity) {
      this.activity = directorActivity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      // Nothing is kept between clicks, so every click is passed on.
      this.activity.onDialogClick(dialogInterface, i);
   }
}
