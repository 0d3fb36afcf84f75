package it.obrivan.moviestowatch;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import app.backup.BackupManager;
import app.backup.BillingUtil;
import app.backup.IconArrayAdapter;
import app.backup.SettingsStore;
import app.backup.ThemeManager;
import app.movies.sync.MovieUtils;
import app.movies.ui.SettingsClickListener;
import app.movies.ui.SettingsClickListener2;
import app.movies.ui.SettingsClickListener3;
import app.movies.ui.SettingsCoverSizeListener;
import app.movies.ui.SettingsConfirmListener;
import app.movies.ui.SettingsDialogClickListener;
import app.movies.ui.SettingsDialogClickListener2;
import app.movies.ui.SettingsCoverSizeSaveListener;
import app.movies.ui.SettingsDialogListener;
import app.movies.ui.SettingsBackupListener;
import app.movies.ui.SettingsDismissListener;
import app.movies.ui.SettingsItemCancelListener;
import app.movies.ui.SettingsItemClickListener;
import app.movies.ui.SettingsItemDialogListener;
import app.movies.ui.SettingsMapDialogListener;
import app.util.AppUtils;
import app.auth.AccountManager;
import app.auth.AuthManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The settings screen: the options that SettingsStore keeps, the colour theme (pro), backup and
 * restore of the lists, and sign-out.
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * The cover widths offered, in the order of R.array.cover_sizes; 780 is the default.
     */
    public static final int[] COVER_SIZES = {300, 500, 780, 1280};

    public SettingsStore settings;
    public ThemeManager themeManager;
    public AuthManager authManager;
    public SettingsItemHandler themeHandler;
    public ProgressDialog progressDialog;
    /**
     * The cover size ticked in the open dialog; it is saved on OK.
     */
    public int coverSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new SettingsStore(this);
        themeManager = new ThemeManager(this, settings);
        themeManager.applyColorTheme();
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        authManager = new AuthManager();
        themeHandler = new SettingsItemHandler();

        for (int id : new int[]{R.id.display_original_titles, R.id.include_adult, R.id.view_count, R.id.show_saved_movies}) {
            SwitchCompat option = findViewById(id);
            option.setChecked(settings.prefs.getBoolean((String) option.getTag(), false));
            option.setOnClickListener(new SettingsClickListener(this));
        }
        findViewById(R.id.theme).setOnClickListener(new SettingsClickListener3(this));
        findViewById(R.id.cover_size).setOnClickListener(new SettingsClickListener3(this));
        findViewById(R.id.backup).setOnClickListener(new SettingsClickListener2(this));
        View signOut = findViewById(R.id.sign_out);
        signOut.setOnClickListener(new SettingsClickListener2(this));
        // Only a signed-in user has an account to leave.
        signOut.setVisibility(authManager.isSignedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * A switch was flipped: the setting its tag names follows, and the backend hears of it.
     */
    public void onViewClick(View view) {
        SwitchCompat option = (SwitchCompat) view;
        settings.saveBoolean((String) option.getTag(), option.isChecked(), true);
    }

    public void onSettingClick(View view) {
        if (view.getId() == R.id.theme) {
            themeHandler.show();
            return;
        }
        coverSize = settings.prefs.getInt("cover_size", 780);
        new AlertDialog.Builder(this).setTitle(R.string.pref_cover_size)
                .setSingleChoiceItems(R.array.cover_sizes, Math.max(-1, Arrays.binarySearch(COVER_SIZES, coverSize)),
                        new SettingsCoverSizeListener(this, COVER_SIZES))
                .setPositiveButton(android.R.string.ok, new SettingsCoverSizeSaveListener(this, "cover_size"))
                .setNegativeButton(android.R.string.cancel, new SettingsDismissListener(this))
                .show();
    }

    /**
     * A cover size was ticked; value holds the sizes in the order of the list.
     */
    public void onSettingsClick(Object value, DialogInterface dialog, int which) {
        coverSize = ((int[]) value)[which];
    }

    /**
     * OK on the cover sizes: value is the setting's key. The lists take it when they load again.
     */
    public void onSettingsDialogClick(Object value, DialogInterface dialog, int which) {
        settings.saveInt((String) value, coverSize, true);
    }

    public void onDismissDialogClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public void handleClick(View view) {
        if (view.getId() == R.id.sign_out) {
            new AlertDialog.Builder(this).setTitle(R.string.are_you_sure).setMessage(R.string.logout_message)
                    .setNegativeButton(android.R.string.cancel, new SettingsDismissListener(this))
                    .setPositiveButton(android.R.string.ok, new SettingsConfirmListener(this))
                    .show();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The backups are kept in the shared storage; once allowed, a new tap goes on.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.pref_backup)
                    .setAdapter(new IconArrayAdapter(this, getResources().getStringArray(R.array.backup_actions),
                            new Integer[]{R.drawable.ic_backup_24dp, R.drawable.ic_restore_24dp}), new SettingsBackupListener(this))
                    .show();
        }
    }

    /**
     * The backup chooser: 0 backs up now, 1 lists the backups to restore from.
     */
    public void handleDialogClick(DialogInterface dialog, int which) {
        if (which == 0) {
            // Written aside first, so that a failed backup leaves the last good one whole.
            File temp = new File(MovieUtils.tempBackupFile);
            temp.getParentFile().mkdirs();
            int result;
            try {
                result = new BackupManager(this).exportBackup(new PrintWriter(temp));
            } catch (FileNotFoundException e) {
                result = -6;
            }
            boolean saved = result == 1 && temp.renameTo(new File(MovieUtils.backupFile));
            showMessage(saved ? R.string.backup_saved : R.string.backup_failed);
            return;
        }
        Map<Integer, File> backups = new HashMap<>();
        List<String> names = new ArrayList<>();
        File[] files = new File(MovieUtils.baseDir).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".bak")) {
                    backups.put(names.size(), file);
                    names.add(file.getName());
                }
            }
        }
        if (names.isEmpty()) {
            showMessage(R.string.backup_none);
            return;
        }
        new AlertDialog.Builder(this).setTitle(R.string.backup_choose)
                .setItems(names.toArray(new String[0]), new SettingsMapDialogListener(this, backups))
                .show();
    }

    /**
     * A backup was chosen from the list; values maps each position to its file.
     */
    public void onMapDialogClick(Map values, DialogInterface dialog, int which) {
        File file = (File) values.get(which);
        new AlertDialog.Builder(this).setTitle(file.getName()).setMessage(R.string.backup_restore_message)
                .setNegativeButton(android.R.string.cancel, new SettingsDismissListener(this))
                .setPositiveButton(R.string.backup_restore, new SettingsDialogClickListener2(this, file))
                .show();
    }

    /**
     * Restores the lists and settings from the file. A file that is not this app's backup is
     * refused, and the lists stay as they were.
     */
    public void onFileDialogClick(File file, DialogInterface dialog, int which) {
        int result;
        try {
            result = new BackupManager(this).importBackup(AppUtils.readJsonFile(file.getPath()), true);
        } catch (IOException | JSONException e) {
            result = -2;
        }
        if (result != 1) {
            showMessage(R.string.backup_invalid);
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.backup_restored).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new SettingsDialogListener(this))
                .show();
    }

    /**
     * After a restore: the app starts again with the restored lists, settings and theme.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        AppUtils.restartApp(this);
    }

    /**
     * Sign-out confirmed: what is not yet sent goes to the backend, and only then are the account
     * and the local data left.
     */
    public void handleConfirmClick(DialogInterface dialog, int which) {
        if (!AppUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.error_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();
        new AccountManager(this, signedOut -> {
            progressDialog.dismiss();
            if (signedOut) {
                AppUtils.restartApp(this);
            } else {
                Toast.makeText(this, R.string.pref_auto_sync_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showMessage(int resId) {
        AppUtils.makeSnackbar(findViewById(R.id.root), resId, Snackbar.LENGTH_LONG, themeManager).show();
    }

    /**
     * The theme picker: a colour, then light or dark. Without pro it offers pro instead.
     */
    public class SettingsItemHandler {

        public void show() {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.pref_theme)
                    .setNegativeButton(android.R.string.cancel, new SettingsItemCancelListener(this));
            if (BillingUtil.isProUnlocked(SettingsActivity.this)) {
                builder.setItems(R.array.theme_colours, new SettingsItemClickListener(this));
            } else {
                builder.setMessage(R.string.pref_theme_pro).setPositiveButton(R.string.nav_pro, new SettingsDialogClickListener(this));
            }
            builder.show();
        }

        /**
         * A colour was chosen: which is its position in R.array.theme_colours.
         */
        public void onItemClick(DialogInterface dialog, int which) {
            new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.pref_theme_shade)
                    .setItems(R.array.theme_shades, new SettingsItemDialogListener(this, which))
                    .setNegativeButton(android.R.string.cancel, new SettingsItemCancelListener(this))
                    .show();
        }

        /**
         * ThemeManager's index: the light variant of each colour, and the dark one after it.
         */
        public void onItemDialogClick(int index, DialogInterface dialog, int which) {
            settings.saveInt("theme", index * 2 + which, true);
            themeManager.recreateIfThemeChanged();
        }

        public void onItemCancel(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

        /**
         * "Get Pro": the purchase starts; pro unlocks only when the store reports it.
         */
        public void onDialogClick(DialogInterface dialog, int which) {
            Cinemaniac.billing.launchPurchase(SettingsActivity.this);
        }
    }
}
