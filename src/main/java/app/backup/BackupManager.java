/*
 * Writes the movie database and app settings to a line-based JSON backup and reads such a backup
 * back, either merging it into the live tables or replacing them. exportBackup prints one header
 * object first, holding the app name, app version code, backup format version, settings, ratings
 * and categories. Then it prints one JSON object per movie row, each on its own line. importBackup
 * expects that same shape already parsed into a list: element 0 is the header and every later
 * element is a movie. The methods return 1 on success, -2 on JSON or package lookup failures, -5
 * for a header from another app, and -6 for a PrintWriter write error.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.io.PrintWriter;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.MoviesDbHelper;

public class BackupManager
{
	public MoviesDbHelper dbHelper;
	public Context context;
	
	public BackupManager(Context context)
	{
		this.context = context;
		this.dbHelper = new MoviesDbHelper(context);
	}

	/**
	 * Ratings and categories are loaded whole into cursors up front, while movies are fetched in
	 * pages of 50 so only one page cursor is open at a time. The writer is closed only when no
	 * JSON or package exception escapes, while the ratings and categories cursors are closed in
	 * every case.
	 */
	public int exportBackup(PrintWriter pw)
	{
		int result = 0;

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// Rows are read by position below: index 1 becomes "id" and index 2 becomes "r", so the
		// order of MoviesDbHelper.ratingColumns() must keep those fields there.
		Cursor cursorRatings = db.query("ratings", MoviesDbHelper.ratingColumns(), null, null, null, null, null);
		Cursor cursorMovies = null;
		Cursor cursorCategories = db.query("categories", new String[] {"id", "name", "position"},
				null, null, null, null, null);

		try
		{
			JSONObject backup = new JSONObject();
			backup.put("app", "MoviesToWatch");
			backup.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			// The format version is stored as a string, and importBackup parses it with
			// Integer.parseInt and treats values below 7 as movie rows without a categories field.
			backup.put("backupVersion", "9");

			// save settings
			SettingsStore settings = new SettingsStore(this.context);
			settings.exportToJson(backup);

			// save ratings
			if (cursorRatings.getCount() != 0)
			{
				JSONArray ratings = new JSONArray();
				cursorRatings.moveToPosition(-1);
				while (cursorRatings.moveToNext())
				{
					JSONObject rating = new JSONObject();
					rating.put("id", cursorRatings.getInt(1));
					rating.put("r", cursorRatings.getDouble(2));
					ratings.put(rating);
				}

				backup.put("ratings", ratings);
			}

			// save categories
			if (cursorCategories.getCount() != 0)
			{
				JSONArray categories = new JSONArray();
				cursorCategories.moveToPosition(-1);
				while (cursorCategories.moveToNext())
				{
					JSONObject category = new JSONObject();
					category.put("id", cursorCategories.getInt(0));
					category.put("name", cursorCategories.getString(1));
					category.put("pos", cursorCategories.getInt(2));
					categories.put(category);
				}

				backup.put("categories", categories);
			}

			// The header must be the first line, since importBackup takes element 0 as the header
			// and every later element as a movie.
			pw.println(backup);
			// After this point result is only ever overwritten with -6 or -2, so a later failure
			// cannot turn it back into success.
			result = pw.checkError() ? -6 : 1;

			// save movies (paged)
			int page = 1;
			final int pageSize = 50;
			long countMovies = DatabaseUtils.queryNumEntries(db, "moviestowatch");
			// Loops while count > 50*(page-1), that is, while the page offset is still below the
			// row count. For 120 movies: page 1 uses offset 0, page 2 offset 50, and page 3 offset
			// 100 (120-150+50 = 20 > 0). Page 4 stops, since 120-200+50 = -30. With zero movies
			// the loop never runs.
			while((countMovies - pageSize*page) + pageSize > 0)
			{
				int offset = pageSize*page-pageSize;
				// SQLite reads "offset, count" in LIMIT as skip offset rows then return count
				// rows, e.g. "100, 50" on page 3.
				String limit = offset + ", " + pageSize;
				cursorMovies = db.query("moviestowatch", MoviesDbHelper.movieColumns(), null, null, null, null, null, limit);

				// save results
				cursorMovies.moveToPosition(-1);
				while (cursorMovies.moveToNext())
				{
					try
					{
						JSONObject movie = new JSONObject();
						// Each column is written under its own column name, and NULL or BLOB
						// values are left out because the switch has no case for them.
						for(int i=1; i < cursorMovies.getColumnCount(); i++) // start from 1: without id
						{
							switch(cursorMovies.getType(i))
							{
								case Cursor.FIELD_TYPE_INTEGER:
									movie.put(cursorMovies.getColumnName(i), cursorMovies.getLong(i));
									break;
								case Cursor.FIELD_TYPE_FLOAT:
									movie.put(cursorMovies.getColumnName(i), cursorMovies.getDouble(i));
									break;
								case Cursor.FIELD_TYPE_STRING:
									movie.put(cursorMovies.getColumnName(i), cursorMovies.getString(i));
									break;
							}
						}

						pw.println(movie);

						// Checked after every line, so a failed write marks -6 while the loop
						// still goes on with the remaining rows.
						if (pw.checkError())
						{
							result = -6;
						}
					}
					catch (JSONException e)
					{
						// mark the failure and go on with the next movie
						result = -2;
					}
				}

				// paged results
				cursorMovies.close();
				page++;
			}

			pw.close();
		}
		catch (PackageManager.NameNotFoundException e)
		{
			result = -2;
		}
		catch (JSONException e)
		{
			result = -2;
		}
		finally
		{
			cursorRatings.close();
			cursorCategories.close();
		}

		return result;
	}

	/**
	 * An empty list returns 1 before the database is opened. Each rating, category or movie that
	 * fails a JSON lookup or is rejected by a table constraint is skipped on its own, and the
	 * result stays 1 even when rows are skipped. The database is closed in the finally block
	 * whatever the outcome.
	 */
	public final int importBackup(List<JSONObject> objects, boolean restore)
	{
		if (objects.size() <= 0)
			return 1;

		int result = 1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		String[] columnsText = MoviesDbHelper.textColumns();
		// Each group decides how a movie field is read. A missing key in any group skips the whole
		// movie, because getString and get throw JSONException.
		String[] columnsInt = {"id_movie", "year", "duration", "seen", "list"};
		String[] columnsDate = {"date"};
		String[] columnsFloat = {"rating"};

		// check header
		try
		{
			JSONObject header = objects.get(0);

			// A header without "app", or with a different value, gives -5 and writes nothing to
			// the database.
			if (!header.has("app") || !header.getString("app").equals("MoviesToWatch"))
			{
				result = -5;
			}
			else
			{

				// check backup version
				int version = Integer.parseInt(header.getString("backupVersion"));

				// Restore fills fresh *_temp tables, so the live data is untouched until every row
				// has been inserted. The DROP statements remove any temp tables still present so
				// that CREATE TABLE cannot fail.
				if (restore)
				{
					// create temporary table
					db.execSQL("DROP TABLE IF EXISTS ratings_temp");
					db.execSQL("DROP TABLE IF EXISTS categories_temp");
					db.execSQL("DROP TABLE IF EXISTS moviestowatch_temp");

					// UNIQUE on id_movie, and on id for categories, makes insertOrThrow raise
					// SQLiteConstraintException for a repeated id. The loops below catch it and
					// keep the first occurrence.
					db.execSQL("CREATE TABLE ratings_temp (_id INTEGER PRIMARY KEY, id_movie INTEGER UNIQUE NOT NULL, value REAL NOT NULL DEFAULT -1)");
					db.execSQL("CREATE TABLE categories_temp (_id INTEGER PRIMARY KEY, id INTEGER UNIQUE NOT NULL,name TEXT NOT NULL DEFAULT '', position INTEGER NOT NULL DEFAULT 0)");
					db.execSQL("CREATE TABLE moviestowatch_temp (_id INTEGER PRIMARY KEY, id_movie INTEGER UNIQUE NOT NULL, title TEXT NOT NULL, year INTEGER NOT NULL DEFAULT 0, rating REAL NOT NULL DEFAULT 0, duration INTEGER NOT NULL DEFAULT 0, genres TEXT NOT NULL DEFAULT '', overview TEXT NOT NULL DEFAULT '', director TEXT NOT NULL DEFAULT '', casting TEXT NOT NULL DEFAULT '', date INTEGER NOT NULL, backdrop TEXT NOT NULL DEFAULT '', seen INTEGER NOT NULL DEFAULT 0, note TEXT NOT NULL DEFAULT '', list INTEGER NOT NULL DEFAULT -1, categories TEXT NOT NULL DEFAULT '')");

					// restore settings
					SettingsStore settings = new SettingsStore(this.context);
					settings.restoreFromJsonVersion(header, version);
				}

				// import ratings
				if (header.has("ratings"))
				{
					JSONArray ratings = header.getJSONArray("ratings");

					for(int i=0; i < ratings.length(); i++)
					{
						try
						{
							JSONObject rating = ratings.getJSONObject(i);
	
							// create record
							ContentValues values = new ContentValues();
							// Maps the exported keys back to columns: "id" to id_movie and "r" to
							// value, mirroring exportBackup.
							values.put("id_movie", rating.getInt("id"));
							values.put("value", rating.getDouble("r"));
	
							// insert record
							if (restore)
								db.insertOrThrow("ratings_temp", null, values);
							else
								db.insertOrThrow("ratings", null, values);
						}
						catch(JSONException e)
						{
							// skip invalid record
						}
						catch(SQLiteConstraintException e)
						{
							// skip duplicate record
						}
					}
				}

				// import categories
				if (header.has("categories"))
				{
					JSONArray categories = header.getJSONArray("categories");

					for(int i=0; i < categories.length(); i++)
					{
						try
						{
							JSONObject category = categories.getJSONObject(i);
	
							// create record
							ContentValues values = new ContentValues();
							values.put("id", category.getInt("id"));
							values.put("name", category.getString("name"));
							values.put("position", category.getInt("pos"));
	
							// insert record
							if (restore)
								db.insertOrThrow("categories_temp", null, values);
							else
								db.insertOrThrow("categories", null, values);
						}
						catch(JSONException e)
						{
							// skip invalid record
						}
						catch(SQLiteConstraintException e)
						{
							// skip duplicate record
						}
					}
				}

				// is old backup without categories column?
				if (version < 7)
				{
					// Removes "categories" from the text columns, since getString would otherwise
					// throw on the missing key and skip every movie. The new array is one shorter,
					// so textColumns() must list "categories" exactly once; a list of 7 names
					// yields 6.
					String[] newColumnsText = new String[columnsText.length-1];
					int j = 0;
					for(int i=0; i < columnsText.length; i++)
					{
						if (!columnsText[i].equals("categories"))
						{
							newColumnsText[j] = columnsText[i];
							j++;
						}
					}

					columnsText = newColumnsText;
				}

				// import movies
				for(int i=1; i < objects.size(); i++)
				{
					try
					{
						JSONObject section = objects.get(i);
						ContentValues values = new ContentValues();
						int j;

						// add text columns
						for(String column : columnsText)
							values.put(column, section.getString(column));

						// add int columns
						for(String column : columnsInt)
						{
							// org.json yields an Integer for whole numbers that fit in an int. Any
							// other type, such as a Long or a string, falls back to
							// MoviesDbHelper.getColumnDefault for that column.
							if (section.get(column) instanceof Integer)
							{
								values.put(column, section.getInt(column));
							}
							else
							{
								values.put(column, MoviesDbHelper.getColumnDefault(column));
							}
						}

						// add date columns
						for(j=0; j < columnsDate.length; j++)
						{
							// Only a Long is kept and any other type stores 0. When org.json
							// parses text, a whole number becomes a Long only if it does not fit
							// in an int.
							if (section.get(columnsDate[j]) instanceof Long)
							{
								values.put(columnsDate[j], section.getLong(columnsDate[j]));
							}
							else
							{
								switch(columnsDate[j])
								{
									case "date":
										values.put(columnsDate[j], 0L);
										break;
								}
							}
						}

						// add float columns
						for(j=0; j < columnsFloat.length; j++)
						{
							// Integer is accepted too, so a whole-number rating such as 7 is
							// stored as 7.0 through getDouble. Anything else stores 0.0.
							if (section.get(columnsFloat[j]) instanceof Double || section.get(columnsFloat[j]) instanceof Integer)
							{
								values.put(columnsFloat[j], section.getDouble(columnsFloat[j]));
							}
							else
							{
								switch(columnsFloat[j])
								{
									case "rating":
										values.put(columnsFloat[j], 0.0);
										break;
								}
							}
						}
	
						// insert record
						if (restore)
							db.insertOrThrow("moviestowatch_temp", null, values);
						else
							db.insertOrThrow("moviestowatch", null, values);
					}
					catch(SQLiteConstraintException e)
					{
						// skip duplicate movie
					}
					catch(JSONException e)
					{
						// skip invalid movie
					}
				}
				
				// restore tables
				if (restore)
				{
					// Runs only after every insert. Each live table is dropped, then its temp copy
					// is renamed to the same name.
					db.execSQL("DROP TABLE IF EXISTS ratings");
					db.execSQL("DROP TABLE IF EXISTS categories");
					db.execSQL("DROP TABLE IF EXISTS moviestowatch");
					db.execSQL("ALTER TABLE ratings_temp RENAME TO ratings");
					db.execSQL("ALTER TABLE categories_temp RENAME TO categories");
					db.execSQL("ALTER TABLE moviestowatch_temp RENAME TO moviestowatch");
				}

				// Reached whether or not individual rows were skipped along the way.
				result = 1;
			}
		}
		catch(JSONException e)
		{
			// Covers header-level failures, such as a missing backupVersion or a ratings or
			// categories value that is not an array.
			result = -2;
		}
		finally
		{
			db.close();
		}

		return result;
	}
}
