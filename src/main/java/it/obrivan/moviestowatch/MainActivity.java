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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import d.b0.v.l_2;
import d.l.a.j_2;

import f.a.a.a.c0;
import f.a.a.a.d0;
import f.a.a.a.d_2;
import f.a.a.a.z;
import f.f.b.c.d.o.w.q;

import app.movies.ui.CounterUpdateRunnable;
import app.movies.ui.GenreConfirmListener;
import app.movies.ui.GenreResetListener;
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
import app.movies.ui.backup.PurchasesListener;
import app.backup.RateDialogTask;
import app.backup.SettingsStore;
import app.backup.SyncActivity;
import app.backup.ThemeManager;
import app.backup.UpdateChecker;
import app.backup.Action;

import java.util.Date;
import java.util.List;

/**
 * Main screen with two tabs, "to watch" and "watched". It also starts the billing connection and
 * listens for local broadcasts about sync progress, sync completion and data changes.
 */
public class MainActivity extends SyncActivity
        implements NavigationView.b {

    public SettingsStore preferences;
    public boolean genreSelected;
    public int selectedGenreIndex = -1;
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
     * Registered in onCreate and unregistered in onDestroy, so it keeps receiving while the
     * activity is paused.
     */
    public BroadcastReceiver purchaseReceiver = BillingUtil.createPurchaseReceiver(this);
    /**
     * This and the next two receivers are registered in onResume and unregistered in onPause, so
     * their broadcasts are missed while paused.
     */
    public BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MainActivity.showProgress(MainActivity.this);
        }
    };
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MainActivity.this.findViewById(R.id.progress_spinner).setVisibility(View.GONE);
            MainActivity.this.invalidateOptionsMenu();
            MainActivity.refreshFragments(MainActivity.this);
            MainActivity.this.toolbarController.recreateIfThemeChanged();
            // A missing "silent" extra counts as false, so the result message is shown. A missing
            // "success" extra counts as failure and shows the retry message.
            if (!intent.getBooleanExtra("silent", false)) {
                boolean updateSuccessful = intent.getBooleanExtra("success", false);
                int messageId = updateSuccessful ? R.string.data_up_to_date : R.string.error_retry;
                q.makeSnackbar(MainActivity.this.findViewById(R.id.root), messageId, 0, MainActivity.this.toolbarController).g();
            }
        }
    };

    /**
     * Starts at 0, so the first "movie" update always refreshes.
     */
    public long lastMovieRefresh = 0;

    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String updatedParameter = intent.getStringExtra("type");
            switch (updatedParameter) {

            case "settings":
                MainActivity.this.recreate();
                break;
            case "movie":
                // Refresh at most once per second
                long now = new Date().getTime();
                MainActivity activity = MainActivity.this;
                // Example: a refresh at 10000 ms stores 10000. An update at 10800 is dropped, not
                // deferred, and one at 11001 refreshes again.
                if (now > activity.lastMovieRefresh + 1000) {
                    activity.lastMovieRefresh = now;
                    MainActivity.refreshFragments(activity);
                }
                break;
            }
        }
    };

    /**
     * Pager adapter for the two lists. Page count, page titles, fragments and tab views must all
     * agree on positions 0 and 1.
     */
    public class SectionsPagerAdapter extends d.l.a.q {

        public String toWatchTitle;
        public String watchedTitle;

        private MainActivity getOuterActivity() {

            return MainActivity.this;
        }

        public SectionsPagerAdapter(j_2 fm) {

            super(fm);
            Resources resources = MainActivity.this.getResources();
            toWatchTitle = resources.getString(R.string.to_watch);
            watchedTitle = resources.getString(R.string.watched);
        }

        @Override
        public Fragment b(int position) {

            Fragment fragment;
            Bundle args;
            switch (position) {
                // Any position other than 1 falls through to case 0 and gets section 1. Section
                // numbers are 1-based while positions are 0-based.
                default:

                case 0:

                    fragment = new MovieListFragment();
                    args = new Bundle();
                    args.putInt("section_number", 1);
                    fragment.e(args);
                    return fragment;
                case 1:

                    fragment = new MovieListFragment();
                    args = new Bundle();
                    args.putInt("section_number", 2);
                    fragment.e(args);
                    return fragment;
            }
        }

        @Override
        public int a() {

            // Must match the cases handled in b(), a(int) and createTabView.
            return 2;
        }

        @Override
        public CharSequence a(int position) {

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
        public Object a(ViewGroup container, int position) {

            // The fragment fields are set from whatever the superclass returns, not in b(). The
            // rest of the activity reaches the lists only through these fields and checks them for
            // null first.
            Fragment fragment = (Fragment) super.a(container, position);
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

        public View createTabView(int position) {

            // Inflated without a parent because the view is handed to the tab afterwards.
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

    public class TabPageChangeListener extends TabLayout.h_2 {

        private TabPageChangeListener(TabLayout tabLayout) {

            super(tabLayout);
        }

        @Override
        public void b(int position) {

            // The selected tab is drawn at full alpha and the other at half. This matches the
            // initial state set in onCreate.
            super.b(position);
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
        preferences = new SettingsStore(this);
        toolbarController = new ThemeManager(this, preferences);
        toolbarController.applyNoActionBarTheme();
        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy.
        d.q.a.a.a(this).a(purchaseReceiver, new IntentFilter("cinemaniac_purchase_evt"));

        // Connect the billing client
        BillingUtil billingUtil = Cinemaniac.billingUtil;
        Context billingContext = billingUtil.context;
        PurchasesListener purchasesListener = new PurchasesListener(billingUtil);
        // Checked before the client is built, so a missing context throws here instead of failing
        // later.
        if (billingContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        d_2 billingClient = new d_2(true, billingContext, purchasesListener);
        billingUtil.billingClient = billingClient;
        BillingSetupListener setupListener = new BillingSetupListener(billingUtil);
        // The client state is read from its int field. Going by the log messages, 1 means already
        // connecting and 3 means closed for good. Anything else starts a new connection.
        if (billingClient.a()) {
            zzb.zza("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.a(z.l);
        } else {
            int clientState = billingClient.a;
            if (clientState == 1) {
                zzb.zzb("BillingClient", "Client is already in the process of connecting to billing service.");
                setupListener.a(z.d);
            } else if (clientState == 3) {
                zzb.zzb("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupListener.a(z.m);
            } else {
                // The state is set to connecting before binding. Every failure path below puts it
                // back to 0, so a later attempt is not rejected as already connecting.
                billingClient.a = 1;
                c0 broadcastManager = billingClient.d;
                d0 purchasesReceiver = broadcastManager.b;
                Context managerContext = broadcastManager.a;
                IntentFilter purchasesFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag keeps the purchases receiver from being registered twice on the same
                // context.
                if (!purchasesReceiver.b) {
                    managerContext.registerReceiver(purchasesReceiver.c.b, purchasesFilter);
                    purchasesReceiver.b = true;
                }
                zzb.zza("BillingClient", "Starting in-app billing setup.");
                // The connection callback must exist before bindService, because it is what
                // bindService reports to.
                billingClient.g = billingClient.new a(setupListener, null);
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                // Resolution is limited to the Play Store package. The resolved service is then
                // checked again for that package name and for a non-null class name.
                serviceIntent.setPackage("com.android.vending");
                List<ResolveInfo> services = billingClient.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent bindIntent = new Intent(serviceIntent);
                            bindIntent.setComponent(component);
                            bindIntent.putExtra("playBillingLibraryVersion", billingClient.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE.
                            if (billingClient.e.bindService(bindIntent, billingClient.g, 1)) {
                                zzb.zza("BillingClient", "Service was bonded successfully.");
                            } else {
                                zzb.zzb("BillingClient", "Connection to Billing service is blocked.");
                                billingClient.a = 0;
                                zzb.zza("BillingClient", "Billing service unavailable on device.");
                                setupListener.a(z.c);
                            }
                        } else {
                            zzb.zzb("BillingClient", "The device doesn't have valid Play Store.");
                            billingClient.a = 0;
                            zzb.zza("BillingClient", "Billing service unavailable on device.");
                            setupListener.a(z.c);
                        }
                    } else {
                        billingClient.a = 0;
                        zzb.zza("BillingClient", "Billing service unavailable on device.");
                        setupListener.a(z.c);
                    }
                } else {
                    billingClient.a = 0;
                    zzb.zza("BillingClient", "Billing service unavailable on device.");
                    setupListener.a(z.c);
                }
            }
        }

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.b();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarController.applyNavTheme(toolbar);
        a(toolbar);
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("genreSelected")) {
                genreSelected = savedInstanceState.getBoolean("genreSelected");
            }
            if (savedInstanceState.containsKey("selectedGenre")) {
                selectedGenreIndex = savedInstanceState.getInt("selectedGenre");
            }
        }
        navigationController = new NavigationController(this, preferences, toolbar);
        pagerAdapter = new SectionsPagerAdapter(n());
        pagerMovies = (ViewPager) findViewById(R.id.container);
        pagerMovies.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs exist only after setupWithViewPager, so the custom tab views are built and attached
        // afterwards.
        tabLayout.setupWithViewPager(pagerMovies);
        pagerMovies.a(new TabPageChangeListener(tabLayout));
        toWatchTabView = pagerAdapter.createTabView(0);
        watchedTabView = pagerAdapter.createTabView(1);
        TabLayout.g_2 toWatchTab = tabLayout.b(0);
        TabLayout.g_2 watchedTab = tabLayout.b(1);
        // b(int) can return null, so each tab is guarded separately.
        if (toWatchTab != null) {
            toWatchTab.e = toWatchTabView;
            toWatchTab.b();
        }
        if (watchedTab != null) {
            watchedTab.e = watchedTabView;
            watchedTab.b();
        }
        // Page 0 starts selected, so the watched tab starts dimmed, matching
        // TabPageChangeListener.
        watchedTabView.setAlpha(0.5f);
        if (toolbarController.isDarkTheme()) {
            tabLayout.setSelectedTabIndicatorColor(0xFFFFFFFF);
        }
        SettingsStore preferenceStore = preferences;
        new RateDialogTask(preferenceStore, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        new UpdateChecker(this, preferences);
        new Handler().postDelayed(new MainStartRunnable(this), 600);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_actionbuttons, menu);
        // A visible spinner means a sync is running, so refresh is hidden. showProgressSpinner
        // invalidates the menu so this check runs again.
        boolean performingSync = findViewById(R.id.progress_spinner).getVisibility() == View.VISIBLE;
        if (performingSync) {
            menu.findItem(R.id.action_refresh).setVisible(false);
        } else {
            boolean needsUpdate = MovieUpdater.needsUpdate(preferences);
            // When no update is needed the item is only greyed, not disabled. Tapping it still
            // shows the "no need to update" message.
            if (!needsUpdate) {
                MenuItem updateItem = menu.findItem(R.id.action_refresh);
                String updateItemStr = updateItem.getTitle().toString();
                SpannableString updateItemGrayed = new SpannableString(updateItemStr);
                int disabledColor = d.i.f.a.a(this, R.color.disabledText);
                updateItemGrayed.setSpan(new ForegroundColorSpan(disabledColor), 0, updateItemGrayed.length(), 0);
                updateItem.setTitle(updateItemGrayed);
            }
        }
        q.setViewTypeIcon(menu.findItem(R.id.action_change_view), preferences);
        return true;
    }

    @Override
    public void onDestroy() {

        d.q.a.a.a(this).a(purchaseReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:

                boolean needsUpdate = MovieUpdater.needsUpdate(preferences);
                if (needsUpdate) {
                    showUpdateDialog(R.string.question_update_description);
                } else {
                    q.makeSnackbar(findViewById(R.id.root), R.string.data_no_need_to_update, -1, toolbarController).g();
                }

                return true;
            case R.id.action_category:

                SharedPreferences prefs = preferences.prefs;
                // A missing key, or missing prefs, counts as version 2. Only a stored value below
                // 2 forces an update before genres can be chosen.
                int savedDataVersion = prefs == null ? 2 : prefs.getInt("data_version", 2);
                boolean forcedUpdate = false;
                if (savedDataVersion < 2) {
                    forcedUpdate = true;
                }

                if (forcedUpdate) {
                    showUpdateDialog(R.string.question_forced_update_description);
                } else {
                    d.b.k.l_2.a alertBuilder = new d.b.k.l_2.a(this);
                    alertBuilder.b(R.string.menu_discover_select_genre);
                    // An index of -1 leaves no item preselected.
                    alertBuilder.a(R.array.genres, selectedGenreIndex, new MainDialogListener(this));
                    alertBuilder.c(android.R.string.ok, new GenreConfirmListener(this));
                    alertBuilder.a(R.string.cancel, null);
                    boolean hasResettableGenre = genreSelected;
                    // The reset button appears only while a genre filter is active.
                    if (hasResettableGenre) {
                        alertBuilder.b(R.string.reset, new GenreResetListener(this));
                    }
                    d.b.k.l_2 alertDialog = alertBuilder.a();
                    alertDialog.show();
                }
                return true;
            case R.id.action_sort:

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
                    q.fadeOut(pager, 100, 0,
                            new MainRefreshCallback(this));
                }
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onPause() {

        d.q.a.a lbManager = d.q.a.a.a(this);
        // Unregistered here, so while paused the menu and theme can go stale. onResume invalidates
        // the menu and rechecks the theme to catch up.
        lbManager.a(progressReceiver);
        lbManager.a(finishReceiver);
        lbManager.a(updateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        toolbarController.recreateIfThemeChanged();
        invalidateOptionsMenu();
        d.q.a.a lbManager = d.q.a.a.a(this);
        lbManager.a(progressReceiver, new IntentFilter("cinemaniac_be_svc_prog"));
        lbManager.a(finishReceiver, new IntentFilter("cinemaniac_be_svc_fin"));
        lbManager.a(updateReceiver, new IntentFilter("cinemaniac_be_svc_upd"));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("genreSelected", genreSelected);
        outState.putInt("selectedGenre", selectedGenreIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when no drawer was open.
        if (!navigationController.closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    public void onClickFAB(View view) {

        Intent actIntent = new Intent(this, AddMovieActivity.class);
        startActivity(actIntent);
    }

    @Override
    public boolean a(MenuItem item) {

        navigationController.closeDrawerLater(item.getItemId());
        return true;
    }

    public void refreshData() {
        // The new view type is applied to both lists before reloading them.
        int newViewType = preferences.cycleViewType();
        setViewType(newViewType);
        resetFragments();
        q.fadeIn((View) pagerMovies, (Action) null);
    }

    public final void showProgressSpinner() {
        if (progressView == null) {
            // Looked up lazily on first use.
            progressView = (CircularProgressView) findViewById(R.id.progress_spinner);
        }
        // The menu is invalidated only on the hidden-to-visible change, so repeated progress
        // broadcasts do not rebuild it.
        if (progressView.getVisibility() == View.GONE) {
            progressView.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
        }
    }

    /**
     * Unlike refreshFragments, this also scrolls both lists back to the top and rebuilds the menu.
     */
    public final void resetFragments() {
        invalidateOptionsMenu();
        if (isFragmentReady(toWatchFragment)) {
            toWatchFragment.reloadMovies();
            toWatchFragment.layoutManager.h(0);
        }
        if (isFragmentReady(watchedFragment)) {
            watchedFragment.reloadMovies();
            watchedFragment.layoutManager.h(0);
        }
    }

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
     * Fragments count as ready once the pager adapter has stored them; before that the fields are
     * null.
     */
    public final boolean isFragmentReady(MovieListFragment fragment) {
        return fragment != null;
    }

    public static void showProgress(MainActivity activity) {

        activity.showProgressSpinner();
    }

    public void onCounterUpdate(int target, int count) {

        updateCounter(target, count);
    }

    /**
     * Type 1 is the to-watch tab and 2 the watched tab, matching the section numbers. The counter
     * is hidden when "view_count" is off or unset, or when the count is 0 or less.
     */
    public void updateCounter(int type, int count) {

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
        if (!viewUpdated) {
            // Tab views not ready yet, retry shortly
            final Handler uiHandler = new Handler();
            uiHandler.postDelayed(new CounterUpdateRunnable(this, type, count), 5);
        }
    }

    public void hideFab() {

        fab.f();
    }

    public final void showUpdateDialog(int descriptionId) {

        d.b.k.l_2.a dialogBuilder = new d.b.k.l_2.a(this);
        dialogBuilder.b(R.string.question_update);
        AlertController.b dialogParams = dialogBuilder.a;
        // The description is written straight into the builder's parameters from the given string
        // resource.
        dialogParams.h = dialogParams.a.getText(descriptionId);
        dialogBuilder.c(R.string.yes, new MainOptionListener(this));
        dialogBuilder.a(R.string.no, null);
        d.b.k.l_2 alertDialog = dialogBuilder.a();
        alertDialog.show();
    }

    public void onGenreSelected(DialogInterface dialog, int which) {

        selectedGenreIndex = which;
    }

    public void onGenreConfirmed(DialogInterface dialog, int which) {
        // -1 means nothing was picked, so confirming changes nothing. genres_id must run parallel
        // to genres, same order and length, or the lookup picks the wrong id or goes out of
        // bounds.
        if (selectedGenreIndex != -1) {
            genreSelected = true;
            int[] genreIds = getResources().getIntArray(R.array.genres_id);
            int currentGenreId = genreIds[selectedGenreIndex];
            setGenreFilter(String.valueOf(currentGenreId));
            // Re-applies the stored view type, defaulting to 0, before the lists reload with the
            // new filter.
            int currentView = preferences.prefs == null ? 0 :
                    preferences.prefs.getInt("view_type", 0);
            setViewType(currentView);
            resetFragments();
        }
    }

    public void onGenreReset(DialogInterface dialog, int which) {
        // Both flags are cleared, so the next genre dialog has no preselection and no reset
        // button.
        genreSelected = false;
        selectedGenreIndex = -1;
        setGenreFilter("");
        int currentView = preferences.prefs == null ? 0 :
                preferences.prefs.getInt("view_type", 0);
        setViewType(currentView);
        resetFragments();
    }

    public final void setGenreFilter(String newGenre) {
        if (isFragmentReady(toWatchFragment)) {
            toWatchFragment.genre = newGenre;
        }
        if (isFragmentReady(watchedFragment)) {
            watchedFragment.genre = newGenre;
        }
    }

    public void onUpdateConfirmed(DialogInterface dialog, int which) {

        int networkType = q.getNetworkType((Context) this);
        // A result of 0 shows the no-internet message instead of starting a sync.
        if (networkType == 0) {
            q.makeSnackbar(findViewById(R.id.root),
                            R.string.fui_no_internet, 0, toolbarController).g();
        } else {
            // The spinner is shown before the request is queued, so the refresh item disappears at
            // once.
            showProgressSpinner();
            l_2.a(this).a(SyncService.createRequest(3, true));
        }
    }
}
