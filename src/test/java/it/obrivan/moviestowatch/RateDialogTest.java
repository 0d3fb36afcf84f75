/*
 * Tests of the rating prompt that may appear a while after the main screen starts. The rate_dialog
 * setting counts starts down: one start takes it to 4 with no prompt, and at 0 the prompt shows,
 * with not now setting it back to 5. The second test sends RateDialog.feedbackUrl to a local
 * FeedbackServer, gives two stars, fills the feedback form and checks the posted fields, then puts
 * the URL back.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.backup.RateDialog;
import app.backup.SettingsStore;
import it.obrivan.moviestowatch.utils.layout.SimpleRatingBar;

import servers.FeedbackServer;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SettingsStore settings = new SettingsStore(context);

    /** Lets background tasks finish and the main looper run what they post. */
    static void await(long ms) throws InterruptedException {
        // SystemClock here is Robolectric's looper clock, which only idleFor advances, so each
        // round adds 20 ms to it while Thread.sleep gives worker threads real time; 1500 ms takes
        // 75 rounds.
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static AlertDialog startAndAwaitDialog() throws InterruptedException {
        MainActivityTest.start();
        await(1500);
        // Null when no dialog has shown in this test, which is how the first start is seen to skip
        // the prompt.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startsAreCountedDownBeforeTheAppAsksAndNotNowStartsAgain() throws Exception {
        assertNull(startAndAwaitDialog());
        assertEquals(4, settings.prefs.getInt("rate_dialog", 5));

        // At 0 the next start shows the prompt.
        settings.saveInt("rate_dialog", 0, false);
        AlertDialog prompt = startAndAwaitDialog();
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(5, settings.prefs.getInt("rate_dialog", 0));
    }

    @Test
    public void aLowRatingAsksForFeedbackAndPostsIt() throws Exception {
        FeedbackServer server = new FeedbackServer();
        String address = RateDialog.feedbackUrl;
        RateDialog.feedbackUrl = server.url();
        try {
            settings.saveInt("rate_dialog", 0, false);
            AlertDialog prompt = startAndAwaitDialog();
            SimpleRatingBar stars = prompt.findViewById(R.id.dialog_ratingbar);
            // The bar starts at five stars.
            assertEquals(5f, stars.rating, 0f);
            // Just left of two fifths of the bar's width, inside the second star: for a 500-pixel
            // bar, x is 199. The posted vote of 2 confirms the bar took it as two stars.
            float x = stars.getWidth() * 2 / 5f - 1;
            stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
            // With two stars, the positive button opens a feedback form rather than closing.
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.input_review)).setText("Too slow");
            form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            Map<String, String> posted = server.awaitForm(1, 5000);
            assertEquals("2", posted.get("vote"));
            // The message ends with the default locale after the typed text.
            assertEquals(".\n\nToo slow\n\n" + Locale.getDefault(), posted.get("message"));
            assertTrue(posted.get("email").endsWith("@mail.example"));
            // After feedback is sent the count is -1.
            assertEquals(-1, settings.prefs.getInt("rate_dialog", 0));
        } finally {
            // Restored in finally so other tests use the usual feedback address.
            RateDialog.feedbackUrl = address;
            server.stop();
        }
    }
}
