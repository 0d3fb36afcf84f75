package it.obrivan.moviestowatch;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.sync.MovieUtils;

/**
 * Plays a YouTube trailer, given its key as extra "key", in a page that embeds YouTube's player.
 */
public class TrailerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager themeManager = new ThemeManager(this, new SettingsStore(this));
        setContentView(R.layout.activity_trailer);
        WebView player = findViewById(R.id.player);
        // YouTube's embedded player runs on JavaScript.
        player.getSettings().setJavaScriptEnabled(true);
        player.loadData(MovieUtils.buildEmbedHtml(getIntent().getStringExtra("key"), themeManager.isDarkTheme()), "text/html", "utf-8");
    }
}
