/*
 * A dialog click listener bound to one MainActivity at construction; it keeps no other state, so
 * that activity alone decides what each clicked position means.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.MainActivity;

/**
 * Forwards the dialog and the clicked position to MainActivity.onGenreConfirmed, unchanged.
 */
public final class MainGenreConfirmListener implements DialogInterface.OnClickListener {
   private final MainActivity activity;

   public MainGenreConfirmListener(MainActivity mainActivity) {
      this.activity = mainActivity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      this.activity.onGenreConfirmed(dialogInterface, i);
   }
}
