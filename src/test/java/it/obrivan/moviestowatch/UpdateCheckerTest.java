/*
 * Robolectric tests of the update offer made when the main screen starts, driven by values
 * published to FirebaseRemoteConfig. A published latest_version of 2 brings up a dialog whose
 * positive button opens the store page and leaves the published ds_int_mode stored. A failing
 * fetch brings up no dialog and leaves the stored mode as it was.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.backup.SettingsStore;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @After
    public void nothingPublished() {
        // Clears the published values and the failing mode, so neither carries over into the next
        // test.
        FirebaseRemoteConfig.resetForTest();
    }

    @Test
    public void aNewerVersionInTheRemoteConfigOffersTheStorePage() {
        FirebaseRemoteConfig.publishForTest("latest_version", 2L);
        FirebaseRemoteConfig.publishForTest("ds_int_mode", 2L);
        // The values must be published before the start, because the check runs as the main screen
        // starts.
        MainActivity activity = MainActivityTest.start();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted on the main looper, so the store intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.movies", store.getDataString());
        // The default of 1 makes this fail if the published mode was never written.
        assertEquals(2, new SettingsStore(activity).prefs.getInt("ds_int_mode", 1));
    }

    @Test
    public void aFailedFetchKeepsTheStoredModeAndOffersNothing() {
        FirebaseRemoteConfig.publishForTest("latest_version", 2L);
        FirebaseRemoteConfig.failFetchesForTest();
        SettingsStore prefs = new SettingsStore(RuntimeEnvironment.getApplication());
        // The stored 2 is what must survive the failed fetch. The default of 1 at the check below
        // makes a lost value visible.
        prefs.saveInt("ds_int_mode", 2, false);
        MainActivityTest.start();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, prefs.prefs.getInt("ds_int_mode", 1));
    }
}
