package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import app.backup.SettingsStore;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CinemaniacTest {
    private final SharedPreferences prefs = new SettingsStore(RuntimeEnvironment.getApplication()).prefs;

    @After
    public void tearDown() {
        InterstitialAd.setFillForTest(false);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void adGateLetsTheUserThroughAndShowsALoadedAdWhenDue() {
        int[] opened = {0};
        Cinemaniac.showAd(() -> opened[0]++);
        idle(1000);
        Cinemaniac.showAd(() -> opened[0]++);
        assertEquals(2, opened[0]);
        // No ad could be loaded, so the due slot stays due and the next call loads again.
        assertEquals(1, prefs.getInt("mds_occ", 0));

        InterstitialAd.setFillForTest(true);
        idle(1000);
        // The due slot shows the loaded ad; the user goes on once it is closed.
        Cinemaniac.showAd(() -> opened[0]++);
        assertEquals(3, opened[0]);
        assertEquals(2, prefs.getInt("mds_occ", 0));
    }
}
