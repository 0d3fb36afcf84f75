package app.backup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import it.obrivan.moviestowatch.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the remote configuration once the main screen starts: it stores the interstitial mode
 * and, when a newer version of the app is out, offers to open its store page.
 */
public class UpdateChecker {
    public Activity activity;

    public UpdateChecker(Activity activity, SettingsStore prefs) {
        this.activity = activity;
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Without a published value the installed version counts as the latest and mode 1 stays.
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("latest_version", (long) installedVersion());
        defaults.put("ds_int_mode", 1L);
        remoteConfig.setDefaultsAsync(defaults);
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, task -> {
            // Without an answer (-1, as for a request that got none) nothing is applied.
            if (!task.isSuccessful()) {
                new ConfigErrorListener(this).onValue(-1);
                return;
            }
            JSONObject config = new JSONObject();
            try {
                config.put("latest_version", remoteConfig.getLong("latest_version"));
                config.put("ds_int_mode", remoteConfig.getLong("ds_int_mode"));
            } catch (JSONException ignored) {
            }
            new UpdateStatusListener(this, prefs).accept(config);
        });
    }

    /**
     * The configuration could not be fetched: the stored mode stays, and the next start checks
     * again.
     */
    public void onError(int error) {
        Log.w("UpdateChecker", "Remote config not fetched: " + error);
    }

    public final int installedVersion() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void applyConfig(SettingsStore prefs, JSONObject config) {
        prefs.saveInt("ds_int_mode", config.optInt("ds_int_mode", 1), false);
        if (config.optLong("latest_version") > installedVersion() && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.update_available)
                    .setPositiveButton(R.string.update_now, new ConfirmClickListener(this, true))
                    .setNegativeButton(R.string.rate_app_not_now, null)
                    .show();
        }
    }

    /**
     * Opens the app's page in the store app, or on the store's web site when useMarket is off.
     */
    public void openStore(boolean useMarket, DialogInterface dialog, int which) {
        dialog.dismiss();
        String page = useMarket ? "market://details?id=com.example.movies"
                : "https://play.google.com/store/apps/details?id=com.example.movies";
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
    }
}
