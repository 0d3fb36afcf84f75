/*
 * Handles the three outcomes of a Facebook login on the splash screen. Cancel and error both hide
 * SplashActivity's loading indicator; error also shows a snackbar asking the user to retry.
 * Success turns the Facebook access token into a Firebase credential and signs in through
 * AuthManager's firebaseAuth. SplashTaskListener then delivers that sign-in's result to
 * SplashActivity.onTaskComplete.
 */
package app.movies.ui;

import app.auth.AuthManager;
import app.util.AppUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SplashActivity;

public class SplashFacebookListener implements FacebookCallback {
   public final SplashActivity activity;

   public SplashFacebookListener(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public void onCancel() {
      SplashActivity.hideLoading(activity);
   }

   @Override
   public void onError(FacebookException facebookException) {
      SplashActivity.hideLoading(activity);
      AppUtils.makeSnackbarWithText(activity.findViewById(R.id.root),
              "Facebook authentication failed. Please, retry.",
              0, activity.themeManager).show();
   }

   @Override
   public void onSuccess(Object loginResult) {
      // Any other result type throws ClassCastException. The access token is wrapped in a
      // credential for firebaseAuth and the outcome goes to SplashTaskListener. Loading is not
      // hidden on this path.
      LoginResult facebookLoginResult = (LoginResult) loginResult;
      AuthManager authManager = activity.authManager;
      AccessToken accessTokenHolder = facebookLoginResult.getAccessToken();
      SplashTaskListener trackingListener = new SplashTaskListener(activity);
      String accessToken = accessTokenHolder.getToken();
      AuthCredential credential = FacebookAuthProvider.getCredential(accessToken);
      Task<AuthResult> authTask = authManager.firebaseAuth.signInWithCredential(credential);
      // Registering on the main-thread executor makes SplashActivity.onTaskComplete run on the UI
      // thread, where it can touch views.
      authTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, trackingListener);
   }
}
