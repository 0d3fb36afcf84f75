package app.backup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

/**
 * Counts main-screen starts down in rate_dialog and shows the rate-the-app prompt once the count
 * reaches 0. The count starts at 5 and "not now" sets it back to 5; -1 (rated, sent feedback or
 * declined) stops the prompt for good.
 */
public class RateDialogTask extends AsyncTask<Void, Void, Boolean> {
    public final SettingsStore prefs;
    public final Activity activity;

    public RateDialogTask(SettingsStore prefs, Activity activity) {
        this.prefs = prefs;
        this.activity = activity;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        SharedPreferences shared = prefs.prefs;
        int remaining = shared != null ? shared.getInt("rate_dialog", 5) : -1;
        if (remaining > 0) {
            prefs.saveInt("rate_dialog", remaining - 1, true);
        }
        return remaining == 0;
    }

    @Override
    public void onPostExecute(Boolean due) {
        if (due && !activity.isFinishing()) {
            new RateDialog(activity, prefs).show();
        }
    }
}
