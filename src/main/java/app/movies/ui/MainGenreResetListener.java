/*
 * A dialog click listener tied to the MainActivity passed at construction; it stores nothing else,
 * so the activity alone decides what the reset click does.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.MainActivity;

/**
 * Forwards the dialog and the clicked position to MainActivity.onGenreReset, unchanged.
 */
public final class MainGenreResetListener implements DialogInterface.OnClickListener {
   private final MainActivity activity;

   public MainGenreResetListener(MainActivity mainActivity) {
      this.activity = mainActivity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      this.activity.onGenreReset(dialogInterface, i);
   }
}
