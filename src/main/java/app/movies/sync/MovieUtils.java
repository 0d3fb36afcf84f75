/*
 * Shared helpers: fixed paths for a backup file on external storage and a temporary copy, an upper
 * bound for years, HTML that embeds a YouTube video for a WebView, the list of extra movie keys to
 * sync, and cancelling a group of AsyncTasks. No state is kept besides constants computed when the
 * class loads.
 */
package app.movies.sync;

import android.os.AsyncTask;
import android.os.Environment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Utils for movie applications
 */
public class MovieUtils {

    /* File backup stuff */
    public static final String baseDir = Environment.getExternalStorageDirectory() + "/";
    public static final String backupFile = baseDir + "MoviesToWatch.bak";
    public static final String tempDir = baseDir + ".mtw_temp/";
    /**
     * Same file name as backupFile, inside the hidden .mtw_temp folder, so the two paths differ
     * only by that folder.
     */
    public static final String tempBackupFile = tempDir + "MoviesToWatch.bak";

    /**
     * Computed once at class load as the current year plus 30, so it does not move forward if the
     * process runs into a new year.
     */
    public static final int maxYear = Calendar.getInstance().get(Calendar.YEAR) + 30;

    /**
     * Get an embed HTML file for a youtube video
     * @param key      The youtube video key
     * @return String  The HTML content > use in a WebView for example
     */
    public static String buildEmbedHtml(String key, boolean dark) {
        // The dark variant autoplays the video; the other uses the oembed feature without
        // autoplay. Both stretch the iframe over the whole page on a black background.
        if(dark){
            return "<html>" +
                    "<body style=\"background-color:#000000;\">" +
                    "<iframe style=\"position:fixed; top:0px; left:0px; bottom:0px; right:0px; width:100%; height:100%; border:none; margin:0; padding:0; overflow:hidden; z-index:999999;\"" +
                    " width=\"1280\" height=\"720\" src=\"http://www.youtube.com/embed/"+key+"?autoplay=1\"" +
                    " autoplay=\"1\" frameBorder=\"0\" allowfullscreen=\"true\" " +
                    "webkitallowfullscreen=\"true\" mozallowfullscreen=\"true\" ></iframe></body></html>";
        }
        return "<html><body style=\"background-color:#000;\"><iframe style=\"position:fixed; top:0px; left:0px; bottom:0px; right:0px; " +
                "width:100%; height:100%; border:none; margin:0; padding:0; overflow:hidden; z-index:999999;\" width=\"1280\" height=\"720\" " +
                "src=\"http://www.youtube.com/embed/"+key+"?feature=oembed\"" +
                " frameBorder=\"0\" allowfullscreen></iframe></body></html>";
    }

    /**
     * Get a list of keys for sync movie data
     */
    public static List<String> getExtraKeys() {
        List<String> keys = new ArrayList<>();
        keys.add("original_title");
        keys.add("trailer");
        keys.add("vote_count");
        keys.add("budget");
        keys.add("revenue");
        keys.add("production_companies");
        keys.add("production_countries");
        keys.add("release_date");
        keys.add("spoken_languages");
        keys.add("collection_id");
        keys.add("collection_name");
        keys.add("collection_backdrop");
        return keys;
    }


    /**
     * Cancel a pool of tasks
     */
    public static void cancelTasks(List<AsyncTask> tasks) {
        // Only unfinished tasks are cancelled, interrupting any that are running; the list is
        // emptied afterwards either way.
        for(AsyncTask i : tasks) {
            if(i.getStatus() != AsyncTask.Status.FINISHED) {
                i.cancel(true);
            }
        }
        tasks.clear();
    }
}
