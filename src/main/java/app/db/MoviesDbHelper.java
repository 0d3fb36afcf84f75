/*
 * Creates and migrates the SQLite database Movies.db at schema version 7 and lists column names of
 * its movie and rating tables. A fresh install runs onCreate, which builds all five tables in
 * their version-7 form; an older install runs onUpgrade, whose steps run in order for every
 * version the database is behind. getColumnDefault, textColumns, movieColumns and ratingColumns
 * mirror the moviestowatch and ratings definitions, so they must change together with them.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MoviesDbHelper extends SQLiteOpenHelper {

    public MoviesDbHelper(Context context) {
        // Version 7 must equal the last step in onUpgrade; raising it without a new step leaves
        // existing databases unchanged.
        super(context, "Movies.db", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The final schema; a column added here also needs a matching ALTER or CREATE step in
        // onUpgrade for databases created earlier.
        database.execSQL("CREATE TABLE moviestowatch ("
                + "_id INTEGER PRIMARY KEY, "
                + "id_movie INTEGER UNIQUE NOT NULL, "
                + "title TEXT NOT NULL, "
                + "year INTEGER NOT NULL DEFAULT 0, "
                + "rating REAL NOT NULL DEFAULT 0, "
                + "duration INTEGER NOT NULL DEFAULT 0, "
                + "genres TEXT NOT NULL DEFAULT '', "
                + "overview TEXT NOT NULL DEFAULT '', "
                + "director TEXT NOT NULL DEFAULT '', "
                + "casting TEXT NOT NULL DEFAULT '', "
                + "date INTEGER NOT NULL, "
                + "backdrop TEXT NOT NULL DEFAULT '', "
                + "seen INTEGER NOT NULL DEFAULT 0, "
                + "note TEXT NOT NULL DEFAULT '', "
                + "list INTEGER NOT NULL DEFAULT -1, "
                + "categories TEXT NOT NULL DEFAULT '')");

        // The UNIQUE constraint keeps at most one rating per id_movie, and value defaults to -1.
        database.execSQL("CREATE TABLE ratings ("
                + "_id INTEGER PRIMARY KEY, "
                + "id_movie INTEGER UNIQUE NOT NULL, "
                + "value REAL NOT NULL DEFAULT -1)");

        database.execSQL("CREATE TABLE categories ("
                + "_id INTEGER PRIMARY KEY, "
                + "id INTEGER UNIQUE NOT NULL,"
                + "name TEXT NOT NULL DEFAULT '', "
                + "position INTEGER NOT NULL DEFAULT 0)");

        database.execSQL("CREATE TABLE deltas ("
                + "_id INTEGER PRIMARY KEY, "
                + "type INTEGER NOT NULL DEFAULT 0, "
                + "res_id INTEGER NOT NULL DEFAULT 0)");

        database.execSQL("CREATE TABLE be_updates ("
                + "_id INTEGER PRIMARY KEY, "
                + "type INTEGER NOT NULL DEFAULT 0, "
                + "data TEXT NOT NULL DEFAULT '')");
    }

    /**
     * The steps are separate ifs, not else-ifs, so a version-2 database runs the steps for 3, 4,
     * 5, 6 and 7 in that order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int currentVersion) {
        if (oldVersion < 2)
            database.execSQL("ALTER TABLE moviestowatch ADD COLUMN director TEXT NOT NULL DEFAULT '';");
        if(oldVersion < 3) {
            database.execSQL("CREATE TABLE ratings ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "id_movie INTEGER UNIQUE NOT NULL, "
                    + "value REAL NOT NULL DEFAULT -1)");
        }
        if(oldVersion < 4) {
            database.execSQL("ALTER TABLE moviestowatch ADD COLUMN categories TEXT NOT NULL DEFAULT '';");

            // Cats
            database.execSQL("CREATE TABLE categories ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "id INTEGER UNIQUE NOT NULL,"
                    + "name TEXT NOT NULL DEFAULT '', "
                    + "position INTEGER NOT NULL DEFAULT 0)");
        }
        if(oldVersion < 5) {
            // Recreate the ratings table and copy its rows back
            database.execSQL("ALTER TABLE ratings RENAME TO ratings_temp");
            database.execSQL("CREATE TABLE ratings ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "id_movie INTEGER UNIQUE NOT NULL, "
                    + "value REAL NOT NULL DEFAULT -1)");
            // SELECT * copies by position, so the new ratings table must keep the column order
            // _id, id_movie, value of the renamed one.
            database.execSQL("INSERT INTO ratings SELECT * FROM ratings_temp");
            database.execSQL("DROP TABLE IF EXISTS ratings_temp");
        }
        if(oldVersion < 6) {
            database.execSQL("CREATE TABLE deltas ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "type INTEGER NOT NULL DEFAULT 0, "
                    + "res_id INTEGER NOT NULL DEFAULT 0)");
        }
        if(oldVersion < 7) {
            database.execSQL("CREATE TABLE be_updates ("
                    + "_id INTEGER PRIMARY KEY, "
                    + "type INTEGER NOT NULL DEFAULT 0, "
                    + "data TEXT NOT NULL DEFAULT '')");
        }
    }

    /**
     * Left empty so that a database stored with a higher version keeps its schema instead of
     * hitting SQLiteOpenHelper's default downgrade failure.
     */
    @Override
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int currentVersion) {}

    /**
     * Returns the integer default of a moviestowatch column: -1 for list and 0 for every other
     * name, including unknown ones. The name first maps to an index, for example "year" to 2, and
     * only index 0 has its own return; the results match the DEFAULT clauses in onCreate for list,
     * year, duration and seen.
     */
    public static int getColumnDefault(String columnName) {
        int rowId = -1;
        switch(columnName) {
            case "list":
                rowId = 0;
                break;
            case "id_movie":
                rowId = 1;
                break;
            case "year":
                rowId = 2;
                break;
            case "duration":
                rowId = 3;
                break;
            case "date":
                rowId = 4;
                break;
            case "seen":
                rowId = 5;
                break;
        }

        switch(rowId) {
            case 0: return -1;
        }

        return 0;
    }

    /**
     * The eight TEXT columns of moviestowatch; a new array is built on each call, so callers may
     * change it.
     */
    static public String[] textColumns() {
        return new String[]{
                "title",
                "genres",
                "overview",
                "director",
                "casting",
                "backdrop",
                "note",
                "categories"
        };
    }

    /**
     * All sixteen moviestowatch columns in the order onCreate declares them, with _id taken from
     * BaseColumns.
     */
    static public String[] movieColumns() {
        return new String[]{
                BaseColumns._ID,
                "id_movie",
                "title",
                "year",
                "rating",
                "duration",
                "genres",
                "overview",
                "director",
                "casting",
                "date",
                "backdrop",
                "seen",
                "note",
                "list",
                "categories"
        };
    }

    /**
     * The three ratings columns, in table order.
     */
    static public String[] ratingColumns() {
        return new String[]{
                BaseColumns._ID,
                "id_movie",
                "value",
        };
    }
}
