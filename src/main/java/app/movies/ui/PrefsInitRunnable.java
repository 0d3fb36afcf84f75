/*
 * Wraps a call to Cinemaniac.initPreferences with the context and settings store given at
 * construction, so it can run wherever a Runnable is accepted.
 */
package app.movies.ui;

import android.content.Context;

import app.backup.SettingsStore;

import it.obrivan.moviestowatch.Cinemaniac;

/**
 * This class binds to Cinemaniac and its method initPreferences(Context, SettingsStore).
 */
public final class PrefsInitRunnable implements Runnable {
    private final Context context;
    private final SettingsStore prefs;

    public PrefsInitRunnable(Context context, SettingsStore prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public final void run() {
        Cinemaniac.initPreferences(context, prefs);
    }
}
