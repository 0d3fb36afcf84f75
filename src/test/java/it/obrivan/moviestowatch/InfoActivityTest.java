/*
 * Robolectric tests of the info screen, opened the way a user reaches it, from the drawer item on
 * a started main screen. One test taps the rate item and expects a dialog, then taps the TMDB item
 * and expects a view intent for the site. The other taps a language row and checks that the
 * process locale, the app's locale and decimal formatting all switch. The JVM default locale is
 * put back after each test so the switch does not carry into others.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.AppUtils;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
    /**
     * Read when the test instance is built, before any test body runs, so it holds the locale to
     * restore.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private InfoActivity open() {
        return Robolectric.buildActivity(InfoActivity.class, DrawerTest.choose(MainActivityTest.start(), R.id.nav_info)).setup().get();
    }

    @Test
    public void itemsOpenTheRatingPromptAndTmdb() {
        InfoActivity activity = open();
        activity.findViewById(R.id.info_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.info_tmdb).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.themoviedb.org/", intent.getDataString());
    }

    @Test
    public void aTapOnALanguageAppliesIt() {
        InfoActivity activity = open();
        ViewGroup languages = activity.findViewById(R.id.info_languages);
        TextView italian = (TextView) languages.getChildAt(1);
        assertEquals("italiano (Italia)", italian.getText().toString());
        // The tap has to change the default locale and the app's own setting, as the three checks
        // below show.
        italian.performClick();

        assertEquals(Locale.ITALY, Locale.getDefault());
        assertEquals(Locale.ITALY, AppUtils.getCurrentLocale(activity));
        // Italian rules use a comma as decimal separator, so 7.5 prints as 7,5 once the switch has
        // reached number formatting.
        assertEquals("7,5", AppUtils.formatDecimal(7.5));
    }
}
