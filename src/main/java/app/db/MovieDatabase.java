package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import app.util.AppUtils;

import app.movies.ui.ToggleState;
import app.movies.sync.MovieUtils;
import app.backup.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every method except getCategories checks the open flag first and throws DatabaseException when
 * it is false. Each call gets its own SQLiteDatabase handle from the helper instead of holding
 * one.
 */
public class MovieDatabase {
    public MoviesDbHelper helper;
    public Context context;
    /**
     * Set to false by close(); nothing in this class sets it back to true.
     */
    public boolean open;

    public MovieDatabase(Context context) {
        this.context = context;
        helper = new MoviesDbHelper(context);
        open = true;
    }

    public int getTotalDuration(boolean seen) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Dabatase closed");
        }

        SQLiteDatabase database = helper.getReadableDatabase();
        // seen is stored as 0 or 1, so the flag is bound as the string "1" or "0". With no
        // matching rows SUM gives NULL, which the cursor reads as 0.
        Cursor cursor = database.rawQuery("select sum(duration) from moviestowatch where seen=?",
                new String[] {(seen ? "1" : "0")});
        cursor.moveToFirst();
        int total = cursor.getInt(0);
        cursor.close();
        database.close();

        return total;
    }
    /**
     * Get a movie from the database, given its TMDB ID
     * @param movieId the movie ID to look for
     * @return a ContentValues object with the query responce
     * @throws DatabaseException if the database is closed or
     * the query doesn't return exactly one movie
     */
    public ContentValues getMovie(String movieId) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Dabatase closed");
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("moviestowatch",
                MoviesDbHelper.movieColumns(),
                "id_movie = ?",
                new String[] {movieId},
                null, null, null);
        // Zero matches and several matches are both errors, so id_movie is expected to identify
        // exactly one row.
        if (cursor.getCount() != 1) {
            cursor.close();
            db.close();
            throw new DatabaseException("Error: got " + cursor.getCount() +
                    " rows instead of 1");
        }

        cursor.moveToFirst();
        ContentValues movie = new ContentValues();
        // Integers are read as long and floats as double so no precision is lost. Every other
        // type, including NULL, goes through getString.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            int type = cursor.getType(i);
            switch (type) {
                case android.database.Cursor.FIELD_TYPE_INTEGER:
                    movie.put(cursor.getColumnName(i), cursor.getLong(i));
                    break;
                case android.database.Cursor.FIELD_TYPE_FLOAT:
                    movie.put(cursor.getColumnName(i), cursor.getDouble(i));
                    break;
                default:
                    movie.put(cursor.getColumnName(i), cursor.getString(i));
            }
        }
        cursor.close();
        db.close();
        return movie;
    }


    public List<ContentValues> getMoviesByCategory(final Context context,
                                                   final int categoryId) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Dabatase closed");
        }

        SettingsStore prefs = new SettingsStore(context);
        SharedPreferences sharedPrefs = prefs.prefs;
        // Parse the sort type
        int orderType = sharedPrefs == null ? 0 : sharedPrefs.getInt("order_type", 0);
        String order;
        // Only orderType 1 sorts descending. Any other value, a missing key or missing preferences
        // all sort ascending.
        if (orderType == 1) {
            order = "DESC";
        } else {
            order = "ASC";
        }

        // Parse the sort by
        int orderBy = sharedPrefs == null ? 0 : sharedPrefs.getInt("order_by", 0);
        String orderByClause;
        // order_by 1 sorts by title, 2 by the stored rating, 3 by the joined ratings value, 4 by
        // year and 5 by duration. Any other value keeps row order by _id. In cases 2 to 5 the CASE
        // term puts zero or NULL values last in both directions, and title ascending breaks ties.
        // Example: orderBy 4 with orderType 1 gives "CASE WHEN moviestowatch.year = 0 THEN 2 ELSE
        // 1 END, moviestowatch.year DESC, moviestowatch.title COLLATE LOCALIZED ASC".
        switch (orderBy) {
            case 1:
                orderByClause = "moviestowatch.title" +
                        " COLLATE LOCALIZED ".concat(order);
                break;
            case 2:
                orderByClause = "CASE WHEN moviestowatch.rating = 0 THEN 2" +
                        " ELSE 1 END, moviestowatch.rating" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            case 3:
                orderByClause = "CASE WHEN ratings.value IS NULL THEN 2" +
                        " ELSE 1 END, ratings.value" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            case 4:
                orderByClause = "CASE WHEN moviestowatch.year = 0 THEN 2" +
                        " ELSE 1 END, moviestowatch.year" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            case 5:
                orderByClause = "CASE WHEN moviestowatch.duration = 0 THEN 2" +
                        " ELSE 1 END, moviestowatch.duration" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            default:
                orderByClause = "moviestowatch._id" + " ".concat(order);
        }


        // This will contain all the movies in the given category
        ArrayList<ContentValues> movies = new ArrayList<>();

        // For categoryId 3 the pattern is %$3$%. The dollar signs keep it from matching 13 or 31,
        // as long as each ID in the categories text sits between dollar signs.
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns all movies in the selected category
        Cursor cursor = db.rawQuery(
                "SELECT moviestowatch._id, " +
                        "moviestowatch.id_movie, " +
                        "moviestowatch.title, " +
                        "moviestowatch.backdrop, " +
                        "moviestowatch.year, " +
                        "moviestowatch.overview, " +
                        "moviestowatch.seen, " +
                        "ratings.value AS rating " +
                        "FROM moviestowatch " +
                        "LEFT OUTER JOIN ratings " +
                        "ON moviestowatch.id_movie = ratings.id_movie " +
                        "WHERE moviestowatch.categories " +
                        "LIKE ? " +
                        "ORDER BY " + orderByClause + "", new String[]{"%$" + categoryId + "$%"}
        );

        // An empty category raises an exception instead of returning an empty list, so callers
        // must catch it.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            throw new DatabaseException("No rows");
        }
        cursor.moveToFirst();
        do {
            ContentValues movie = new ContentValues();
            // Values are copied by their reported type, with integers stored as int, unlike
            // getMovie. A NULL column has no case, so an unrated movie's rating from the outer
            // join is left out of the map.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                int type = cursor.getType(i);
                switch (type) {
                    case android.database.Cursor.FIELD_TYPE_INTEGER:
                        movie.put(cursor.getColumnName(i), cursor.getInt(i));
                        break;
                    case android.database.Cursor.FIELD_TYPE_FLOAT:
                        movie.put(cursor.getColumnName(i), cursor.getDouble(i));
                        break;
                    case android.database.Cursor.FIELD_TYPE_STRING:
                        movie.put(cursor.getColumnName(i), cursor.getString(i));
                        break;
                }
            }
            movies.add(movie);
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return movies;
    }

    /**
     * Get all the movies in some concrete genre, from the database
     * @param context activity context
     * @param seen false looks into the "to watch" movies, true looks into the "seen" ones
     * @param genre the genre to look for
     * @return A list with all the movies
     * @throws DatabaseException if the database is closed or if no rows are returned
     * by the query
     */
    public List<ContentValues> getMoviesByGenre(final Context context,
                                                final boolean seen,
                                                final String genre) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Dabatase closed");
        }

        SettingsStore prefs = new SettingsStore(context);
        SharedPreferences sharedPrefs = prefs.prefs;
        // Parse the sort type
        int orderType = sharedPrefs == null ? 0 : sharedPrefs.getInt("order_type", 0);
        String order;
        if (orderType == 1) {
            order = "DESC";
        } else {
            order = "ASC";
        }

        // Parse the sort by
        int orderBy = sharedPrefs == null ? 0 : sharedPrefs.getInt("order_by", 0);
        String orderByClause;
        switch (orderBy) {
            case 1:
                orderByClause = "moviestowatch.title" +
                        " COLLATE LOCALIZED ".concat(order);
                break;
            case 2:
                orderByClause = "CASE WHEN moviestowatch.rating = 0 THEN 2" +
                        " ELSE 1 END, moviestowatch.rating" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            case 3:
                orderByClause = "CASE WHEN ratings.value IS NULL THEN 2" +
                        " ELSE 1 END, ratings.value" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            case 4:
                orderByClause = "CASE WHEN moviestowatch.year = 0 THEN 2" +
                        " ELSE 1 END, moviestowatch.year" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            case 5:
                orderByClause = "CASE WHEN moviestowatch.duration = 0 THEN 2" +
                        " ELSE 1 END, moviestowatch.duration" +
                        " ".concat(order) + ", moviestowatch.title" +
                        " COLLATE LOCALIZED ASC";
                break;
            // Unlike getMoviesByCategory, the default order here is by date rather than _id.
            default:
                orderByClause = "moviestowatch.date" +
                        " ".concat(order);
        }


        // This will contain all the movies in the given genre
        ArrayList<ContentValues> movies = new ArrayList<>();

        // The genre is a plain substring match (%genre%), so any genres text containing that
        // string matches. seen is bound as "1" or "0".
        SQLiteDatabase db = helper.getReadableDatabase();
        // Returns all movies in the given genre and seen/to-watch status
        Cursor cursor = db.rawQuery(
                "SELECT moviestowatch._id, " +
                        "moviestowatch.id_movie, " +
                        "moviestowatch.title, " +
                        "moviestowatch.backdrop, " +
                        "moviestowatch.year, " +
                        "moviestowatch.overview, " +
                        "ratings.value AS rating " +
                        "FROM moviestowatch " +
                        "LEFT OUTER JOIN ratings " +
                        "ON moviestowatch.id_movie = ratings.id_movie " +
                        "WHERE moviestowatch.seen=? AND " +
                        "moviestowatch.genres " +
                        "LIKE ? " +
                        "ORDER BY " + orderByClause + "",
                new String[]{(seen ? "1" : "0"), "%" + genre + "%"}
        );

        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            throw new DatabaseException("No rows");
        }
        cursor.moveToFirst();
        do {
            ContentValues movie = new ContentValues();
            // Columns are read by position, so this order must match the SELECT list above.
            movie.put("_id", cursor.getInt(0));
            movie.put("id_movie", cursor.getInt(1));
            movie.put("title", cursor.getString(2));
            movie.put("backdrop", cursor.getString(3));
            movie.put("year", cursor.getInt(4));
            movie.put("overview", cursor.getString(5));
            // A NULL rating from the outer join reads as 0. Zero and negative values leave out the
            // rating key entirely.
            float rating = cursor.getFloat(6);
            if (rating > 0) {
                movie.put("rating", rating);
            }

            movies.add(movie);
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return movies;
    }

    /**
     * Close the MovieDatabase instance and the underlying
     * MoviesDbHelper.
     */
    public void close() {
        // From here on every method that checks open throws.
        open = false;
        helper.close();
    }

    /**
     * Remove from a ContentValues object unwanted keys, given by
     * {@link MovieUtils#getExtraKeys()}
     * @param movie a ContentValues containing the movie details
     */
    public final void removeExcludedKeys(ContentValues movie) {
        // The caller's ContentValues is changed in place; every listed key is removed before it
        // can reach an insert or update. The double cast is unchecked.
        for (String key: (ArrayList<String>) (ArrayList) MovieUtils.getExtraKeys()) {
            if (movie.containsKey(key)) {
                movie.remove(key);
            }
        }
    }

    /**
     * Save a movie into the database
     * @param movie ContentValues object containing the movie details
     * @param prefs The settings in which some preference flags must be
     *              changed. Can be null
     * @param addSyncDeltas If true, a sync delta is recorded for this movie
     * @throws DatabaseException if the database is closed or there was some error
     * while writing data
     */
    public void saveMovie(ContentValues movie,
                          SettingsStore prefs,
                          boolean addSyncDeltas) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Database closed");
        }

        removeExcludedKeys(movie);

        SQLiteDatabase db = helper.getWritableDatabase();
        // Insert the movie in the database, or update it if a row with the
        // same ID_MOVIE alreasy exists
        try {
            // Insert first. A constraint violation, such as an existing id_movie, falls back to an
            // update by id_movie, which must touch exactly one row. Other exceptions propagate,
            // and the finally block closes the handle on every path.
            long result = db.insertOrThrow("moviestowatch", null, movie);
            if (result == -1) {
                throw new DatabaseException("Error: not inserted");
            }
        } catch (SQLiteConstraintException e) {
            long rows = db.update("moviestowatch",
                    movie,
                    "id_movie=?",
                    new String[]{movie.getAsString("id_movie")}
            );
            if (rows != 1) {
                throw new DatabaseException(rows + " rows affected");
            }
        } finally {
            db.close();
        }
        // Reached only after a successful insert or update. updateDelta gets 1 here, while toggleSeen and
        // updateMovie pass 2.
        if (addSyncDeltas) {
            AppUtils.updateDelta(context,
                    1,
                    movie.getAsInteger("id_movie"));
        }
        if (prefs != null) {
            // This flag is cleared only after the write succeeded.
            prefs.saveBoolean("welc_cards_n", false, true);
        }
    }

    /**
     * Mark a movie as seen/to watch, depending on its previous status
     * @param movieId The TMDB ID of the movie to modify
     * @param prefs the preferences to save welc_cards_y in.
     *              Can be null
     * @return The new seen/to watch status
     * @throws DatabaseException if the database is closed or if there
     * were some errors while writing data
     */
    public boolean toggleSeen(String movieId, SettingsStore prefs)
            throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Database closed");
        }

        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("moviestowatch",
                new String[] {"seen"},
                "id_movie = ?",
                new String[] {movieId},
                null, null, null);
        // The movie must already be stored, because the cursor is read without checking its count.
        cursor.moveToFirst();
        int newSeen;
        // Only 0 becomes 1; any other stored value becomes 0.
        if (cursor.getInt(0) == 0) {
            newSeen = 1;
        } else {
            newSeen = 0;
        }
        cursor.close();
        ContentValues movie = new ContentValues();
        movie.put("seen", newSeen);
        int rows = db.update("moviestowatch",
                movie,
                "id_movie = ?",
                new String[] {movieId});
        db.close();
        // This and the preference change run before the row count is checked, so they still happen
        // when the exception below is thrown. movieId must parse as an int.
        AppUtils.updateDelta(context,
                2,
                Integer.parseInt(movieId));
        if (prefs != null) {
            prefs.saveBoolean("welc_cards_y", false, true);
        }

        if (rows != 1) {
            throw new DatabaseException("Error: " + rows + " rows affected");
        }
        return newSeen == 1;
    }

    /**
     * Get the rating for a movie
     * @param movieId the TMDB ID of the movie to look for
     * @return The rating or -1 if the movie is not in the ratings table
     * @throws DatabaseException if the database is closed or if more than one movie
     * is returned by the query
     */
    public float getRating(String movieId) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Database closed");
        }

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("ratings",
                MoviesDbHelper.ratingColumns(),
                "id_movie = ?",
                new String[] {movieId},
                null, null, null);
        // -1 marks a movie with no ratings row.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return -1;
        }
        if (cursor.getCount() != 1) {
            cursor.close();
            db.close();
            throw new DatabaseException("Error: got " + cursor.getCount() +
                    " rows instead of 1");
        }
        cursor.moveToFirst();
        // The rating is read from index 2 of ratingColumns(), so that array's order matters.
        float rating = cursor.getFloat(2);
        cursor.close();
        db.close();
        return rating;
    }

    /**
     * Get all the categories saved in the local databased
     * @return a list with every category, or an empty list if there
     * aren't any
     */
    public List<ContentValues> getCategories() {
        // Unlike the other queries, this one does not check open.
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("categories",
                new String[] {
                        "id", "position", "name"},
                null, null, null, null,
                "position ASC");

        List<ContentValues> categories =
                new ArrayList<ContentValues>();

        // No categories gives an empty list, not an exception.
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return categories;
        }
        cursor.moveToFirst();
        do {
            ContentValues category = new ContentValues();
            category.put("id", cursor.getInt(0));
            category.put("position", cursor.getInt(1));
            category.put("name", cursor.getString(2));
            categories.add(category);
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return categories;
    }

    /**
     * Update a movie already saved in the local database
     * @param movie a ContentValues object with all the movie details
     * @throws DatabaseException if the database is closed or if an
     * error occurred while updating the row
     */
    public void updateMovie(ContentValues movie) throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Database closed");
        }
        removeExcludedKeys(movie);

        SQLiteDatabase db = helper.getWritableDatabase();
        // This only updates. A movie not yet stored affects 0 rows and throws.
        int rows = db.update("moviestowatch",
                movie,
                "id_movie = ?",
                new String[] {movie.getAsString("id_movie")});
        db.close();
        if (rows != 1) {
            throw new DatabaseException(rows + " rows affected");
        }
        // Reached only when exactly one row was updated.
        AppUtils.updateDelta(context,
                2,
                movie.getAsInteger("id_movie"));
    }

    /**
     * Get all the movie statuses
     * @return A Map object with TMDB movie IDs as keys and
     * {@link ToggleState} objects with seen and rating values
     * @throws DatabaseException if the database is closed
     */
    public Map<String, ToggleState> getMovieStatuses()
            throws DatabaseException {
        if (!open) {
            throw new DatabaseException("Dabatase closed");
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(
                "SELECT moviestowatch.id_movie, " +
                        "moviestowatch.seen, " +
                        "ratings.value AS rating " +
                        "FROM moviestowatch " +
                        "LEFT OUTER JOIN ratings " +
                        "ON moviestowatch.id_movie = ratings.id_movie",
                null
        );

        Map<String, ToggleState> statuses = new androidx.collection.ArrayMap<>();
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return statuses;
        }
        cursor.moveToFirst();
        do {
            // Only a stored value of exactly 1 counts as seen.
            boolean seen = cursor.getInt(1) == 1;
            // A NULL rating means the movie has no ratings row, so the constructor without a
            // rating is used.
            if (!cursor.isNull(2)) {
                statuses.put(cursor.getString(0),
                        new ToggleState(seen, cursor.getFloat(2)));
            } else {
                statuses.put(cursor.getString(0),
                        new ToggleState(seen));
            }
        } while (cursor.moveToNext());
        cursor.close();
        db.close();
        return statuses;
    }
}
