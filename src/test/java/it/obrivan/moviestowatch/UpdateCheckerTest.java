package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @After
    public void nothingPublished() {
        FirebaseRemoteConfig.resetForTest();
    }

    @Test
    public void aNewerVersionInTheRemoteConfigOffersTheStorePage() {
        FirebaseRemoteConfig.publishForTest("latest_version", 2L);
        FirebaseRemoteConfig.publishForTest("ds_int_mode", 2L);
        MainActivity activity = MainActivityTest.start();

        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.movies", store.getDataString());
        assertEquals(2, new SettingsStore(activity).prefs.getInt("ds_int_mode", 1));
    }
}
