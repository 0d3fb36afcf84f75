/*
 * Relays the completion of a Play services Task to SplashActivity.onTaskComplete, passing the
 * finished task on whether it succeeded or failed.
 */
package app.movies.ui;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import it.obrivan.moviestowatch.SplashActivity;

public final class SplashLoadListener implements OnCompleteListener {
  private final SplashActivity activity;

  public SplashLoadListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onComplete(Task task) {
    activity.onTaskComplete(task);
  }
}
