/*
 * Drives the launch screen under Robolectric from the app's launcher intent: a consent dialog
 * first, then the sign-in choices, and finally the hand-over to the main screen. Results are
 * checked through SettingsStore's preferences, Robolectric's record of shown dialogs and started
 * intents, and FirebaseAuth's current user. Before each test the user is signed out and ApiClient
 * is pointed at a local port where nothing listens. Sign-in answers come back on other threads, so
 * handedOver polls for the started intent while running the main looper.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;

import app.backup.SettingsStore;
import app.network.ApiClient;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The preferences come from SettingsStore, the same store whose keys the activity writes.
     */
    private final SharedPreferences prefs = new SettingsStore(RuntimeEnvironment.getApplication()).prefs;

    @Before
    public void setUp() throws Exception {
        // Signs out so a user left over from an earlier test cannot make sign-in look successful.
        FirebaseAuth.getInstance().signOut();
        // No backend runs here: its sign-in is refused at once, so the user goes on without sync.
        try (ServerSocket free = new ServerSocket(0)) {
            // Binding port 0 picks a free port, and closing the socket at the end of the try
            // releases it, leaving nothing listening there.
            ApiClient.baseUrl = "http://127.0.0.1:" + free.getLocalPort() + "/";
        }
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** Launches the app as a tap on its launcher icon does, and waits out the splash time. */
    public static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        idle(2000);
        return splash;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static AlertDialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is no longer showing; after
        // consent is accepted, this is how the test sees that the dialog was dismissed.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only the views of the activity's own window, so text inside a dialog, which has
        // a window of its own, is not found here.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Waits for the started intent while the backend's answer comes back on another thread. */
    static Intent handedOver(Activity activity) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds. peekNextStartedActivity leaves the intent in
        // place, and getNextStartedActivity then takes it, returning null if none came.
        for (int i = 0; i < 250 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    static SplashActivity launchWithConsent() {
        SplashActivity splash = launch();
        // The positive button accepts consent, and the 2000 ms idle lets the sign-in choices
        // appear.
        consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(2000);
        return splash;
    }

    @Test
    public void startShowsTheSplashAndAsksForConsent() {
        assertEquals(SplashActivity.class.getName(), launcher().getComponent().getClassName());
        SplashActivity splash = launch();
        AlertDialog dialog = consentDialog();
        assertNotNull(dialog);
        assertEquals(splash.getString(R.string.gdpr_content),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, splash.findViewById(R.id.sign_in).getVisibility());
        // The -1 default means this passes only if a theme value of 0 was actually written at the
        // first start.
        assertEquals(0, prefs.getInt("theme", -1));
    }

    @Test
    public void declinedConsentIsAskedAgainWithItsMessage() {
        SplashActivity splash = launch();
        AlertDialog first = consentDialog();
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        // Declining stores -1, shows a new consent dialog along with the gdpr_accept_needed
        // message, and starts no activity.
        assertEquals(-1, prefs.getInt("gdpr_consent", 0));
        assertNotSame(first, consentDialog());
        assertNotNull(consentDialog());
        assertTrue(shows(splash, splash.getString(R.string.gdpr_accept_needed)));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void acceptedConsentIsStoredAndNotAskedAgain() {
        SplashActivity splash = launchWithConsent();
        assertEquals(1, prefs.getInt("gdpr_consent", 0));
        assertNull(consentDialog());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.sign_in).getVisibility());

        // Counts the dialogs shown so far. A second launch after consent must add none.
        int asked = ShadowDialog.getShownDialogs().size();
        SplashActivity again = launch();
        assertEquals(asked, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, again.findViewById(R.id.sign_in).getVisibility());
    }

    @Test
    public void googleSignInGoesOnToTheMainScreen() throws Exception {
        SplashActivity splash = launchWithConsent();
        splash.findViewById(R.id.sign_in_google).performClick();
        Intent signIn = shadowOf(splash).getNextStartedActivity();
        // Answers the Google sign-in request with an account holding an id token, as the sign-in
        // screen would return it.
        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT,
                new GoogleSignInAccount("google-id-token"));
        shadowOf(splash).receiveResult(signIn, Activity.RESULT_OK, account);

        Intent next = handedOver(splash);
        assertEquals("it.obrivan.moviestowatch.MainActivity", next.getComponent().getClassName());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // With a default of true, this passes only if the flag was written as false.
        assertFalse(prefs.getBoolean("sync_logged_in", true));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void facebookLoginFailureSaysSoAndSuccessGoesOn() throws Exception {
        SplashActivity splash = launchWithConsent();
        splash.findViewById(R.id.sign_in_facebook).performClick();
        // The loading view shows while the Facebook result is pending.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading).getVisibility());
        // The first result carries only an error. The message appears, the sign-in choices come
        // back, and no Firebase user exists.
        shadowOf(splash).callOnActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
        idle(500);
        assertTrue(shows(splash, "Facebook authentication failed. Please, retry."));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.sign_in).getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        splash.findViewById(R.id.sign_in_facebook).performClick();
        shadowOf(splash).callOnActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-token"));
        assertEquals("it.obrivan.moviestowatch.MainActivity", handedOver(splash).getComponent().getClassName());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void goingOnWithoutAnAccountHandsOverAndIsKept() throws Exception {
        SplashActivity splash = launchWithConsent();
        splash.findViewById(R.id.skip).performClick();
        assertEquals("it.obrivan.moviestowatch.MainActivity", handedOver(splash).getComponent().getClassName());
        // Skipping writes sync_status as false. On the next start, the sign-in choices stay hidden
        // and the hand-over happens without any tap.
        assertFalse(prefs.getBoolean("sync_status", true));

        // The next start goes straight on to the main screen.
        SplashActivity again = launch();
        assertEquals(View.GONE, again.findViewById(R.id.sign_in).getVisibility());
        assertEquals("it.obrivan.moviestowatch.MainActivity", handedOver(again).getComponent().getClassName());
    }
}
