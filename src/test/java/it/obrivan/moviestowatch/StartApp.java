package it.obrivan.moviestowatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.backup.SettingsStore;
import app.db.MovieDatabase;
import app.movies.sync.MovieJsonMapper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * README's start command (mvn -B test -Dtest=StartApp): starts the replacement servers, points the
 * app's base addresses at them, stores README's example movies, launches the app under Robolectric
 * from its launcher icon, as a tap would, goes on to the main screen as a first-time user does
 * (consent, no account) and writes what shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * One line a server: start it on a free local port and point the app's setting at it.
     */
    static void startServers() throws Exception {
        app.movies.sync.MovieApi.baseUrl = servers.TmdbServer.start(0).baseUrl();
        app.network.ApiClient.baseUrl = servers.BackendServer.start(0).baseUrl();
        app.backup.RateDialog.feedbackUrl = new servers.FeedbackServer().url();
    }

    /**
     * README's example: the movies already on the device, fetched from TMDB and stored by the
     * app's own client, the last of them marked as watched.
     */
    static void storeExample(Context app) throws Exception {
        String[] ids = {"603", "27205", "13"};
        CountDownLatch stored = new CountDownLatch(ids.length);
        for (String id : ids) {
            new MovieJsonMapper(app).loadMovie(id, ok -> stored.countDown());
        }
        while (!stored.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        new MovieDatabase(app).toggleSeen("13", new SettingsStore(app));
    }

    /** The activity that the given one started, launched as Android would. */
    static Activity next(Activity activity) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 500 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Class<? extends Activity> started =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(started, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        startServers();
        Context app = RuntimeEnvironment.getApplication();
        storeExample(app);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launched =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The user's taps: consent, then going on without an account, to the main screen.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.skip).performClick();
        activity = next(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dialog has a window of its own: it is drawn centred over the dimmed screen.
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
