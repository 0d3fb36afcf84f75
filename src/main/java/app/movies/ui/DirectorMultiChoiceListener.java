/*
 * Multi-choice listener that forwards each tick or untick in a dialog, with its position and new
 * checked state, to DirectorActivity.onMultiChoiceClick.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

public final class DirectorMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
   private final DirectorActivity activity;

   public DirectorMultiChoiceListener(DirectorActivity directorActivity) {
      this.activity = directorActivity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
      this.activity.onMultiChoiceClick(dialogInterface, i, z);
   }
}
