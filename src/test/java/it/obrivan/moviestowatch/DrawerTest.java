/*
 * Checks the main screen's drawer. choose taps an item and returns the intent it started, or null
 * when the item opens a dialog instead, and press answers the pro offer dialog. Billing runs
 * against a test billing client whose products and purchases are static, as is the pro flag, so
 * unpaid clears them after every test. Each test adds purchases before starting the main screen
 * that reads them.
 */
package it.obrivan.moviestowatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.backup.BillingUtil;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void unpaid() {
        // Clears the products and purchases added through the test hooks so they do not carry into
        // the next test.
        BillingClientImpl.resetForTest();
        // The pro flag is static and would otherwise stay set for later tests.
        BillingUtil.proPurchased = false;
    }

    static Menu drawerMenu(MainActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    }

    static Intent choose(MainActivity activity, int item) {
        drawerMenu(activity).performIdentifierAction(item, 0);
        // 300 ms lets the work the item posts run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Null when the item started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a button of the pro offer that shows. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachItemStartsItsScreen() {
        MainActivity activity = MainActivityTest.start();
        // The my-list item is hidden on the main screen itself.
        assertFalse(drawerMenu(activity).findItem(R.id.nav_my_list).isVisible());
        int[] items = {R.id.nav_add_new_movie, R.id.nav_categories, R.id.nav_info, R.id.nav_settings, R.id.nav_stats};
        String[] screens = {"AddMovieActivity", "CategoriesActivity", "InfoActivity", "SettingsActivity", "StatsActivity"};
        for (int i = 0; i < items.length; i++) {
            assertEquals("it.obrivan.moviestowatch." + screens[i], choose(activity, items[i]).getComponent().getClassName());
        }
        int[] discover = {R.id.nav_popular, R.id.nav_most_voted, R.id.nav_upcoming, R.id.nav_now_playing};
        // The sort extra each discover item sends, in the same order as discover; getIntExtra
        // returns 0 when the extra is missing.
        int[] sorts = {1, 2, 3, 6};
        for (int i = 0; i < discover.length; i++) {
            Intent intent = choose(activity, discover[i]);
            assertEquals("it.obrivan.moviestowatch.DiscoverActivity", intent.getComponent().getClassName());
            assertEquals(sorts[i], intent.getIntExtra("sort", 0));
        }
    }

    @Test
    public void proIsOfferedAndStaysLockedUnlessTheStoreReportsIt() throws Exception {
        // Offering the product with a price is what makes the pro item visible.
        BillingClientImpl.addSkuDetailsForTest(new SkuDetails("{\"productId\":\"pro\",\"type\":\"inapp\",\"price\":\"1\"}"));
        MainActivity activity = MainActivityTest.start();
        assertTrue(drawerMenu(activity).findItem(R.id.nav_pro).isVisible());
        // The pro item opens an offer dialog rather than a screen, hence no intent.
        assertEquals(null, choose(activity, R.id.nav_pro));
        // The stand-in's flow ends as if the user backed out, which is no error to report.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(BillingUtil.isProUnlocked(activity));
        assertEquals(null, ShadowToast.getLatestToast());

        BillingClientImpl.addPurchaseForTest(new Purchase("{\"productId\":\"pro\",\"purchaseToken\":\"t\"}", ""));
        // Purchases are read when the main screen starts, so a fresh start unlocks pro and hides
        // the item.
        MainActivity restarted = MainActivityTest.start();
        assertTrue(BillingUtil.isProUnlocked(restarted));
        assertFalse(drawerMenu(restarted).findItem(R.id.nav_pro).isVisible());
    }

    @Test
    public void theBannerOffersProAndARestoreUnlocksOnlyWhatTheStoreReports() throws Exception {
        MainActivity activity = MainActivityTest.start();
        View banner = activity.findViewById(R.id.ad_banner);
        // Without pro the ad banner shows, and tapping it opens the same offer.
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The neutral button restores purchases; with none owned it reports pro_error and nothing
        // unlocks.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.pro_error), ShadowToast.getTextOfLatestToast());
        assertFalse(BillingUtil.isProUnlocked(activity));

        BillingClientImpl.addPurchaseForTest(new Purchase("{\"productId\":\"pro\",\"purchaseToken\":\"t\"}", ""));
        // Once a purchase exists, a restore from the drawer's offer unlocks pro and says so in a
        // toast.
        choose(activity, R.id.nav_pro);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(BillingUtil.isProUnlocked(activity));
        assertEquals(activity.getString(R.string.pro_unlocked), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherPurchasesAreUsedUpAtTheStartAndProIsKept() throws Exception {
        // Two purchases are owned at startup: pro and another product.
        BillingClientImpl.addPurchaseForTest(new Purchase("{\"productId\":\"pro\",\"purchaseToken\":\"t\"}", ""));
        BillingClientImpl.addPurchaseForTest(new Purchase("{\"productId\":\"tip\",\"purchaseToken\":\"u\"}", ""));
        MainActivity activity = MainActivityTest.start();
        assertTrue(BillingUtil.isProUnlocked(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.ad_banner).getVisibility());
        // Only pro is still owned after startup, so the other purchase was consumed and pro kept,
        // and with pro the banner is hidden.
        List<Purchase> owned = Cinemaniac.billingUtil.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        assertEquals(1, owned.size());
        assertEquals("pro", owned.get(0).getSku());
    }
}
