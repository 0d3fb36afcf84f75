package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.auth.FirebaseAuth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import app.util.AppUtils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import app.db.MoviesDbHelper;
import app.backup.SettingsStore;
import app.backup.BooleanCallback;

/**
 * This class handles all the account-related operations which
 * need local data to be cleared/modified.
 */
public class AccountManager {
    /**
     * The activity context
     */
    public Context context;

    /**
     * The listener triggered after the local data is cleared
     */
    public BooleanCallback listener;

    /**
     * Default and only constructor.
     * @param ctx The activity or fragment context
     * @param l The callback executed after the sign out
     */
    public AccountManager(Context ctx, BooleanCallback l) {
        context = ctx;
        // The same listener l is kept here for clearLocalData and also wrapped below, where it
        // reaches signOut as the listener for the no-clear case.
        listener = l;
        // The result is passed to signOut
        AppUtils.pushDeltas(ctx,
                new SignOutFlagListener(this, l));
    }

    /**
     * This clears all the user data saved in the local database.
     * It is run after signing out when {@link #signOut(BooleanCallback, boolean)}
     * was called with the clearData parameter set to true.
     */
    public void clearLocalData() {
        Context context = this.context;
        MoviesDbHelper helper = new MoviesDbHelper(context);
        SQLiteDatabase database = helper.getWritableDatabase();

        // Rows are deleted but the tables stay. All three tables are emptied before any preference
        // is touched.
        database.execSQL("delete from ratings");
        database.execSQL("delete from categories");
        database.execSQL("delete from moviestowatch");

        database.close();
        helper.close();

        // Save non user-related preferences and clear all the others
        SettingsStore store = new SettingsStore(this.context);
        SharedPreferences prefs = store.prefs;
        // Without preferences the database is still emptied and the listener still receives true.
        if (prefs != null) {
            // These values must be read before clear() wipes them. Missing keys take the defaults,
            // e.g. rate_dialog comes back as 5, not 0.
            boolean firsRunCard = prefs.getBoolean("welc_cards_y", false);
            boolean trailerCard = prefs.getBoolean("welc_cards_n", false);
            boolean trailerDisclaimer = prefs.getBoolean("trailer_disclaimer", false);
            int gdprConsent = prefs.getInt("gdpr_consent", 0);
            int rateDialog = prefs.getInt("rate_dialog", 5);

            store.prefs.edit().clear().apply();

            store.saveBoolean("welc_cards_y", firsRunCard, true);
            store.saveBoolean("welc_cards_n", trailerCard, true);
            store.saveBoolean("trailer_disclaimer", trailerDisclaimer, true);
            store.saveInt("gdpr_consent", gdprConsent, true);
            store.saveInt("rate_dialog", rateDialog, true);
        }

        // Always true once reached; an exception from the statements above skips this call.
        listener.onResult(true);
    }

    /**
     * Sign out from Firebase and Google if clearData is set
     * @param listener The listener to trigger when no sign out happens
     * @param clearData If set to true, the user is signed out and
     *                  the local database is cleared afterwards
     */
    public void signOut(BooleanCallback listener, boolean clearData) {
        if (clearData) {
            FirebaseAuth auth =
                    FirebaseAuth.getInstance();
            // Firebase is signed out first. Local data is cleared only after the Google sign-out
            // task finishes, through ClearDataCallback.
            auth.signOut();
            Context context = this.context;
            Task<Void> task =
                    GoogleSignIn.getClient(context,
                            AppUtils.buildSignInOptions(context)).signOut();
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new SignOutCompleteListener(new ClearDataCallback(this)));
        } else {
            // Reports false to the passed listener, not to the field set in the constructor.
            listener.onResult(false);
        }
    }
}
