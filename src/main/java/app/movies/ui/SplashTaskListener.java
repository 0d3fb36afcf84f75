package app.movies.ui;

import it.obrivan.moviestowatch.SplashActivity;

/**
 * Hands the finished task to the splash activity. It holds no other state.
 */
public final class SplashTaskListener implements f.f.b.c.m.c_2 {
   private final SplashActivity activity;

   public SplashTaskListener(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public final void a(f.f.b.c.m.h_2 task) {
      this.activity.onTaskComplete(task);
   }
}
