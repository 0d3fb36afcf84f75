/*
 * Compares two sets of movie values on a background thread and hands the result to an Activity.
 * The caller must assign oldValues and newValues before execute; doInBackground checks a fixed
 * list of text, integer, long and double keys with hasChanged, puts the old value back into
 * newValues for each key that differs, and sets changed when such a key is not among
 * MovieUtils.getExtraKeys. onPostExecute then passes newValues and changed to the listener on the
 * main thread.
 */
package app.movies.sync;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.List;

public class MovieDiffTask extends AsyncTask<Void, Integer, ContentValues> {
    public DiffResultListener listener;

    public ContentValues oldValues, newValues;
    public boolean changed;

    public MovieDiffTask(DiffResultListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1 compares raw objects with equals, 2 as Integer, 3 as Double and 4 as Long, and any
     * other type reports no change. A key counts as changed when only the old value exists, or
     * when the new value exists and differs from the old one, including a missing old one. For
     * example, new year "2010" and old year 2010 are equal under type 2 but differ under type 1.
     */
    public final boolean hasChanged(String key, int type) {
        switch(type) {
            case 1:
                return newValues.get(key) == null && oldValues.get(key) != null
                        || newValues.get(key) != null && !newValues.get(key).equals(oldValues.get(key));
            case 2:
                return newValues.get(key) == null && oldValues.get(key) != null
                        || newValues.get(key) != null && !newValues.getAsInteger(key).equals(oldValues.getAsInteger(key));
            case 3:
                return newValues.get(key) == null && oldValues.get(key) != null
                        || newValues.get(key) != null && !newValues.getAsDouble(key).equals(oldValues.getAsDouble(key));
            case 4:
                return newValues.get(key) == null && oldValues.get(key) != null
                        || newValues.get(key) != null && !newValues.getAsLong(key).equals(oldValues.getAsLong(key));
        }

        return false;
    }

    @Override
    public ContentValues doInBackground(Void... params) {
        String[] textFields = new String[]{
                "title",
                "original_title",
                "trailer",
                "genres",
                "overview",
                "director",
                "casting",
                "backdrop",
                "release_date",
                "spoken_languages",
                "production_companies",
                "production_countries",
                "collection_name",
                "collection_backdrop",
        };
        String[] intFields = new String[]{
                "year",
                "duration",
                "vote_count",
                "collection_id",
        };
        String[] longFields = new String[]{
                "budget",
                "revenue"
        };
        String[] doubleFields = new String[]{
                "rating",
        };

        List<String> extraKeys = MovieUtils.getExtraKeys();

        for(String key : textFields) {
            if(hasChanged(key, 1)) {
                newValues.put(key, oldValues.getAsString(key));

                // Differences in extra keys are still copied back but do not set changed.
                if(!extraKeys.contains(key)) {
                    changed = true;
                }
            }
        }
        for(String key : intFields) {
            if(hasChanged(key, 2)) {
                newValues.put(key, oldValues.getAsInteger(key));

                if(!extraKeys.contains(key)) {
                    changed = true;
                }
            }
        }
        for(String key : longFields) {
            if(hasChanged(key, 4)) {
                newValues.put(key, oldValues.getAsLong(key));

                if(!extraKeys.contains(key)) {
                    changed = true;
                }
            }
        }
        for(String key : doubleFields) {
            if(hasChanged(key, 3)) {
                newValues.put(key, oldValues.getAsDouble(key));

                if(!extraKeys.contains(key)) {
                    changed = true;
                }
            }
        }

        return newValues;
    }

    @Override
    public void onPostExecute(ContentValues result) {
        // The listener must be an Activity or this cast fails; a destroyed Activity gets no
        // result.
        Activity activity = (Activity) listener;
        if(!activity.isDestroyed()) {
            listener.onDiffResult(result, changed);
        }
    }

    public interface DiffResultListener {
        void onDiffResult(ContentValues newValues, boolean changed);
    }
}
