/*
 * Shows the app-rating dialog and holds the state its button listeners read: the Activity, the
 * SettingsStore, the current rating and the feedback text. show() attaches a
 * RateDialogShowListener that wires the buttons, animates the rating bar, and copies every rating
 * change into rating. SendFeedbackTask posts the rating and the feedback as a form in the
 * background.
 */
package app.backup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.animation.Interpolator;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.movies.sync.ApiClient;
import app.movies.sync.MovieDataException;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import java.util.HashMap;
import java.util.Map;

public class RateDialog {
    /**
     * Where the feedback form is posted; a setting, so that a run or a test can point it elsewhere.
     */
    public static String feedbackUrl = "http://feedback.example/send_feedback.php";
    public Activity activity;
    public SettingsStore prefs;
    /**
     * Starts at 0, which PositiveButtonListener treats as not rated; the rating bar listener in
     * show() updates it.
     */
    public float rating;
    public String feedback = "";

    /**
     * Inner class, so it reads the enclosing dialog's prefs; it builds the form fields once in the
     * constructor and posts them off the UI thread.
     */
    public class SendFeedbackTask extends AsyncTask<Void, Void, Void> {
        public Map<String, String> params;

        public SendFeedbackTask(float rating, String feedback) {
            HashMap<String, String> hashMap = new HashMap<>();
            this.params = hashMap;
            StringBuilder sb = new StringBuilder();
            SharedPreferences sharedPreferences = RateDialog.this.prefs.prefs;
            // The email field is the stored u_id followed by a fixed domain, falling back to 1234
            // when no SharedPreferences are present. RateDialog.prefs itself must not be null
            // here.
            sb.append(sharedPreferences != null ? sharedPreferences.getInt("u_id", 1234) : 1234);
            sb.append("@mail.example");
            hashMap.put("email", sb.toString());
            // The cast truncates toward zero, so a rating of 4.5 is sent as "4".
            this.params.put("vote", Integer.toString((int) rating));
            this.params.put("message", feedback);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                ApiClient.requestBody(feedbackUrl, "POST", this.params);
                return null;
            } catch (MovieDataException ignored) {
                return null;
            }
        }

        @Override
        public void onPreExecute() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.review_sent_successfully, Toast.LENGTH_LONG).show();
                }
            }, 500L);
        }
    }

    public RateDialog(Activity activity, SettingsStore prefs) {
        this.activity = activity;
        this.prefs = prefs;
    }

    public static void saveRateDismissed(RateDialog dialog) {
        SettingsStore settingsStore = dialog.prefs;
        if (settingsStore != null) {
            settingsStore.saveInt("rate_dialog", -1, true);
        }
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setCancelable(false);
        builder.setView(R.layout.dialog_app_rating);
        builder.setPositiveButton(R.string.rate_app_liked, null);
        builder.setNeutralButton(R.string.rate_app_not_now, null);
        builder.setNegativeButton(R.string.close, null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new RateDialogShowListener(this, dialog));
        // Showing a dialog on a finishing Activity can fail with a window error, so in that case
        // the dialog is built but never shown.
        if (this.activity.isFinishing()) {
            return;
        }
        dialog.show();
        // Found after show(), once the custom layout has been installed; if the layout lacks the
        // bar, neither the animation nor rating tracking is set up.
        final SimpleRatingBar simpleRatingBar = (SimpleRatingBar) dialog.findViewById(R.id.dialog_ratingbar);
        if (simpleRatingBar != null) {
            // Waits briefly, then animates the bar up to five stars
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... params) {
                    try {
                        Thread.sleep(500L);
                        return null;
                    } catch (InterruptedException ignored) {
                        return null;
                    }
                }

                @Override
                public void onPostExecute(Void aVoid) {
                    SimpleRatingBar.AnimationBuilder animationBuilder = simpleRatingBar.getAnimationBuilder();
                    animationBuilder.rating = 5.0f;
                    animationBuilder.duration = 500L;
                    animationBuilder.interpolator = new RatingInterpolator();
                    SimpleRatingBar.startAnimation(animationBuilder.ratingBar, animationBuilder);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            // byUser is not checked, so changes the user did not make are stored as well.
            simpleRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingChangedListener() {
                @Override
                public void onRatingChanged(SimpleRatingBar simpleRatingBar2, float newRating, boolean byUser) {
                    RateDialog.this.rating = newRating;
                }
            });
        }
    }

    /**
     * Linear mapping to twice the input minus 0.4: 0 gives -0.4, 0.5 gives 0.6 and 1 gives 1.6.
     */
    public class RatingInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            return input - 0.4f + input;
        }
    }
}
