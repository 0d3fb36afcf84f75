package it.obrivan.moviestowatch;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.IntCallback;
import app.backup.RatingManager;
import app.backup.ValueFormatException;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.movies.sync.CollectionTask;
import app.movies.sync.MovieApi;
import app.movies.sync.MovieDiffTask;
import app.movies.sync.MovieJsonMapper;
import app.movies.sync.MovieTask;
import app.movies.ui.CreditsFragment;
import app.movies.ui.MinicardAdapter;
import app.movies.ui.RatingChangeListener;
import app.movies.ui.RetainedMinicardFragment;
import app.movies.ui.SingleActivityCallback;
import app.movies.ui.SingleCategoriesClickListener;
import app.movies.ui.SingleNoteClickListener;
import app.movies.ui.SingleNoteSaveListener;
import app.movies.ui.SingleActivityClickListener;
import app.movies.ui.SingleRatingClickListener;
import app.movies.ui.SingleActivityDeleteListener;
import app.movies.ui.SingleRefreshClickListener;
import app.movies.ui.SingleActivityRunnable;
import app.movies.ui.SingleActivityViewClickListener;
import app.movies.ui.SingleDialogClickListener;
import app.movies.ui.SingleDialogListener;
import app.movies.ui.SingleCategoriesSaveListener;
import app.movies.ui.SingleOptionClickListener;
import app.movies.ui.SingleRefreshTask;
import app.movies.ui.TrailerListAdapter;
import app.widgets.media.ImageLoader;
import app.util.AppUtils;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie's page, opened with the TMDB id as extra "id" and optionally its backdrop path as
 * "backdrop". A movie in the user's lists shows from the store; any other from TMDB. Both get
 * their directors and cast, trailers, recommended movies and the other movies of their collection
 * from TMDB. A stored movie can also be rated (the rating also goes to TMDB), put into the user's
 * categories, given a note, marked seen, deleted and refreshed from TMDB.
 */
public class SingleActivity extends AppCompatActivity implements CreditsFragment.OnFragmentEventListener,
        MovieTask.MovieResultListener, MovieTask.CreditsListener, MovieJsonMapper.ValuesListener,
        IntCallback, MovieDiffTask.DiffResultListener {

    /**
     * Read by the credits fragments when they build their lists (they trim them in place).
     */
    public List<ContentValues> directorCredits = new ArrayList<>();
    public List<ContentValues> castCredits = new ArrayList<>();

    public String movieId;
    /**
     * The stored row, or null while the movie is in none of the user's lists.
     */
    public ContentValues movie;
    /**
     * The user's rating in stars (0 to 5, 0 when not rated); the store keeps it doubled.
     */
    public float rating;
    /**
     * Set while a refresh the user asked for is running, so that its outcome is reported.
     */
    public boolean refreshAsked;
    public boolean backdropShown;
    public SettingsStore settings;
    public ThemeManager themeManager;
    public MovieApi movieApi;
    public String imageBaseUrl;
    /**
     * The rows of the recommended and collection movies, kept across a rotation.
     */
    public RetainedMinicardFragment recommendations;
    public RetainedMinicardFragment parts;
    public SimpleRatingBar ratingDialogBar;
    /**
     * Sends the user's ratings to TMDB.
     */
    public RatingManager ratingManager;

    public View spinner;
    public View error;
    public TextView yearView;
    public TextView durationView;
    public TextView overviewView;
    public TextView ratingLabel;
    public View seenButton;
    public View refreshButton;
    public View deleteButton;
    public TextView categoriesView;
    public TextView noteView;
    public EditText noteEdit;
    public View noteSave;
    public RecyclerView trailerList;
    public RecyclerView recommendationList;
    public RecyclerView collectionList;

    /**
     * The rating dialog: the bar reports each change here, and Save stores the picked rating.
     */
    public class OptionClickHandler {
        /**
         * The stars the user picked, 0 until the user touches the bar.
         */
        public float picked;

        public void onOptionClick(DialogInterface dialog, int which) {
            if (picked > 0) {
                saveRating(picked);
            }
        }

        public void onRatingChanged(TextView label, SimpleRatingBar bar, float value, boolean fromUser) {
            label.setText(ratingText(value));
            if (fromUser) {
                picked = value;
            }
        }
    }

    /**
     * A stored movie's own lines: its categories (primary), its note (secondary, opens it for
     * editing) and the note's Save (tertiary).
     */
    public class ClickHandler {
        /**
         * Offers the user's categories, checked where the movie is; Save keeps the choice.
         */
        public void onPrimaryClick(View view) {
            MovieDatabase database = new MovieDatabase(SingleActivity.this);
            List<ContentValues> categories = database.getCategories();
            database.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(SingleActivity.this).setTitle(R.string.nav_categories);
            if (categories.isEmpty()) {
                builder.setMessage(R.string.categories_none).setPositiveButton(R.string.ok, null).show();
                return;
            }
            String[] names = new String[categories.size()];
            boolean[] checked = new boolean[categories.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = categories.get(i).getAsString("name");
                checked[i] = movie.getAsString("categories").contains("$" + categories.get(i).getAsInteger("id") + "$");
            }
            DialogHandler handler = new DialogHandler();
            handler.categories = categories;
            builder.setMultiChoiceItems(names, checked, null)
                    .setPositiveButton(R.string.save, new SingleCategoriesSaveListener(handler))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        public void onSecondaryClick(View view) {
            noteView.setVisibility(View.GONE);
            noteEdit.setText(movie.getAsString("note"));
            noteEdit.setVisibility(View.VISIBLE);
            noteSave.setVisibility(View.VISIBLE);
        }

        public void onTertiaryClick(View view) {
            saveUserField("note", noteEdit.getText().toString().trim());
        }
    }

    /**
     * The categories dialog's Save: the movie's categories become the checked ones, kept as
     * "$id$$id$" as the category lists look them up.
     */
    public class DialogHandler {
        /**
         * The rows the dialog lists, in its order.
         */
        public List<ContentValues> categories;

        public void onDialogClick(DialogInterface dialog, int which) {
            SparseBooleanArray checked = ((AlertDialog) dialog).getListView().getCheckedItemPositions();
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < categories.size(); i++) {
                if (checked.get(i)) {
                    ids.append('$').append(categories.get(i).getAsInteger("id")).append('$');
                }
            }
            saveUserField("categories", ids.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(this);
        themeManager = new ThemeManager(this, settings);
        themeManager.applyColorTheme();
        setContentView(R.layout.activity_single);
        movieId = getIntent().getStringExtra("id");
        movieApi = new MovieApi(this);
        ratingManager = new RatingManager(settings, movieApi);
        imageBaseUrl = "https://image.tmdb.org/t/p/w" + (settings.prefs != null ? settings.prefs.getInt("cover_size", 780) : 780) + "/";

        spinner = findViewById(R.id.spinner);
        error = findViewById(R.id.error);
        yearView = findViewById(R.id.year);
        durationView = findViewById(R.id.duration);
        overviewView = findViewById(R.id.overview);
        ratingLabel = findViewById(R.id.rating_label);
        seenButton = findViewById(R.id.seen);
        refreshButton = findViewById(R.id.refresh);
        deleteButton = findViewById(R.id.delete);
        categoriesView = findViewById(R.id.categories);
        noteView = findViewById(R.id.note);
        noteEdit = findViewById(R.id.note_edit);
        noteSave = findViewById(R.id.note_save);
        trailerList = horizontalList(R.id.trailers);
        recommendationList = horizontalList(R.id.recommendations);
        collectionList = horizontalList(R.id.collection);

        seenButton.setOnClickListener(new SingleActivityClickListener(this));
        ratingLabel.setOnClickListener(new SingleRatingClickListener(this));
        refreshButton.setOnClickListener(new SingleRefreshClickListener(this));
        deleteButton.setOnClickListener(new SingleActivityDeleteListener(this));
        findViewById(R.id.retry).setOnClickListener(new SingleActivityViewClickListener(this, error));
        ClickHandler userLines = new ClickHandler();
        categoriesView.setOnClickListener(new SingleCategoriesClickListener(userLines));
        noteView.setOnClickListener(new SingleNoteClickListener(userLines));
        noteSave.setOnClickListener(new SingleNoteSaveListener(userLines));

        String backdrop = getIntent().getStringExtra("backdrop");
        if (backdrop != null && !backdrop.equals("")) {
            showBackdrop(backdrop);
        }

        recommendations = retained("recommendations");
        parts = retained("parts");
        if (recommendations.items != null) {
            onRecommendations(recommendations.items);
        }
        if (parts.items != null) {
            onParts(parts.items);
        }
        load();
        // TMDB's full data comes once the page shows: it brings the collection, and a stored movie
        // is compared with it.
        findViewById(R.id.root).post(new SingleRefreshTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A recommended movie opened from here may have been added or marked seen meanwhile.
        for (RecyclerView list : new RecyclerView[]{recommendationList, collectionList}) {
            if (list.getAdapter() != null) {
                ((MinicardAdapter) list.getAdapter()).loadConfig();
            }
        }
    }

    public RecyclerView horizontalList(int id) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    public RetainedMinicardFragment retained(String tag) {
        RetainedMinicardFragment fragment = (RetainedMinicardFragment) getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new RetainedMinicardFragment();
            getFragmentManager().beginTransaction().add(fragment, tag).commit();
        }
        return fragment;
    }

    /**
     * Shows the stored movie, if any, and asks TMDB for the details, credits, trailers and
     * recommendations.
     */
    public void load() {
        MovieDatabase database = new MovieDatabase(this);
        try {
            movie = database.getMovie(movieId);
        } catch (DatabaseException e) {
            // Not in the user's lists: the details come from TMDB.
            movie = null;
        }
        database.close();
        if (movie != null) {
            showMovie(movie);
        }
        showStatus();
        spinner.setVisibility(View.VISIBLE);
        MovieTask task = new MovieTask(this, this, settings, 0);
        task.movieId = movieId;
        task.execute();
    }

    /**
     * What only a stored movie offers: its rating, categories and note, marking it seen (while
     * unseen), refresh and delete.
     */
    public void showStatus() {
        int stored = movie != null ? View.VISIBLE : View.GONE;
        ratingLabel.setVisibility(stored);
        categoriesView.setVisibility(stored);
        noteView.setVisibility(stored);
        refreshButton.setVisibility(stored);
        deleteButton.setVisibility(stored);
        seenButton.setVisibility(movie != null && movie.getAsInteger("seen") == 0 ? View.VISIBLE : View.GONE);
        if (movie == null) {
            return;
        }
        MovieDatabase database = new MovieDatabase(this);
        try {
            float value = database.getRating(movieId);
            rating = value > 0 ? value / 2f : 0f;
        } catch (DatabaseException e) {
            rating = 0f;
        }
        database.close();
        ratingLabel.setText(ratingText(rating));
        showUserFields();
    }

    /**
     * The names of the movie's categories and its note, or what adds them.
     */
    public void showUserFields() {
        MovieDatabase database = new MovieDatabase(this);
        List<String> names = new ArrayList<>();
        for (ContentValues category : database.getCategories()) {
            if (movie.getAsString("categories").contains("$" + category.getAsInteger("id") + "$")) {
                names.add(category.getAsString("name"));
            }
        }
        database.close();
        categoriesView.setText(names.isEmpty() ? getString(R.string.categories_add) : getString(R.string.categories_of_movie, String.join(", ", names)));
        String note = movie.getAsString("note");
        noteView.setText(note.equals("") ? getString(R.string.note_add) : note);
    }

    /**
     * Keeps the user's own field (categories or note) of the stored movie; the change log gets
     * it as a movie change.
     */
    public void saveUserField(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("id_movie", Integer.valueOf(movieId));
        values.put(key, value);
        MovieDatabase database = new MovieDatabase(this);
        try {
            database.updateMovie(values);
            movie.put(key, value);
            noteEdit.setVisibility(View.GONE);
            noteSave.setVisibility(View.GONE);
            noteView.setVisibility(View.VISIBLE);
            showUserFields();
        } catch (DatabaseException e) {
            Toast.makeText(this, R.string.error_retry, Toast.LENGTH_SHORT).show();
        }
        database.close();
    }

    public String ratingText(float stars) {
        return stars > 0 ? getString(R.string.your_rating, AppUtils.formatDecimal(stars)) : getString(R.string.rate_movie);
    }

    /**
     * Shows what the row holds: a stored row, MovieTask's details or MovieJsonMapper's full data.
     */
    public void showMovie(ContentValues values) {
        setTitle(values.getAsString("title"));
        Integer year = values.getAsInteger("year");
        if (year == null && values.containsKey("release_date")) {
            year = Integer.valueOf(values.getAsString("release_date").substring(0, 4));
        }
        if (year != null && year != 0) {
            yearView.setText(String.valueOf(year));
        }
        Integer duration = values.getAsInteger("duration");
        if (duration != null && duration != 0) {
            try {
                durationView.setText(AppUtils.formatDuration(this, duration));
            } catch (ValueFormatException e) {
                // Only a zero duration is refused, and it is not shown.
            }
        }
        String overview = values.getAsString("overview");
        if (overview != null) {
            overviewView.setText(overview.equals("") ? getString(R.string.no_overview_given) : overview);
        }
        String backdrop = values.getAsString("backdrop");
        if (!backdropShown && backdrop != null && !backdrop.equals("")) {
            showBackdrop(backdrop);
        }
    }

    public void showBackdrop(String backdrop) {
        backdropShown = true;
        ImageLoader.loadUrl(this, imageBaseUrl + backdrop, findViewById(R.id.backdrop));
    }

    @Override
    public void onMovieLoaded(ContentValues values, int position, AsyncTask source) {
        spinner.setVisibility(View.GONE);
        if (movie == null) {
            showMovie(values);
        }
    }

    @Override
    public void onMovieFailed(int position, AsyncTask source) {
        spinner.setVisibility(View.GONE);
        error.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDirectors(List<ContentValues> results) {
        directorCredits = results;
        showCredits(R.id.directors, 0, results);
    }

    @Override
    public void onCast(List<ContentValues> results) {
        castCredits = results;
        showCredits(R.id.cast, 1, results);
    }

    /**
     * Puts a credits fragment (type 0 directors, 1 cast) in the container; it reads its list from
     * this activity when it builds its view.
     */
    public void showCredits(int container, int type, List<ContentValues> credits) {
        if (credits.isEmpty() || isDestroyed()) {
            return;
        }
        CreditsFragment fragment = new CreditsFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("type", type);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onVideos(List<ContentValues> results) {
        trailerList.setAdapter(new TrailerListAdapter(this, results));
        showSection(R.id.trailers_title, trailerList, results);
    }

    @Override
    public void onRecommendations(List<ContentValues> results) {
        recommendations.items = results;
        showMinicards(R.id.recommendations_title, recommendationList, results);
    }

    @Override
    public void onParts(List<ContentValues> results) {
        parts.items = results;
        showMinicards(R.id.collection_title, collectionList, results);
    }

    public void showMinicards(int title, RecyclerView list, List<ContentValues> rows) {
        list.setAdapter(new MinicardAdapter(this, settings, themeManager, rows));
        showSection(title, list, rows);
    }

    public void showSection(int title, View list, List<ContentValues> rows) {
        int visibility = rows.isEmpty() ? View.GONE : View.VISIBLE;
        findViewById(title).setVisibility(visibility);
        list.setVisibility(visibility);
    }

    /**
     * A director (type 4) opens the director's page, as the people search's director tab does; a
     * cast member (type 5) opens Discover on the movies they play in, with sort 5 as the actor tab
     * passes.
     */
    @Override
    public void onCreditSelected(String id, String name, int type) {
        Intent intent;
        Bundle bundle = new Bundle();
        if (type == 4) {
            intent = new Intent(this, DirectorActivity.class);
        } else {
            intent = new Intent(this, DiscoverActivity.class);
            bundle.putInt("sort", type);
        }
        bundle.putString("id", id);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Fetches TMDB's full data for the movie (onValuesReady, or onValue on a failure).
     */
    public void refresh() {
        new MovieJsonMapper(this).fetchMovie(movieApi, movieId, this, this);
    }

    @Override
    public void onValuesReady(ContentValues values) {
        if (values.containsKey("collection_id")) {
            ((TextView) findViewById(R.id.collection_title)).setText(values.getAsString("collection_name"));
            CollectionTask task = new CollectionTask(this);
            task.collectionId = values.getAsString("collection_id");
            task.execute();
        }
        if (movie == null) {
            showMovie(values);
            return;
        }
        // MovieDiffTask copies oldValues' value into newValues for each field that differs: given
        // TMDB's data as the old and the stored fields that TMDB gives as the new, it returns those
        // fields brought up to date, and whether anything stored changed. The user's own fields
        // (seen, date, note, list, categories) stay out, so that a change made meanwhile stays.
        ContentValues current = new ContentValues(movie);
        for (String key : movie.keySet()) {
            if (!values.containsKey(key)) {
                current.remove(key);
            }
        }
        MovieDiffTask diff = new MovieDiffTask(this);
        diff.oldValues = values;
        diff.newValues = current;
        diff.execute();
    }

    @Override
    public void onDiffResult(ContentValues newValues, boolean changed) {
        boolean asked = refreshAsked;
        refreshAsked = false;
        if (!changed || isFinishing()) {
            if (asked) {
                Toast.makeText(this, R.string.data_no_need_to_update, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        MovieDatabase database = new MovieDatabase(this);
        try {
            database.updateMovie(newValues);
            movie.putAll(newValues);
            showMovie(movie);
            Toast.makeText(this, R.string.data_up_to_date, Toast.LENGTH_SHORT).show();
        } catch (DatabaseException e) {
            Toast.makeText(this, R.string.error_retry, Toast.LENGTH_SHORT).show();
        }
        database.close();
    }

    /**
     * A failed TMDB fetch: reported when the user asked for the refresh.
     */
    @Override
    public void onValue(int code) {
        if (refreshAsked) {
            refreshAsked = false;
            Toast.makeText(this, R.string.error_retry, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The refresh button.
     */
    public void onRefreshClick(View view) {
        refreshAsked = true;
        refresh();
    }

    /**
     * The retry button of the error line (target): hides the line and loads again.
     */
    public void handleViewClick(View target, View clicked) {
        target.setVisibility(View.GONE);
        load();
    }

    /**
     * The seen button: marks the movie seen, then the page fades it and closes.
     */
    public void onViewClick(View view) {
        MovieDatabase database = new MovieDatabase(this);
        boolean seen = false;
        try {
            seen = database.toggleSeen(movieId, settings);
        } catch (DatabaseException e) {
            // reported below
        }
        database.close();
        if (seen) {
            AppUtils.fadeOutDefault(view, new SingleActivityCallback(this));
        } else {
            Toast.makeText(this, R.string.error_retry, Toast.LENGTH_SHORT).show();
        }
    }

    public void onMovieActionDone() {
        finish();
    }

    /**
     * The rating line: opens the rating dialog, whose stars fill up to the kept rating.
     */
    public void handleClick(View view) {
        View content = getLayoutInflater().inflate(R.layout.dialog_movie_rating, null);
        ratingDialogBar = content.findViewById(R.id.rating_bar);
        OptionClickHandler handler = new OptionClickHandler();
        ratingDialogBar.setOnRatingBarChangeListener(new RatingChangeListener(handler, content.findViewById(R.id.rating_value)));
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.rate_movie)
                .setView(content)
                .setPositiveButton(R.string.save, new SingleOptionClickListener(handler))
                .setNegativeButton(R.string.cancel, null);
        if (rating > 0) {
            builder.setNeutralButton(R.string.remove_rating, new SingleDialogListener(this));
        }
        builder.show();
        ratingDialogBar.post(new SingleActivityRunnable(this));
    }

    public void animateRating() {
        SimpleRatingBar.AnimationBuilder builder = ratingDialogBar.getAnimationBuilder();
        builder.rating = rating;
        SimpleRatingBar.startAnimation(ratingDialogBar, builder);
    }

    /**
     * Keeps the rating (doubled, as the store, the backend and TMDB keep it), queues it for sync
     * (delta 4 for a new rating, 5 for a changed one) and sends it to TMDB.
     */
    public void saveRating(float stars) {
        ContentValues values = new ContentValues();
        values.put("id_movie", movieId);
        values.put("value", stars * 2f);
        int delta = 4;
        MoviesDbHelper helper = new MoviesDbHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.insertOrThrow("ratings", null, values);
        } catch (SQLiteConstraintException e) {
            db.update("ratings", values, "id_movie=?", new String[]{movieId});
            delta = 5;
        }
        db.close();
        helper.close();
        AppUtils.updateDelta(this, delta, Integer.parseInt(movieId));
        ratingManager.send(movieId, stars * 2f);
        rating = stars;
        ratingLabel.setText(ratingText(rating));
    }

    /**
     * The rating dialog's Remove: drops the rating, here and at TMDB, and queues delta 6.
     */
    public void handleDialogClick(DialogInterface dialog, int which) {
        MoviesDbHelper helper = new MoviesDbHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("ratings", "id_movie=?", new String[]{movieId});
        db.close();
        helper.close();
        AppUtils.updateDelta(this, 6, Integer.parseInt(movieId));
        ratingManager.send(movieId, 0f);
        rating = 0f;
        ratingLabel.setText(ratingText(rating));
    }

    /**
     * The delete button: asks first.
     */
    public void onDeleteClick(View view) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.delete_movie_message)
                .setPositiveButton(R.string.delete, new SingleDialogClickListener(this))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Delete confirmed: removes the movie from the lists, queues delta 3 and closes the page.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        MoviesDbHelper helper = new MoviesDbHelper(this);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("moviestowatch", "id_movie=?", new String[]{movieId});
        db.close();
        helper.close();
        AppUtils.updateDelta(this, 3, Integer.parseInt(movieId));
        finish();
    }
}
