/*
 * Completion listener that passes each finished task, successful or failed, to
 * SplashActivity.onTaskComplete; SplashFacebookListener attaches it to the Firebase credential
 * sign-in.
 */
package app.movies.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashTaskListener implements OnCompleteListener {
   private final SplashActivity activity;

   public SplashTaskListener(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public final void onComplete(Task task) {
      this.activity.onTaskComplete(task);
   }
}
