/*
 * Action that, when run, calls MainActivity.refreshData on the activity given at construction.
 */
package app.movies.ui;

import app.backup.Action;

import it.obrivan.moviestowatch.MainActivity;

public final class MainRefreshCallback implements Action {
   private final MainActivity activity;

   public MainRefreshCallback(MainActivity mainActivity) {
      this.activity = mainActivity;
   }

   @Override
   public final void run() {
      this.activity.refreshData();
   }
}
