package it.obrivan.moviestowatch;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.backup.AdManager;
import app.backup.BillingUtil;
import app.backup.SettingsStore;
import app.movies.ui.PrefsInitRunnable;
import app.util.AppUtils;

/**
 * The application: sets up the preferences at start, keeps the billing helper that the screens
 * use and puts an interstitial ad in front of opening a movie.
 */
public class Cinemaniac extends Application implements Configuration.Provider {

    public static Cinemaniac app;

    /**
     * The billing helper: MainActivity connects it to the billing service.
     */
    public static BillingUtil billingUtil;

    /**
     * The same helper, as the drawer's "pro" entry reaches it.
     */
    public static BillingUtil billing;

    /**
     * Made at its first use, after the start has asked the user for consent, so that no ad is
     * asked for before.
     */
    public AdManager adManager;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        billingUtil = new BillingUtil(this);
        billing = billingUtil;
        new Handler(Looper.getMainLooper()).post(new PrefsInitRunnable(this, new SettingsStore(this)));
    }

    /**
     * First-start values that later reads take for granted: the theme index of the manifest's
     * theme and a random user id.
     */
    public static void initPreferences(Context context, SettingsStore prefs) {
        if (!prefs.prefs.contains("theme")) {
            prefs.saveInt("theme", 0, false);
        }
        if (!prefs.prefs.contains("u_id")) {
            prefs.saveInt("u_id", AppUtils.randomId(), false);
        }
    }

    /**
     * The ad gate in front of opening a movie: the listener runs once an ad has closed, or at once
     * when no ad is due or loaded.
     */
    public static void showAd(AdManager.AdClosedListener listener) {
        ads().showAd(listener);
    }

    /**
     * The ad manager, made at its first use (an ad gate, or the main screen's banner).
     */
    public static AdManager ads() {
        if (app.adManager == null) {
            app.adManager = new AdManager(app, new SettingsStore(app));
        }
        return app.adManager;
    }

    /**
     * WorkManager's settings (SyncService's jobs): WorkManager starts on its first use with them.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
