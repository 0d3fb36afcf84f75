/*
 * Sets up an Activity's navigation drawer and reacts to its items and to the account popup. The
 * constructor wires the drawer toggle, hides or restyles menu entries, and fills the header from
 * the signed-in FirebaseUser. Later calls route item ids to activities or to openDiscover. Login
 * restarts the app directly. Logout first goes through a confirmation dialog, a network check and
 * a non-cancelable progress dialog; onSyncFinished dismisses that dialog and then restarts the app
 * or shows an error.
 */
package app.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import app.auth.AccountManager;
import app.widgets.media.CircleCropTransform;
import app.widgets.media.ImageLoader;
import app.util.AppUtils;

import it.obrivan.moviestowatch.AddMovieActivity;
import it.obrivan.moviestowatch.CategoriesActivity;
import it.obrivan.moviestowatch.Cinemaniac;
import it.obrivan.moviestowatch.DiscoverActivity;
import it.obrivan.moviestowatch.InfoActivity;
import it.obrivan.moviestowatch.MainActivity;
import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SettingsActivity;
import it.obrivan.moviestowatch.StatsActivity;

import java.util.ArrayList;

public class NavigationController {
    /**
     * The hosting Activity, taken from the listener passed to the constructor; it is the Context
     * for every Intent, dialog and toast here.
     */
    public Activity activity;
    public DrawerLayout drawerLayout;
    /**
     * Assigned only in onLogoutConfirmed, so it stays null until a logout starts; this is why
     * onSyncFinished checks it.
     */
    public ProgressDialog progressDialog;
    public NavigationView navigationView;

    /**
     * listener must be the Activity itself, because it is cast to Activity. That Activity's layout
     * must already contain drawer_layout and nav_view, since both are looked up here.
     */
    public NavigationController(NavigationView.OnNavigationItemSelectedListener listener, final SettingsStore settings, Toolbar toolbar) {
        Activity activity = (Activity) listener;
        this.activity = activity;
        DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        this.drawerLayout = drawerLayout;
        // The toggle links the toolbar's navigation icon to the drawer; syncState after
        // registering sets the icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this.activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        DrawerLayout drawerLayout2 = this.drawerLayout;
        if (drawerLayout2 == null) {
            throw null;
        }
        drawerLayout2.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) this.activity.findViewById(R.id.nav_view);
        this.navigationView = navigationView;
        // Inside MainActivity, the entry that would start MainActivity is hidden.
        if (this.activity instanceof MainActivity) {
            navigationView.getMenu().findItem(R.id.nav_my_list).setVisible(false);
        }
        MenuItem findItem = this.navigationView.getMenu().findItem(R.id.nav_pro);
        // Once pro is unlocked the purchase entry is hidden; otherwise its title is restyled with
        // MenuItemPro over its whole length.
        if (BillingUtil.isProUnlocked((Context) this.activity)) {
            findItem.setVisible(false);
        } else {
            SpannableString spannableString = new SpannableString(findItem.getTitle());
            spannableString.setSpan(new TextAppearanceSpan(this.activity, R.style.MenuItemPro), 0, spannableString.length(), 0);
            findItem.setTitle(spannableString);
        }
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Any signed-in Firebase user counts as logged in. The flag picks the arrow view and the
        // header variant, and is handed to AccountArrowClickListener.
        final boolean loggedIn = currentUser != null;
        View header = this.navigationView.getHeaderView(0);
        final AppCompatImageView appCompatImageView = (AppCompatImageView) header.findViewById(loggedIn ? R.id.arrow_user : R.id.arrow_generic);
        // The chosen arrow may be absent from the header layout; then no account popup listener is
        // set.
        if (appCompatImageView != null) {
            appCompatImageView.setOnClickListener(new AccountArrowClickListener(this, appCompatImageView, loggedIn, settings));
        }
        RelativeLayout genericHeader = (RelativeLayout) header.findViewById(R.id.generic);
        RelativeLayout userHeader = (RelativeLayout) header.findViewById(R.id.user);
        if (loggedIn) {
            // Only one header variant is ever shown.
            genericHeader.setVisibility(View.GONE);
            userHeader.setVisibility(View.VISIBLE);
            TextView nameView = (TextView) header.findViewById(R.id.name);
            TextView emailView = (TextView) header.findViewById(R.id.email);
            FirebaseUser userInfo = currentUser;
            String displayName = userInfo.getDisplayName();
            String email = userInfo.getEmail();
            // A null or empty name or email hides its line instead of leaving a blank row.
            if (displayName == null || displayName.equals("")) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(displayName);
                nameView.setVisibility(View.VISIBLE);
            }
            if (email == null || email.equals("")) {
                emailView.setVisibility(View.GONE);
            } else {
                emailView.setText(email);
                emailView.setVisibility(View.VISIBLE);
            }
            AppCompatImageView appCompatImageView2 = (AppCompatImageView) header.findViewById(R.id.avatar);
            Uri photoUri = currentUser.getPhotoUrl();
            CircleCropTransform circleCropTransform = new CircleCropTransform();
            // Both avatar sources use the same CircleCropTransform; a user without a photo URL
            // gets the bundled default_profile image.
            if (photoUri != null) {
                ImageLoader.loadUrlWithTransform(this.activity, photoUri.toString(), appCompatImageView2, circleCropTransform);
            } else {
                ImageLoader.loadResource(this.activity, R.mipmap.default_profile, appCompatImageView2, circleCropTransform);
            }
        } else {
            userHeader.setVisibility(View.GONE);
            genericHeader.setVisibility(View.VISIBLE);
        }
        this.navigationView.setNavigationItemSelectedListener(listener);
    }

    /**
     * Closes the drawer now and runs NavigationRunnable with the item id 250 ms later. new
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the UI thread.
     */
    public void closeDrawerLater(final int id) {
        new Handler().postDelayed(new NavigationRunnable(this, id, 0), 250L);
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Maps a drawer item id to its action; ids not listed fall through and do nothing. sort is the
     * ordering currently shown and is passed to openDiscover as its currentSort.
     */
    public void handleNavItem(final int id, final int sort) {
        switch (id) {
            case R.id.nav_add_new_movie:
                this.activity.startActivity(new Intent(this.activity, AddMovieActivity.class));
                break;
            case R.id.nav_categories:
                this.activity.startActivity(new Intent(this.activity, CategoriesActivity.class));
                break;
            case R.id.nav_info:
                this.activity.startActivity(new Intent(this.activity, InfoActivity.class));
                break;
            // Worked case: with sort 2, this entry starts no activity, and inside DiscoverActivity
            // the list scrolls back to the top.
            case R.id.nav_most_voted:
                openDiscover(2, sort);
                break;
            case R.id.nav_my_list:
                Intent intent = new Intent(this.activity, MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP: an existing MainActivity is brought
                // back instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
                break;
            case R.id.nav_now_playing:
                openDiscover(6, sort);
                break;
            case R.id.nav_popular:
                openDiscover(1, sort);
                break;
            // Starts the purchase flow through the shared Cinemaniac.billing instance instead of
            // opening a screen.
            case R.id.nav_pro:
                Cinemaniac.billing.launchPurchase(this.activity);
                break;
            case R.id.nav_settings:
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                break;
            case R.id.nav_stats:
                this.activity.startActivity(new Intent(this.activity, StatsActivity.class));
                break;
            case R.id.nav_upcoming:
                openDiscover(3, sort);
                break;
        }
    }

    /**
     * Runs when OK is pressed in the logout confirmation; which is not consulted. When offline,
     * only a short toast appears and nothing else changes.
     */
    public void onLogoutConfirmed(DialogInterface dialog, int which) {
        if (AppUtils.isNetworkConnected(this.activity)) {
            ProgressDialog progressDialog = new ProgressDialog(this.activity);
            this.progressDialog = progressDialog;
            // Not cancelable, so the dialog can only be closed in code; onSyncFinished is where
            // this class dismisses it.
            progressDialog.setCancelable(false);
            this.progressDialog.setMessage(this.activity.getString(R.string.please_wait));
            this.progressDialog.show();
            // The AccountManager instance is not kept; its outcome arrives through
            // NavigationSyncCallback.
            new AccountManager(this.activity, new NavigationSyncCallback(this));
            return;
        }
        Toast.makeText(this.activity, R.string.error_offline, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the account popup anchored at the arrow. Whichever of login and logout matches the
     * current state is hidden, so only the other one remains.
     */
    public void showAccountMenu(AppCompatImageView arrowImageView, boolean isUserLogged, SettingsStore settings, View button) {
        PopupMenu popupMenu = new PopupMenu(this.activity, arrowImageView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_navigationdrawer_account, popupMenu.getMenu());
        popupMenu.getMenu().findItem(isUserLogged ? R.id.login : R.id.logout).setVisible(false);
        popupMenu.setOnMenuItemClickListener(new AccountMenuItemListener(this, settings));
        popupMenu.show();
    }

    /**
     * Ends a logout started by onLogoutConfirmed: any progress dialog is dismissed first, then
     * success restarts the app and failure shows a long toast.
     */
    public void onSyncFinished(boolean success) {
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (success) {
            AppUtils.restartApp(this.activity);
        } else {
            Toast.makeText(this.activity, R.string.pref_auto_sync_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when an open start-side drawer was closed, so the caller can treat the event as
     * consumed; false leaves the caller's own handling to run.
     */
    public boolean closeDrawerIfOpen() {
        if (this.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so the popup treats every item as handled, including ids other than
     * login and logout, which do nothing.
     */
    public boolean onAccountMenuItem(final SettingsStore settings, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.login) {
            if (itemId == R.id.logout) {
                // Cancel has no listener and only closes the dialog; OK goes through
                // DialogClickListener to onLogoutConfirmed.
                new AlertDialog.Builder(this.activity).setTitle(R.string.are_you_sure).setMessage(R.string.logout_message).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, new DialogClickListener(this)).create().show();
            }
        } else {
            // Login stores sync_status as true, persisted through the SettingsStore, and then
            // restarts the app.
            settings.saveBoolean("sync_status", true, true);
            AppUtils.restartApp(this.activity);
        }
        return true;
    }

    /**
     * sort is the target and currentSort is what is shown now. Equal values start nothing and,
     * inside a DiscoverActivity, scroll the list back to the top instead.
     */
    public final void openDiscover(int sort, int currentSort) {
        if (currentSort != sort) {
            // The target travels in the extras under the key "sort"; for example, openDiscover(3,
            // 1) starts DiscoverActivity with sort 3.
            Intent intent = new Intent(this.activity, DiscoverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("sort", sort);
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            return;
        }
        Activity activity = this.activity;
        // Outside DiscoverActivity, equal values leave everything as it is.
        if (activity instanceof DiscoverActivity) {
            ((DiscoverActivity) activity).list.scrollToPosition(0);
        }
    }
}
