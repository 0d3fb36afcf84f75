/*
 * Ties one locale to a clickable view, so a click passes that locale and the clicked view to the
 * info activity's handleLocaleClick; one instance is needed per locale option.
 */
package app.movies.ui;

import android.view.View;

import it.obrivan.moviestowatch.InfoActivity;

import java.util.Locale;

/**
 * This class binds to InfoActivity and its method handleLocaleClick(Locale, View).
 */
public final class LocaleClickListener implements View.OnClickListener {
    private final InfoActivity activity;
    private final Locale locale;

    public LocaleClickListener(InfoActivity activity, Locale locale) {
        this.activity = activity;
        this.locale = locale;
    }

    @Override
    public final void onClick(
        View view) {
        activity.handleLocaleClick(locale, view);
    }
}
