package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.DirectorActivity;

/**
 * Captures the picker and its index at creation. The activity gets both together with the clicked
 * item's own position.
 */
public final class DirectorDialogItemListener implements DialogInterface.OnClickListener {
   private final android.widget.NumberPicker picker;
   private final DirectorActivity activity;

   private final int index;

   public DirectorDialogItemListener(DirectorActivity directorActivity, android.widget.NumberPicker picker, int index) {
      this.activity = directorActivity;
      this.picker = picker;
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      this.activity.onDialogItemClick(this.picker, this.index, dialogInterface, i);
   }
}
