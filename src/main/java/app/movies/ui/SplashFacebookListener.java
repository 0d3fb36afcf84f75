package app.movies.ui;

import i.a.a.auth.AuthManager;
import f.f.b.c.d.o.w.q;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SplashActivity;

public class SplashFacebookListener implements f.c.k_2 {
   public final SplashActivity activity;

   public SplashFacebookListener(SplashActivity splashActivity) {
      this.activity = splashActivity;
   }

   @Override
   public void a() {
      // With no result, only the loading indicator is hidden.
      SplashActivity.hideLoading(activity);
   }

   @Override
   public void a(f.c.m_2 facebookException) {
      // Hides loading first, then asks the user to retry.
      SplashActivity.hideLoading(activity);
      q.makeSnackbarWithText(activity.findViewById(R.id.root),
              "Facebook authentication failed. Please, retry.",
              0, activity.themeManager).g();
   }

   @Override
   public void a(Object loginResult) {
      // Any other result type throws ClassCastException. The access token is wrapped in a
      // credential for firebaseAuth and the outcome goes to FirebaseSignInListener. Loading is not
      // hidden on this path.
      f.c.o0.t facebookLoginResult = (f.c.o0.t) loginResult;
      AuthManager authManager = activity.authManager;
      f.c.a accessTokenHolder = facebookLoginResult.a;
      FirebaseSignInListener trackingListener = new FirebaseSignInListener(activity);
      String accessToken = accessTokenHolder.f_4;
      f.f.d.k.f_2 credential = new f.f.d.k.f_2(accessToken);
      f.f.b.c.m.e0 authTask = (f.f.b.c.m.e0) authManager.firebaseAuth.a(credential);
      authTask.a(f.f.b.c.m.j_2.a, trackingListener);
   }
}
