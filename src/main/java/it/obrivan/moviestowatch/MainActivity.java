/*
 * Hosts the main screen: a two-page pager of movie lists, tabs with optional count badges, a genre
 * filter dialog, sort and view-type actions, and a manual update action that queues background
 * work. onCreate applies the theme, starts the billing connection, wires the pager and tabs, and
 * schedules startup work. onResume registers three local broadcast receivers and onPause removes
 * them; they drive the progress spinner, the refresh after a sync and throttled list reloads. The
 * two list fragments are reached only through fields the pager adapter fills in, so every helper
 * that touches them checks them for null first. The genre choice lives in a flag and two indexes,
 * and the flag and saved index survive recreation through the saved instance state.
 */
package it.obrivan.moviestowatch;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import androidx.work.WorkManager;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingBroadcastManager;
import com.android.billingclient.api.BillingBroadcastReceiver;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResults;
import app.util.AppUtils;

import app.movies.ui.CounterUpdateRunnable;
import app.movies.ui.MainGenreConfirmListener;
import app.movies.ui.MainGenreResetListener;
import app.movies.ui.MainDialogListener;
import app.movies.ui.MainOptionListener;
import app.movies.ui.MainRefreshCallback;
import app.movies.ui.MainStartRunnable;
import app.movies.ui.MovieListFragment;
import app.db.MovieUpdater;
import app.backup.BillingSetupListener;
import app.backup.BillingUtil;
import app.backup.NavigationController;
import app.backup.OrderPickerDialog;
import app.backup.ListenerAdapter;
import app.backup.RateDialogTask;
import app.backup.SettingsStore;
import androidx.appcompat.app.AppCompatActivity;
import app.backup.ThemeManager;
import app.backup.UpdateChecker;

import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created in onCreate before anything else reads it; many methods read its prefs field
     * directly and treat a null prefs as "use the default".
     */
    public SettingsStore preferences;
    /**
     * True while a genre filter is applied; onCreateOptionsMenu's genre dialog offers the Reset
     * button only when this is set.
     */
    public boolean genreSelected;
    /**
     * Position in the genres array of the applied genre, or -1 when none is applied; saved and
     * restored under the key "selectedGenre".
     */
    public int selectedGenreIndex = -1;
    /** The genre checked in the open dialog; only OK makes it the selected one. */
    public int checkedGenreIndex = -1;
    public ViewPager pagerMovies;

    public CircularProgressView progressView;
    public FloatingActionButton fab;
    public NavigationController navigationController;
    public MovieListFragment toWatchFragment;
    public MovieListFragment watchedFragment;
    public View toWatchTabView;
    public View watchedTabView;
    public ThemeManager toolbarController;
    public SectionsPagerAdapter pagerAdapter;

    /**
     * Registered in onCreate and unregistered in onDestroy, so unlike the three receivers below it
     * stays active while the activity is paused.
     */
    public BroadcastReceiver purchaseReceiver = BillingUtil.createPurchaseReceiver(this);
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // showProgressSpinner only rebuilds the menu when the spinner was hidden, so repeated
            // progress broadcasts cost little.
            MainActivity.showProgress(MainActivity.this);
        }
    };
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Hiding the spinner before invalidateOptionsMenu matters: onCreateOptionsMenu reads
            // the spinner's visibility to decide whether to show the refresh item.
            MainActivity.this.findViewById(R.id.progress_spinner).setVisibility(View.GONE);
            MainActivity.this.invalidateOptionsMenu();
            MainActivity.refreshFragments(MainActivity.this);
            MainActivity.this.toolbarController.recreateIfThemeChanged();
            // A "silent" extra suppresses the snackbar; a missing "success" extra counts as
            // failure and shows the retry message.
            if (!intent.getBooleanExtra("silent", false)) {
                boolean updateSuccessful = intent.getBooleanExtra("success", false);
                int messageId = updateSuccessful ? R.string.data_up_to_date : R.string.error_retry;
                AppUtils.makeSnackbar(MainActivity.this.findViewById(R.id.root), messageId, Snackbar.LENGTH_LONG, MainActivity.this.toolbarController).show();
            }
        }
    };

    /**
     * Time in milliseconds of the last reload done for a "movie" update broadcast; 0 lets the
     * first one through.
     */
    public long lastMovieRefresh = 0;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String updatedParameter = intent.getStringExtra("type");
            // A type other than "settings" or "movie" matches no case and does nothing.
            switch (updatedParameter) {

            case "settings":
                // Recreating runs onCreate again, so the theme and every view are rebuilt from the
                // changed settings.
                MainActivity.this.recreate();
                break;
            case "movie":
                // Refresh at most once per second
                long now = new Date().getTime();
                MainActivity activity = MainActivity.this;
                // Events inside the window are dropped, not deferred. Example: last refresh at
                // 5000, an event at 5800 is ignored and one at 6001 reloads and sets the mark to
                // 6001.
                if (now > activity.lastMovieRefresh + 1000) {
                    activity.lastMovieRefresh = now;
                    MainActivity.refreshFragments(activity);
                }
                break;
            }
        }
    };

    /**
     * Supplies the two movie-list pages and their titles, and records each page's fragment in the
     * activity's fields as the pager attaches it.
     */
    public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public String toWatchTitle;
        public String watchedTitle;

        private MainActivity getOuterActivity() {

            return MainActivity.this;
        }

        public SectionsPagerAdapter(FragmentManager fm) {

            super(fm);
            Resources resources = MainActivity.this.getResources();
            toWatchTitle = resources.getString(R.string.to_watch);
            watchedTitle = resources.getString(R.string.watched);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment;
            Bundle args;
            switch (position) {
                // The default case falls through into case 0, so any position other than 1 gets a
                // to-watch list.
                default:

                case 0:

                    fragment = new MovieListFragment();
                    args = new Bundle();
                    // Section 1 marks the to-watch list and 2 the watched list; updateCounter uses
                    // the same 1 and 2 for the matching tabs.
                    args.putInt("section_number", 1);
                    fragment.setArguments(args);
                    return fragment;
                case 1:

                    fragment = new MovieListFragment();
                    args = new Bundle();
                    args.putInt("section_number", 2);
                    fragment.setArguments(args);
                    return fragment;
            }
        }

        @Override
        public int getCount() {

            // Must match the cases handled in getItem, getPageTitle and createTabView.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                default:

                    return null;
                case 0:

                    return toWatchTitle;
                case 1:

                    return watchedTitle;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The fragment fields are set from whatever the superclass returns, not in getItem. The
            // rest of the activity reaches the lists only through these fields and checks them for
            // null first.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                default:

                    break;
                case 0:

                    toWatchFragment = (MovieListFragment) fragment;
                    break;
                case 1:

                    watchedFragment = (MovieListFragment) fragment;
                    break;
            }

            return fragment;
        }

        /**
         * Builds the custom tab view with the title and counter text views that updateCounter and
         * the page listener work on; it is inflated without a parent because the tab attaches it
         * later.
         */
        public View createTabView(int position) {

            View tab = LayoutInflater.from(getOuterActivity()).inflate(R.layout.tab_main_title, null, false);
            TextView tabTitle = (TextView) tab.findViewById(R.id.title);
            switch (position) {
                default:

                    break;
                case 0:

                    tabTitle.setText(R.string.to_watch);
                    break;
                case 1:

                    tabTitle.setText(R.string.watched);
                    break;
            }

            return tab;
        }
    }

    /**
     * Keeps the custom tab views' opacity in step with the selected page: the current tab at full
     * opacity, the other at half.
     */
    public class TabPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {

        private TabPageChangeListener(TabLayout tabLayout) {

            super(tabLayout);
        }

        @Override
        public void onPageSelected(int position) {

            // Calling the superclass first keeps the TabLayout's own selection in sync before the
            // alphas change.
            super.onPageSelected(position);
            switch (position) {
                default:

                    break;
                case 0:

                    toWatchTabView.setAlpha(1f);
                    watchedTabView.setAlpha(0.5f);
                    break;
                case 1:

                    toWatchTabView.setAlpha(0.5f);
                    watchedTabView.setAlpha(1f);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Settings and theme must exist before setContentView, since the theme calls run first and
        // the layout is inflated afterwards.
        preferences = new SettingsStore(this);
        toolbarController = new ThemeManager(this, preferences);
        // Runs before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        toolbarController.applyNoActionBarTheme();
        setContentView(R.layout.activity_main);
        // Purchase events arrive through the local broadcast manager under this action for as long
        // as the activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(purchaseReceiver, new IntentFilter("cinemaniac_purchase_evt"));

        // Connect the billing client
        BillingUtil billingUtil = Cinemaniac.billingUtil;
        Context billingContext = billingUtil.context;
        ListenerAdapter purchasesListener = new ListenerAdapter(billingUtil);
        // The check runs before the client is built, so a missing context stops onCreate here and
        // no client is stored.
        if (billingContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        BillingClientImpl billingClient = new BillingClientImpl(true, billingContext, purchasesListener);
        billingUtil.billingClient = billingClient;
        BillingSetupListener setupListener = new BillingSetupListener(billingUtil);
        // The value read into clientState picks the path: 1 and 3 report a result at once,
        // anything else starts a new connection.
        if (billingClient.isReady()) {
            zzb.zza("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.onBillingSetupFinished(BillingResults.l);
        } else {
            int clientState = billingClient.a;
            if (clientState == 1) {
                zzb.zzb("BillingClient", "Client is already in the process of connecting to billing service.");
                setupListener.onBillingSetupFinished(BillingResults.d);
            } else if (clientState == 3) {
                zzb.zzb("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupListener.onBillingSetupFinished(BillingResults.m);
            } else {
                // The state is set to 1 before binding; every failure path below puts it back to 0
                // before reporting BillingResults.c to setupListener.
                billingClient.a = 1;
                BillingBroadcastManager broadcastManager = billingClient.d;
                BillingBroadcastReceiver purchasesReceiver = broadcastManager.b;
                Context managerContext = broadcastManager.a;
                IntentFilter purchasesFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag is set right after registering, so a second setup on the same client
                // does not register the purchases-updated receiver twice.
                if (!purchasesReceiver.b) {
                    managerContext.registerReceiver(purchasesReceiver.c.b, purchasesFilter);
                    purchasesReceiver.b = true;
                }
                zzb.zza("BillingClient", "Starting in-app billing setup.");
                // The object built around setupListener is stored on the client and passed to
                // bindService as the service connection.
                billingClient.g = billingClient.new a(setupListener, null);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                // Only services in the Play Store package that answer the bind action are found;
                // the first match is used.
                List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        // Binding goes ahead only when the match really is in the Play Store
                        // package and names a class; otherwise the setup is reported as
                        // unavailable.
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(serviceIntent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                            // Flag value 1 is Context.BIND_AUTO_CREATE, so the service is created
                            // if it is not running; a false return means the bind was refused.
                            if (billingClient.e.bindService(bindIntent, billingClient.g, 1)) {
                                zzb.zza("BillingClient", "Service was bonded successfully.");
                            } else {
                                zzb.zzb("BillingClient", "Connection to Billing service is blocked.");
                                billingClient.a = 0;
                                zzb.zza("BillingClient", "Billing service unavailable on device.");
                                setupListener.onBillingSetupFinished(BillingResults.c);
                            }
                        } else {
                            zzb.zzb("BillingClient", "The device doesn't have valid Play Store.");
                            billingClient.a = 0;
                            zzb.zza("BillingClient", "Billing service unavailable on device.");
                            setupListener.onBillingSetupFinished(BillingResults.c);
                        }
                    } else {
                        billingClient.a = 0;
                        zzb.zza("BillingClient", "Billing service unavailable on device.");
                        setupListener.onBillingSetupFinished(BillingResults.c);
                    }
                } else {
                    billingClient.a = 0;
                    zzb.zza("BillingClient", "Billing service unavailable on device.");
                    setupListener.onBillingSetupFinished(BillingResults.c);
                }
            }
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        // The button starts hidden; runStartTask is what shows it.
        fab.hide();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarController.applyNavTheme(toolbar);
        setSupportActionBar(toolbar);
        // Both keys are written by onSaveInstanceState; without them the fields keep their
        // defaults of false and -1.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("genreSelected")) {
                genreSelected = savedInstanceState.getBoolean("genreSelected");
            }
            if (savedInstanceState.containsKey("selectedGenre")) {
                selectedGenreIndex = savedInstanceState.getInt("selectedGenre");
            }
        }
        navigationController = new NavigationController(this, preferences, toolbar);
        Cinemaniac.ads().showBanner(findViewById(R.id.ad_banner));
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pagerMovies = (ViewPager) findViewById(R.id.container);
        pagerMovies.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per page, titled from getPageTitle, before the custom
        // views replace their contents below.
        tabLayout.setupWithViewPager(pagerMovies);
        pagerMovies.addOnPageChangeListener(new TabPageChangeListener(tabLayout));
        toWatchTabView = pagerAdapter.createTabView(0);
        watchedTabView = pagerAdapter.createTabView(1);
        TabLayout.Tab toWatchTab = tabLayout.getTabAt(0);
        TabLayout.Tab watchedTab = tabLayout.getTabAt(1);
        // getTabAt can return null, so each tab is guarded separately.
        if (toWatchTab != null) {
            toWatchTab.setCustomView(toWatchTabView);
        }
        if (watchedTab != null) {
            watchedTab.setCustomView(watchedTabView);
        }
        // Page 0 is shown first, so the watched tab starts dimmed to match what
        // TabPageChangeListener sets on later page changes.
        watchedTabView.setAlpha(0.5f);
        if (toolbarController.isDarkTheme()) {
            tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        }
        SettingsStore preferenceStore = preferences;
        // Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
        // serial executor.
        new RateDialogTask(preferenceStore, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new UpdateChecker(this, preferences);
        // Startup work runs 600 ms after onCreate, after the first layout pass has been posted.
        new Handler().postDelayed(new MainStartRunnable(this), 600);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_actionbuttons, menu);
        // A visible spinner means a sync is running, so the refresh action is hidden until
        // finishReceiver hides the spinner and rebuilds the menu.
        boolean performingSync = findViewById(R.id.progress_spinner).getVisibility() == View.VISIBLE;
        if (performingSync) {
            menu.findItem(R.id.action_refresh).setVisible(false);
        } else {
            boolean needsUpdate = MovieUpdater.shouldUpdate(preferences);
            // When no update is needed the refresh item stays clickable but its title is colored
            // with disabledText; onOptionsItemSelected then answers with a snackbar instead of the
            // update dialog.
            if (!needsUpdate) {
                MenuItem updateItem = menu.findItem(R.id.action_refresh);
                String updateItemStr = updateItem.getTitle().toString();
                SpannableString updateItemGrayed = new SpannableString(updateItemStr);
                int disabledColor = ContextCompat.getColor(this, R.color.disabledText);
                updateItemGrayed.setSpan(new ForegroundColorSpan(disabledColor), 0, updateItemGrayed.length(), 0);
                updateItem.setTitle(updateItemGrayed);
            }
        }
        // Re-run on each invalidateOptionsMenu, so the icon follows the current view type.
        AppUtils.setViewTypeIcon(menu.findItem(R.id.action_change_view), preferences);
        return true;
    }

    @Override
    public void onDestroy() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(purchaseReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:

                boolean needsUpdate = MovieUpdater.shouldUpdate(preferences);
                if (needsUpdate) {
                    showUpdateDialog(R.string.question_update_description);
                } else {
                    AppUtils.makeSnackbar(findViewById(R.id.root), R.string.data_no_need_to_update, Snackbar.LENGTH_SHORT, toolbarController).show();
                }

                return true;
            case R.id.action_category:

                SharedPreferences prefs = preferences.prefs;
                // A missing prefs object or key counts as version 2. Example: a stored 1 gives
                // forcedUpdate true and the forced-update dialog appears instead of the genre
                // list.
                int savedDataVersion = prefs == null ? 2 : prefs.getInt("data_version", 2);
                boolean forcedUpdate = false;
                if (savedDataVersion < 2) {
                    forcedUpdate = true;
                }

                if (forcedUpdate) {
                    showUpdateDialog(R.string.question_forced_update_description);
                } else {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setTitle(R.string.menu_discover_select_genre);
                    // The dialog starts from the applied genre; taps only change
                    // checkedGenreIndex, and selectedGenreIndex changes in onGenreConfirmed.
                    checkedGenreIndex = selectedGenreIndex;
                    alertBuilder.setSingleChoiceItems(R.array.genres, selectedGenreIndex, new MainDialogListener(this));
                    alertBuilder.setPositiveButton(android.R.string.ok, new MainGenreConfirmListener(this));
                    // Cancel has no listener, so the checked index is left as is; the next opening
                    // resets it from selectedGenreIndex.
                    alertBuilder.setNegativeButton(R.string.cancel, null);
                    boolean hasResettableGenre = genreSelected;
                    if (hasResettableGenre) {
                        alertBuilder.setNeutralButton(R.string.reset, new MainGenreResetListener(this));
                    }
                    AlertDialog alertDialog = alertBuilder.create();
                    alertDialog.show();
                }
                return true;
            case R.id.action_sort:

                // The dialog object is not kept; the overridden onOrderChanged reloads both lists
                // once the order is changed.
                new OrderPickerDialog(this, preferences) {
                    @Override
                    public void onOrderChanged() {

                        MainActivity.refreshFragments(MainActivity.this);
                    }
                };
                return true;
            case R.id.action_change_view:

                final ViewPager pager = pagerMovies;
                if (pager != null) {
                    // Fades the pager out over 100 ms, then MainRefreshCallback takes over;
                    // refreshData ends with the matching fadeIn.
                    AppUtils.fadeOut(pager, 100, 0,
                            new MainRefreshCallback(this));
                }
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {

        // Unregisters the three receivers registered in onResume, so list and spinner updates stop
        // while the screen is paused.
        LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(this);
        lbManager.unregisterReceiver(progressReceiver);
        lbManager.unregisterReceiver(finishReceiver);
        lbManager.unregisterReceiver(updateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs first so a recreation caused by a theme change happens before receivers are
        // registered on the old instance.
        toolbarController.recreateIfThemeChanged();
        // Rebuilds the menu so the refresh item reflects whether an update is needed now.
        invalidateOptionsMenu();
        LocalBroadcastManager lbManager = LocalBroadcastManager.getInstance(this);
        lbManager.registerReceiver(progressReceiver, new IntentFilter("cinemaniac_be_svc_prog"));
        lbManager.registerReceiver(finishReceiver, new IntentFilter("cinemaniac_be_svc_fin"));
        lbManager.registerReceiver(updateReceiver, new IntentFilter("cinemaniac_be_svc_upd"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in onCreate.
        outState.putBoolean("genreSelected", genreSelected);
        outState.putInt("selectedGenre", selectedGenreIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open navigation drawer and leaves the activity only when no drawer
        // was open.
        if (!navigationController.closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    public void onClickFAB(View view) {

        Intent actIntent = new Intent(this, AddMovieActivity.class);
        startActivity(actIntent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The drawer closes first and the item's action is handed over by id; returning true shows
        // the item as selected.
        navigationController.closeDrawerLater(item.getItemId());
        return true;
    }

    /**
     * Moves to the next view type stored in settings, applies it to both lists, reloads them
     * scrolled to the top, then fades the pager back in.
     */
    public void refreshData() {
        int newViewType = preferences.cycleViewType();
        setViewType(newViewType);
        resetFragments();
        AppUtils.fadeIn(pagerMovies, null);
    }

    public final void showProgressSpinner() {
        // The spinner view is looked up once and cached.
        if (progressView == null) {
            progressView = (CircularProgressView) findViewById(R.id.progress_spinner);
        }
        // Only the hidden-to-visible change rebuilds the menu, which hides the refresh item while
        // the sync runs.
        if (progressView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
    }

    /**
     * Unlike refreshFragments, this also rebuilds the menu and scrolls each list back to its first
     * item, for changes that alter the list's content or layout.
     */
    public final void resetFragments() {
        invalidateOptionsMenu();
        if (isFragmentReady(toWatchFragment)) {
            toWatchFragment.reloadMovies();
            toWatchFragment.layoutManager.scrollToPosition(0);
        }
        if (isFragmentReady(watchedFragment)) {
            watchedFragment.reloadMovies();
            watchedFragment.layoutManager.scrollToPosition(0);
        }
    }

    /**
     * Reloads both lists in place without touching scroll position or the menu; used for
     * broadcasts and sort changes.
     */
    public static void refreshFragments(MainActivity activity) {
        if (activity.isFragmentReady(activity.toWatchFragment)) {
            activity.toWatchFragment.reloadMovies();
        }
        if (activity.isFragmentReady(activity.watchedFragment)) {
            activity.watchedFragment.reloadMovies();
        }
    }

    public final void setViewType(int viewType) {
        if (isFragmentReady(toWatchFragment)) {
            toWatchFragment.setViewType(viewType);
        }
        if (isFragmentReady(watchedFragment)) {
            watchedFragment.setViewType(viewType);
        }
    }

    /**
     * Readiness only means the pager has filled in the field; nothing here checks whether the
     * fragment's view exists.
     */
    public final boolean isFragmentReady(MovieListFragment fragment) {
        return fragment != null;
    }

    public static void showProgress(MainActivity activity) {

        activity.showProgressSpinner();
    }

    /**
     * Entry point taking a target of 1 for the to-watch tab or 2 for the watched tab, forwarded
     * unchanged.
     */
    public void onCounterUpdate(int target, int count) {

        updateCounter(target, count);
    }

    public void updateCounter(int type, int count) {

        // The badge shows only when the "view_count" setting is on; a missing prefs object counts
        // as off.
        boolean counterVisible = preferences.prefs == null ? false : preferences.prefs.getBoolean("view_count", false);
        boolean viewUpdated = false;
        View tabCounterView = null;
        TextView counterTextView = null;
        switch (type) {
            default:

                break;
            case 1:
                if (isFragmentReady(toWatchFragment) && toWatchTabView != null) {
                    tabCounterView = toWatchTabView;
                    counterTextView = (TextView) tabCounterView.findViewById(R.id.counter);
                    // A zero or negative count hides the badge. Example: setting on and count 7
                    // shows "7"; count 0 hides it.
                    if (!counterVisible || count <= 0) {
                        counterTextView.setVisibility(View.GONE);
                    } else {
                        counterTextView.setText(Integer.toString(count));
                        counterTextView.setVisibility(View.VISIBLE);
                    }
                    viewUpdated = true;
                }
                break;
            case 2:
                if (isFragmentReady(watchedFragment) && watchedTabView != null) {
                    tabCounterView = watchedTabView;
                    counterTextView = (TextView) tabCounterView.findViewById(R.id.counter);
                    if (!counterVisible || count <= 0) {
                        counterTextView.setVisibility(View.GONE);
                    } else {
                        counterTextView.setText(Integer.toString(count));
                        counterTextView.setVisibility(View.VISIBLE);
                    }
                    viewUpdated = true;
                }
                break;
        }
        // Both a missing fragment field and a missing tab view lead here, as does any type other
        // than 1 or 2.
        if (!viewUpdated) {
            // Tab views not ready yet, retry shortly
            final Handler uiHandler = new Handler();
            // The runnable carries the same type and count and runs after 5 ms on the UI thread's
            // looper.
            uiHandler.postDelayed(new CounterUpdateRunnable(this, type, count), 5);
        }
    }

    public void runStartTask() {

        fab.show();
    }

    /**
     * Shared by the refresh action and the forced-update path; only the message differs, and Yes
     * goes through MainOptionListener.
     */
    public final void showUpdateDialog(int descriptionId) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.question_update);
        // The message is the given string resource.
        dialogBuilder.setMessage(descriptionId);
        dialogBuilder.setPositiveButton(R.string.yes, new MainOptionListener(this));
        dialogBuilder.setNegativeButton(R.string.no, null);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public void onGenreSelected(DialogInterface dialog, int which) {

        // Records the row tapped in the open genre dialog without applying it.
        checkedGenreIndex = which;
    }

    public void onGenreConfirmed(DialogInterface dialog, int which) {
        // With no row checked, OK changes nothing. Example: checked row 3 reads genres_id[3] and
        // sets that number as both lists' genre, so the genres and genres_id arrays must line up
        // by position.
        if (checkedGenreIndex != -1) {
            selectedGenreIndex = checkedGenreIndex;
            genreSelected = true;
            int[] genreIds = getResources().getIntArray(R.array.genres_id);
            int currentGenreId = genreIds[selectedGenreIndex];
            setGenreFilter(String.valueOf(currentGenreId));
            // The view type is re-applied from settings, with 0 when prefs is null, before the
            // lists reload with the new filter.
            int currentView = preferences.prefs == null ? 0 :
                    preferences.prefs.getInt("view_type", 0);
            setViewType(currentView);
            resetFragments();
        }
    }

    /**
     * Clears the flag and index, so the next dialog opens with no row checked and without the
     * Reset button.
     */
    public void onGenreReset(DialogInterface dialog, int which) {
        genreSelected = false;
        selectedGenreIndex = -1;
        // Both lists get an empty genre string, then reload in the saved view type.
        setGenreFilter("");
        int currentView = preferences.prefs == null ? 0 :
                preferences.prefs.getInt("view_type", 0);
        setViewType(currentView);
        resetFragments();
    }

    /**
     * Only writes the genre field on each ready fragment; the change shows after a reload such as
     * resetFragments.
     */
    public final void setGenreFilter(String newGenre) {
        if (isFragmentReady(toWatchFragment)) {
            toWatchFragment.genre = newGenre;
        }
        if (isFragmentReady(watchedFragment)) {
            watchedFragment.genre = newGenre;
        }
    }

    public void onUpdateConfirmed(DialogInterface dialog, int which) {

        int networkType = AppUtils.getNetworkType(this);
        // A network type of 0 shows the no-internet snackbar and queues nothing.
        if (networkType == 0) {
            AppUtils.makeSnackbar(findViewById(R.id.root),
                            R.string.fui_no_internet, Snackbar.LENGTH_LONG, toolbarController).show();
        } else {
            // The spinner appears before the work is queued, which also hides the refresh item
            // until finishReceiver runs.
            showProgressSpinner();
            WorkManager.getInstance(this).enqueue(SyncService.createWorkRequest(3, true));
        }
    }
}
