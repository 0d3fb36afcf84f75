package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

/**
 * Captures a dialog and an index at creation. The activity gets both together with the clicked
 * item's own position.
 */
public final class DirectorDialogItemListener implements DialogInterface.OnClickListener {
   private final android.widget.NumberPicker dialog;
   private final DirectorActivity activity;

   private final int index;

   public DirectorDialogItemListener(DirectorActivity directorActivity, android.widget.NumberPicker dialogArg, int i) {
      this.activity = directorActivity;
      this.dialog = dialogArg;
      this.index = i;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      this.activity.onDialogItemClick(this.dialog, this.index, dialogInterface, i);
   }
}
