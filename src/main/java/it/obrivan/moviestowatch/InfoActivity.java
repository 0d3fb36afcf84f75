/*
 * Builds the about screen. The rate entry and the TMDB entry share one InfoClickListener, which
 * hands each tap to handleClick, where the view's id picks the action. One row is inflated for
 * each tag in R.array.languages, and each row gets a LocaleClickListener bound to its locale.
 * Picking a language ends in recreate, so onCreate runs again and every label is rebuilt in the
 * new language.
 */
package it.obrivan.moviestowatch;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.RateDialog;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.ui.InfoClickListener;
import app.movies.ui.LocaleClickListener;

import java.util.Locale;

/**
 * About the app: rate it, see where the movie data comes from, and choose the language that the
 * app asks TMDB for and formats numbers and dates in.
 */
public class InfoActivity extends AppCompatActivity {

    public SettingsStore settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(this);
        new ThemeManager(this, settings).applyColorTheme();
        setContentView(R.layout.activity_info);
        // The up arrow shown here comes back as android.R.id.home in onOptionsItemSelected, which
        // finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        InfoClickListener listener = new InfoClickListener(this);
        findViewById(R.id.info_rate).setOnClickListener(listener);
        findViewById(R.id.info_tmdb).setOnClickListener(listener);
        ViewGroup languages = findViewById(R.id.info_languages);
        for (String tag : getResources().getStringArray(R.array.languages)) {
            Locale locale = Locale.forLanguageTag(tag);
            // The row is inflated with attachToRoot false, so it takes the container's layout
            // params but is added only once, by the addView below.
            TextView entry = (TextView) LayoutInflater.from(this).inflate(R.layout.info_language_item, languages, false);
            // Each language is named in its own language, so its row reads the same whatever
            // locale is active.
            entry.setText(locale.getDisplayName(locale));
            entry.setOnClickListener(new LocaleClickListener(this, locale));
            languages.addView(entry);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleClick(View view) {
        // Only the two wired ids act; a tap from any other view does nothing.
        int id = view.getId();
        if (id == R.id.info_rate) {
            new RateDialog(this, settings).show();
        } else if (id == R.id.info_tmdb) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.themoviedb.org/")));
        }
    }

    /**
     * The app reads its language from the default locale (TMDB's language parameter, numbers and
     * dates); the screen is built again in it.
     */
    public void handleLocaleClick(Locale locale, View view) {
        // Both the default locale and the resources' configuration change, so that code reading
        // Locale.getDefault and the strings loaded again after recreate agree.
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(locale);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        recreate();
    }
}
