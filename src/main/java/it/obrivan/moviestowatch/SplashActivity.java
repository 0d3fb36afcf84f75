package it.obrivan.moviestowatch;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;

import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.ui.GdprConsentHandler;
import app.movies.ui.SplashCallback;
import app.movies.ui.SplashSignInShowAction;
import app.movies.ui.SplashConsentCallback;
import app.movies.ui.SplashDelayedRunnable;
import app.movies.ui.SplashFacebookListener;
import app.movies.ui.SplashFinishListener;
import app.movies.ui.SplashLoadListener;
import app.movies.ui.SplashPointTask;
import app.movies.ui.SplashPostRunnable;
import app.movies.ui.SplashReadyListener;
import app.movies.ui.SplashPendingTaskRunnable;
import app.movies.ui.SplashSecondaryCallback;
import app.movies.ui.SplashStartRunnable;
import app.movies.ui.SplashStartTask;
import app.movies.ui.SplashTaskListener;
import app.movies.ui.SplashTaskRunnable;
import app.movies.ui.SplashTimeoutTask;
import app.movies.ui.SplashBackendSignInListener;
import app.movies.ui.SplashTokenRenewedListener;
import app.util.AppUtils;
import app.auth.AuthManager;

import java.util.Arrays;

/**
 * The launcher: asks for consent until it is given, offers the ways to sign in (Google, Facebook,
 * or none) and hands over to the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * How long the logo shows before the start goes on, in ms.
     */
    public static final int SPLASH_TIME = 1000;

    /**
     * How long a sign-in waits for the backend before going on without sync, in ms.
     */
    public static final int SIGN_IN_TIMEOUT = 15000;

    public static final int RC_GOOGLE_SIGN_IN = 9001;

    public ThemeManager themeManager;
    public AuthManager authManager;
    public SettingsStore settings;
    public CallbackManager facebookCallbacks;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A step that came due while the splash was not in front; it runs at the next onResume.
     */
    public Runnable pendingTask;
    public Runnable signInTimeout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(this);
        themeManager = new ThemeManager(this, settings);
        themeManager.applyNoActionBarTheme();
        setContentView(R.layout.activity_splash);
        authManager = new AuthManager();
        facebookCallbacks = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(facebookCallbacks, new SplashFacebookListener(this));

        // Every way on passes the consent check; once consent is stored a tap goes on at once.
        findViewById(R.id.sign_in_google).setOnClickListener(new GdprConsentHandler(this, new SplashConsentCallback(this)));
        findViewById(R.id.sign_in_facebook).setOnClickListener(new GdprConsentHandler(this, new SplashSecondaryCallback(this)));
        GdprConsentHandler skip = new GdprConsentHandler(this, new SplashCallback(this));
        findViewById(R.id.skip).setOnClickListener(view -> {
            // Without an account there is nothing to sync; the drawer's login turns it back on.
            settings.saveBoolean("sync_status", false, true);
            skip.onClick(view);
        });

        Point screen = new Point();
        getWindowManager().getDefaultDisplay().getSize(screen);
        View root = findViewById(R.id.root);
        root.post(new SplashPointTask(this, screen));
        // The splash time counts from when the splash is on screen.
        root.post(new SplashDelayedRunnable(this, new SplashStartRunnable(this)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(new SplashPendingTaskRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbacks.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnCompleteListener(TaskExecutors.MAIN_THREAD, new SplashLoadListener(this));
        }
    }

    /**
     * The logo takes a third of the screen's short side.
     */
    public void onPointReady(Point screen) {
        View logo = findViewById(R.id.logo);
        ViewGroup.LayoutParams params = logo.getLayoutParams();
        params.width = Math.min(screen.x, screen.y) / 3;
        params.height = params.width;
        logo.setLayoutParams(params);
    }

    public void runDelayed(Runnable then) {
        handler.postDelayed(new SplashPostRunnable(this, then), SPLASH_TIME);
    }

    /**
     * A closed splash runs nothing more; one in the background keeps the step for onResume.
     */
    public void runCallback(Runnable callback) {
        if (isFinishing()) {
            return;
        }
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            callback.run();
        } else {
            pendingTask = callback;
        }
    }

    public void runPendingTask() {
        Runnable task = pendingTask;
        pendingTask = null;
        if (task != null) {
            task.run();
        }
    }

    public void runStart() {
        new GdprConsentHandler(this, new SplashReadyListener(this)).onClick(findViewById(R.id.root));
    }

    /**
     * Consent is given. A signed-in user, or one who chose to go on without an account, goes on;
     * any other user is offered the ways to sign in.
     */
    public void onConsentAccepted() {
        if (authManager.isSignedIn() || !settings.prefs.getBoolean("sync_status", true)) {
            // Posted, so that the consent dialog has closed before the hand-over.
            handler.post(new SplashTaskRunnable(this));
        } else {
            AppUtils.fadeOut(findViewById(R.id.loading), 200, 0, new SplashSignInShowAction(this));
        }
    }

    /**
     * The loading indicator has faded out: the ways to sign in fade in.
     */
    public void onStartupCallback() {
        findViewById(R.id.loading).setVisibility(View.GONE);
        AppUtils.fadeIn(findViewById(R.id.sign_in), null);
    }

    /**
     * Google sign-in, once consent is given.
     */
    public void onGdprAccepted() {
        showLoading();
        startActivityForResult(GoogleSignIn.getClient(this, AppUtils.buildSignInOptions(this)).getSignInIntent(),
                RC_GOOGLE_SIGN_IN);
    }

    /**
     * Facebook login, once consent is given; SplashFacebookListener hears the result.
     */
    public void onSecondaryConsentAccepted() {
        showLoading();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    /**
     * Hears the Google sign-in (its account) and the Firebase sign-in that follows either login.
     * The Firebase user then signs in to the backend, which turns sync on.
     */
    public void onTaskComplete(Task task) {
        if (!task.isSuccessful()) {
            hideLoading(this);
            AppUtils.makeSnackbar(findViewById(R.id.root), R.string.error_retry, Snackbar.LENGTH_LONG, themeManager).show();
        } else if (task.getResult() instanceof GoogleSignInAccount) {
            authManager.signInWithGoogle((GoogleSignInAccount) task.getResult(), new SplashTaskListener(this));
        } else {
            signInTimeout = new SplashTimeoutTask(this);
            handler.postDelayed(signInTimeout, SIGN_IN_TIMEOUT);
            SplashBackendSignInListener backendResult = new SplashBackendSignInListener(this);
            AppUtils.authenticateWithFcm(authManager, backendResult,
                    (idToken, fcmToken) -> AppUtils.signIn(this, backendResult, idToken, fcmToken));
        }
    }

    /**
     * The backend sign-in is over: sync is on only when it succeeded. The signed-in user goes on
     * either way.
     */
    public void onBackendSignIn(boolean synced) {
        handler.removeCallbacks(signInTimeout);
        settings.saveBoolean("sync_logged_in", synced, true);
        new GdprConsentHandler(this, new SplashFinishListener(this)).onClick(findViewById(R.id.root));
    }

    /**
     * The backend has not answered in time: the user goes on, and its answer still sets sync.
     */
    public void onTimeout() {
        runTask();
    }

    /**
     * The user goes on: the backend token is renewed when due, and the main screen opens.
     */
    public void runTask() {
        AppUtils.checkAndSync(this, SplashTokenRenewedListener.INSTANCE, authManager);
        runCallback(new SplashStartTask(this));
    }

    /**
     * The start does not wait for the token renewal, so its result changes nothing here.
     */
    public static void onTokenRenewed(boolean renewed) {
    }

    public void startApp() {
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent().setClassName(this, "it.obrivan.moviestowatch.MainActivity"));
        finish();
    }

    public void showLoading() {
        findViewById(R.id.sign_in).setVisibility(View.GONE);
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    /**
     * A sign-in did not go through: the ways to sign in show again.
     */
    public static void hideLoading(SplashActivity activity) {
        activity.findViewById(R.id.loading).setVisibility(View.GONE);
        activity.findViewById(R.id.sign_in).setVisibility(View.VISIBLE);
    }
}
