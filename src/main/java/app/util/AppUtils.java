package app.util;

import android.accounts.Account;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.GetTokenResult;

import androidx.appcompat.widget.TintTypedArray;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.firebase.auth.FirebaseUser;

import app.backup.Action;
import app.backup.ActionCallback;
import app.backup.BooleanCallback;
import app.backup.DismissCallback;
import app.backup.AnimationEndListener;
import app.backup.FadeOutListener;
import app.backup.IntCallback;
import app.backup.JsonCallback;
import app.backup.ValueFormatException;
import app.backup.SettingsStore;
import app.backup.StringPairCallback;
import app.backup.TextFadeListener;
import app.backup.ThemeManager;
import app.widgets.media.GlideRequests;
import app.db.DatabaseException;
import app.db.MovieDatabase;
import app.db.MoviesDbHelper;
import app.network.ApiClient;
import app.auth.AuthManager;

import it.obrivan.moviestowatch.R;
import it.obrivan.moviestowatch.SplashActivity;
import it.obrivan.moviestowatch.SyncService;
import it.obrivan.moviestowatch.backend.FCMService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class
 */
public class AppUtils {


    /**
     * Cached answer of isWatch. It stays null until the first call computes it, and after that the
     * package manager is not asked again for the rest of the process.
     */
    public static Boolean isWatchDevice;

    /**
     * Returns true only on API 20 or later when the package manager reports the watch feature. The
     * result is stored in isWatchDevice on the first call, so later calls return that value and
     * ignore the context they are given.
     */
    @TargetApi(20)
    public static boolean isWatch(Context context) {
        if (isWatchDevice == null) {
            // The && short-circuits, so hasSystemFeature is never called below API 20.
            isWatchDevice = isApi20OrLater() && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WATCH);
        }
        return isWatchDevice;
    }

    public static Boolean isEnabledCache;
    /**
     * Cached result of the "cn.google" feature check made by isCnWatchCompatible; null until that
     * check first runs on API 24 or later.
     */
    public static Boolean isCnDevice;

    /**
     * Case by case: a non-watch gives false. A watch below API 24 gives true without any feature
     * check. On API 24 or later, the result is true only when the "cn.google" feature is present
     * and the SDK is below 26, which leaves API 24 and 25 as the only levels in that branch that
     * can return true.
     */
    @TargetApi(26)
    public static boolean isCnWatchCompatible(Context context) {
        if (!isWatch(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            if (isCnDevice == null) {
                isCnDevice = isApi21OrLater() && context.getPackageManager().hasSystemFeature("cn.google");
            }
            if (!isCnDevice || isApi26OrLater()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear interpolation: t = 0 gives a, t = 1 gives b, and t = 0.25 between 0 and 8 gives 2. t
     * is not clamped, so values outside 0..1 extrapolate past the endpoints.
     */
    public static float lerp(float a, float b, float t) {
        return (1 - t) * a + t * b;
    }

    /**
     * Scales blendColor's own alpha by ratio and draws the result over backgroundColor. For
     * example, an opaque blend color with ratio 0.5 gets alpha Math.round(127.5) = 128 before
     * compositing. Ratio 0 makes the overlay fully transparent, which leaves the background color.
     */
    public static int blendColor(int backgroundColor, int blendColor, float ratio) {
        int scaledColor = androidx.core.graphics.ColorUtils.setAlphaComponent(blendColor, Math.round(Color.alpha(blendColor) * ratio));
        return androidx.core.graphics.ColorUtils.compositeColors(scaledColor, backgroundColor);
    }

    /**
     * Euclidean distance between the two points via Math.hypot; (0,0) to (3,4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Converts Dips value into Pixels
     * @param context current activity context
     * @param dip dips
     * @return pixels
     */
    public static float dipToPx(Context context, int dip) {

        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return dip * scale;

    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Unlike dipToPx, this reads the system resources rather than a context and rounds to the
     * nearest whole pixel. densityDpi / 160 is the scale factor, so on a 480 dpi screen the factor
     * is 3 and 4 dp becomes 12 px.
     */
    public static int dpToPixels(float dpValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int px = Math.round(dpValue * (metrics.densityDpi / 160f));
        return px;
    }

    /**
     * Returns 1 for Wi-Fi, 2 for mobile data, and 0 both when there is no active network and when
     * the active network is of any other type.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI)
                return 1;
            else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                return 2;
        }
        return 0;
    }

    /**
     * The result is the sum minus 576; for example, init 100 and add 500 give 24. The loop's step
     * is 13824, which is 2·24·24·12.
     */
    public static int normalizeValue(int init, int add) {
        long bigValue = add + init - 576;
        while (bigValue > Integer.MAX_VALUE)
            bigValue -= 2 * 24 * 24 * 12;
        return (int) bigValue;
    }

    // Data Matrix encoding: picks the cheapest encodation mode for the following characters
    public static int lookAheadTest(CharSequence message, int startPos, int currentMode) {
        // With no characters left from startPos, there is nothing to compare, so the current mode
        // is kept.
        if (startPos >= message.length()) {
            return currentMode;
        }
        // Index 0 tracks ASCII, 1 C40 (space, digits, upper case), 2 Text (space, digits, lower
        // case), 3 X12, 4 EDIFACT and 5 Base 256, matching the character classes tested below.
        // Each entry is the running codeword cost of encoding everything read so far in that mode.
        float[] charCounts;
        // Starting from ASCII, staying costs nothing, a switch into any other mode costs 1, and
        // Base 256 costs 1.25.
        if (currentMode == 0) {
            charCounts = new float[]{0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.25F};
        } else {
            // Starting from another mode, ASCII costs 1 and the other modes cost 2, Base 256 costs
            // 2.25, and the current mode costs 0 once the next line zeroes it.
            charCounts = new float[]{1.0F, 2.0F, 2.0F, 2.0F, 2.0F, 2.25F};
            charCounts[currentMode] = 0.0F;
        }
        int charsProcessed = 0;
        while (true) {
            int position = startPos + charsProcessed;
            // The whole message has been read: pick the cheapest mode by rounded-up cost. ASCII
            // wins if it ties for the minimum. Otherwise a mode that is the only minimum is taken
            // in the order Base 256, EDIFACT, Text, X12, and anything else falls back to C40. For
            // "AB" from ASCII, the costs round to ASCII 2, C40 3, Text 4, X12 3, EDIFACT 3 and
            // Base 256 4, so ASCII is returned.
            if (position == message.length()) {
                byte[] mins = new byte[6];
                int[] intCharCounts = new int[6];
                // The return value is the smallest ceiling; intCharCounts receives each ceiling,
                // and mins flags every mode that hits the minimum.
                int min = findMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, mins);
                int minCount = 0;
                for (int i = 0; i < 6; i++) {
                    minCount += mins[i];
                }
                if (intCharCounts[0] == min) {
                    return 0;
                }
                if (minCount == 1 && mins[5] > 0) {
                    return 5;
                }
                if (minCount == 1 && mins[4] > 0) {
                    return 4;
                }
                if (minCount == 1 && mins[2] > 0) {
                    return 2;
                }
                if (minCount == 1 && mins[3] > 0) {
                    return 3;
                }
                return 1;
            }
            char c = message.charAt(position);
            charsProcessed++;
            // Digits add half a codeword each, since two digits share one ASCII codeword. Before
            // any other character, the count is rounded up so a digit left without a partner still
            // takes a whole codeword. For "1A": 0.5, then ceil to 1, plus 1, gives 2.
            if (isDigit(c)) {
                charCounts[0] += 0.5F;
            } else if (isExtendedAscii(c)) {
                charCounts[0] = (float) Math.ceil(charCounts[0]);
                charCounts[0] += 2.0F;
            } else {
                charCounts[0] = (float) Math.ceil(charCounts[0]);
                charCounts[0] += 1.0F;
            }
            // C40 adds 2/3 for its basic set (2 codewords per 3 characters). Extended characters
            // cost 8/3 and all other characters cost 4/3.
            if (c == ' ' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')) {
                charCounts[1] += 0.6666667F;
            } else if (isExtendedAscii(c)) {
                charCounts[1] += 2.6666667F;
            } else {
                charCounts[1] += 1.3333334F;
            }
            // Text is scored the same way as C40, except that lower case letters take the cheap
            // rate instead of upper case.
            if (c == ' ' || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z')) {
                charCounts[2] += 0.6666667F;
            } else if (isExtendedAscii(c)) {
                charCounts[2] += 2.6666667F;
            } else {
                charCounts[2] += 1.3333334F;
            }
            // X12 adds 2/3 only for its native set. Extended characters cost 13/3 and all other
            // characters cost 10/3.
            if (isNativeX12(c)) {
                charCounts[3] += 0.6666667F;
            } else if (isExtendedAscii(c)) {
                charCounts[3] += 4.3333335F;
            } else {
                charCounts[3] += 3.3333333F;
            }
            // EDIFACT adds 3/4 for characters from space to '^'. Extended characters cost 17/4 and
            // all other characters cost 13/4.
            if (c >= ' ' && c <= '^') {
                charCounts[4] += 0.75F;
            } else if (isExtendedAscii(c)) {
                charCounts[4] += 4.25F;
            } else {
                charCounts[4] += 3.25F;
            }
            // Base 256 always costs one codeword per character, whatever the character.
            charCounts[5] += 1.0F;
            // After at least four characters, the loop tries to decide early on each step instead
            // of reading to the end.
            if (charsProcessed >= 4) {
                int[] intCharCounts = new int[6];
                byte[] mins = new byte[6];
                findMinimums(charCounts, intCharCounts, Integer.MAX_VALUE, mins);
                int minCount = 0;
                for (int i = 0; i < 6; i++) {
                    minCount += mins[i];
                }
                // ASCII is chosen early only when its rounded cost is strictly below every other
                // mode; a tie does not decide it.
                if (intCharCounts[0] < intCharCounts[5] && intCharCounts[0] < intCharCounts[1]
                        && intCharCounts[0] < intCharCounts[2] && intCharCounts[0] < intCharCounts[3]
                        && intCharCounts[0] < intCharCounts[4]) {
                    return 0;
                }
                // This branch runs when Base 256 is no cheaper than ASCII and at least one of C40,
                // Text, X12 or EDIFACT is among the minimums. Otherwise the method falls out to
                // Base 256.
                if (intCharCounts[5] >= intCharCounts[0] && mins[1] + mins[2] + mins[3] + mins[4] != 0) {
                    if (minCount == 1 && mins[4] > 0) {
                        return 4;
                    }
                    if (minCount == 1 && mins[2] > 0) {
                        return 2;
                    }
                    if (minCount == 1 && mins[3] > 0) {
                        return 3;
                    }
                    // C40 needs a margin of more than one codeword over ASCII, Base 256, EDIFACT
                    // and Text before it can win here.
                    if (intCharCounts[1] + 1 < intCharCounts[0] && intCharCounts[1] + 1 < intCharCounts[5]
                            && intCharCounts[1] + 1 < intCharCounts[4] && intCharCounts[1] + 1 < intCharCounts[2]) {
                        if (intCharCounts[1] < intCharCounts[3]) {
                            return 1;
                        }
                        // When C40 and X12 tie, the scan ahead decides. Reaching an X12 terminator
                        // or separator before any non-X12 character picks X12. A non-X12
                        // character, or the end of the message, picks C40.
                        if (intCharCounts[1] == intCharCounts[3]) {
                            for (int p = startPos + charsProcessed + 1; p < message.length(); p++) {
                                char next = message.charAt(p);
                                if (isX12TermSep(next)) {
                                    return 3;
                                }
                                if (!isNativeX12(next)) {
                                    break;
                                }
                            }
                            return 1;
                        }
                    }
                    // No mode has won yet, so the next character is read. The loop only ends
                    // through a return, and reaching the end of the message always returns.
                    continue;
                }
                // Base 256 is chosen when it is strictly cheaper than ASCII, or when none of the
                // four character-set modes is among the minimums.
                return 5;
            }
        }
    }

    /**
     * Rounds each cost up into intCharCounts and keeps a running minimum, starting from the min
     * argument (callers pass Integer.MAX_VALUE). mins is cleared whenever a smaller value appears,
     * so in the end it flags only the modes equal to the final minimum. Costs {2, 3, 2, 4, 3, 4}
     * give min 2 and mins {1,0,1,0,0,0}.
     */
    public static int findMinimums(float[] charCounts, int[] intCharCounts, int min, byte[] mins) {
        Arrays.fill(mins, (byte) 0);
        for (int i = 0; i < 6; i++) {
            intCharCounts[i] = (int) Math.ceil(charCounts[i]);
            int current = intCharCounts[i];
            if (min > current) {
                Arrays.fill(mins, (byte) 0);
                min = current;
            }
            if (min == current) {
                mins[i]++;
            }
        }
        return min;
    }

    /* --- THEMING UTILITIES --- */

    public static PorterDuff.Mode toPorterDuffMode(int mode, PorterDuff.Mode defaultMode) {
        // Maps integer mode codes to PorterDuff modes. Any code not listed, such as 7, returns
        // defaultMode.
        switch (mode) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }

    /**
     * Returns null when there is no tint or no mode, so no filter is applied. The color is the one
     * the list holds for the drawable's current state, or transparent when nothing matches, so the
     * filter has to be rebuilt whenever that state changes.
     */
    public static PorterDuffColorFilter createTintFilter(
            Drawable drawable, ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
        return new PorterDuffColorFilter(color, tintMode);
    }

    /**
     * If the attribute points to a resource, it is resolved through AppCompatResources first. A
     * missing value, a literal color (resource id 0) or a null result falls back to the
     * TypedArray's own lookup. An attribute set to an inline "#ff0000", for example, takes the
     * fallback path.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            final int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value =
                        androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, applied to drawables: the AppCompat resolution is
     * tried first, then the TypedArray's own getDrawable.
     */
    public static Drawable getDrawableAttr(Context context, TypedArray a, int index) {
        if (a.hasValue(index)) {
            final int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                Drawable value =
                        androidx.appcompat.content.res.AppCompatResources.getDrawable(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getDrawable(index);
    }

    /**
     * Same two-step lookup as getColorStateList, for the AppCompat TintTypedArray wrapper.
     */
    public static ColorStateList getColorStateListCompat(Context context, TintTypedArray a, int index) {
        if (a.hasValue(index)) {
            final int resourceId = a.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList value =
                        androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, resourceId);
                if (value != null) {
                    return value;
                }
            }
        }
        return a.getColorStateList(index);
    }

    /**
     * Returns the raw data field of the resolved attribute whatever its type, or defaultValue when
     * the theme does not define the attribute.
     */
    public static int getThemeInt(Context context, int id, int defaultValue) {
        TypedValue value = resolveThemeValue(
                context, id);
        return value != null ? value.data : defaultValue;
    }

    /**
     * Only a value typed as boolean counts. Unresolved attributes, or attributes of any other type
     * such as an integer 1, return defaultValue.
     */
    public static boolean resolveThemeBoolean(Context context, int id, boolean defaultValue) {
        TypedValue value = resolveThemeValue(context, id);
        if (value != null && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /**
     * Passing true follows references through to the final value. A null return means the current
     * theme does not define the attribute.
     */
    public static TypedValue resolveThemeValue(Context context, int id) {
        TypedValue value = new TypedValue ();
        boolean resolved = context.getTheme().resolveAttribute(
                id, value, true );
        return resolved ? value : null;
    }

    /**
     * Fails fast with an IllegalArgumentException that names the caller and the attribute's
     * resource name. When the attribute resolves, its raw data is returned without a type check.
     */
    public static int getRequiredThemeValue(Context context, int id, String callingClass) {
        final TypedValue theme = resolveThemeValue(context, id);
        if (theme == null) {
            throw new IllegalArgumentException(String.format("%1$s requires a value for " +
                    "the %2$s attribute to be set in your app theme. You can either set the attribute in " +
                    "your theme or update your theme to inherit from Theme.MaterialComponents (or a " +
                    "descendant).", callingClass, context.getResources().getResourceName(id)));
        }
        return theme.data;
    }

    /**
     * Uses the view's context, and the view's canonical class name as the caller named in the
     * error message.
     */
    public static int getRequiredThemeValue(View view, int id) {
        return getRequiredThemeValue(view.getContext(), id, view.getClass().getCanonicalName());
    }

    /* --- END OF THEMING UTILITIES --- */


    public static Snackbar makeSnackbar(View v, int resId, int duration, ThemeManager themeManager) {
        // Only the dark theme changes the background, to a fixed color; otherwise Snackbar's
        // default styling is left untouched.
        Snackbar snackbar = Snackbar.make(v, resId, duration);
        if (themeManager.isDarkTheme())
            snackbar.getView().setBackgroundColor(0xFF484848);
        return snackbar;
    }

    /**
     * Same as makeSnackbar, but takes literal text instead of a string resource id.
     */
    public static Snackbar makeSnackbarWithText(View v, CharSequence text, int timeout, ThemeManager themeManager) {
        Snackbar snackbar = Snackbar.make(v, text, timeout);
        if (themeManager.isDarkTheme())
            snackbar.getView().setBackgroundColor(0xFF484848);
        return snackbar;
    }

    /**
     * Sets the icon matching the stored view type
     * @param item Item
     * @param sp Settings Prefs
     */
    public static void setViewTypeIcon(MenuItem item, SettingsStore sp) {
        // Returns silently if either argument is null. A missing preference store counts as view
        // type 0. The mapping is 0 normal grid, 1 small grid, 2 list and 3 cards, and unknown
        // values use the normal grid icon through the default label.
        if (item == null || sp == null)
            return;
        int viewType = 0;
        SharedPreferences prefs = sp.prefs;
        if (prefs != null) {
            viewType = prefs.getInt("view_type", 0);
        }
        switch (viewType) {
            default:
            case 0:
                item.setIcon(R.drawable.ic_view_grid_normal_24dp);
                break;
            case 1:
                item.setIcon(R.drawable.ic_view_grid_small_24dp);
                break;
            case 2:
                item.setIcon(R.drawable.ic_view_list_24dp);
                break;
            case 3:
                item.setIcon(R.drawable.ic_view_cards_24dp);
                break;
        }
    }

    /**
     * try to get current locale
     * @param c Context
     * @return Locale instance
     */
    public static Locale getCurrentLocale(Context c){
        // On API 24 and later, the first entry of the configured locale list is returned. Earlier
        // versions only have the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return c.getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return c.getResources().getConfiguration().locale;
        }
    }

    /**
     * Formats a number with one decimal, dropping a trailing zero decimal
     * @param d Double
     * @return formatted number
     */
    public static String formatDecimal(double d) {
        // Rounds to one decimal in the default locale. When the last character is '0', the last
        // two characters (separator and zero) are removed. 7.0 gives "7", 10.0 gives "10", 6.84
        // gives "6.8", and with a comma locale "7,0" still becomes "7".
        String voteString = String.format(Locale.getDefault(), "%.1f", d);
        if (voteString.charAt(voteString.length() - 1) == '0') {
            return voteString.substring(0, voteString.length() - 2);
        } else {
            return voteString;
        }
    }

    /**
     * Casts the manager that Glide.with returns; the cast throws ClassCastException if that
     * manager is not a GlideRequests.
     */
    public static GlideRequests getGlideRequests(Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    /**
     * Projects only the "_data" column and returns its value from the first row. A null cursor or
     * an empty result gives null. The finally block closes the cursor even when
     * getColumnIndexOrThrow throws because the column is missing.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Subtracts the two instants and reads the difference as a date counted from the 1970 epoch:
     * years past 1970, a zero-based month, and day of month minus one. A 40-day gap, for example,
     * reads as months 1 and days 9 (31 days of January plus 9). A target date before the current
     * one gives a negative figure and throws ValueFormatException.
     */
    public static String formatRelativeDate(Context c, String strDate, String strCurrentDate) throws ValueFormatException {
        Calendar d1 = parseCalendar(strDate);
        Calendar d2 = parseCalendar(strCurrentDate);
        d2.setTimeInMillis(d2.getTimeInMillis() - d1.getTimeInMillis());
        int years = d2.get(Calendar.YEAR) - 1970;
        int months = d2.get(Calendar.MONTH);
        int days = d2.get(Calendar.DAY_OF_MONTH) - 1;
        if (years < 0 || (years + months) < 0 || (years + months + days) < 0) {
            throw new ValueFormatException("Data nel passato");
        }
        // A zero gap returns the "today" string and a one-day gap returns the "tomorrow" string;
        // larger gaps build an "in ..." phrase below.
        if (years == 0 && months == 0) {
            if (days == 0) {
                return c.getString(R.string.today);
            } else if (days == 1) {
                return c.getString(R.string.tomorrow);
            }
        }
        String out = c.getString(R.string.in) + " ";
        // Past two years, only the year count is shown. With one or two years and some months, the
        // result is years and months. With one or two years and zero months, a conjunction is
        // appended and the day count follows below.
        if (years > 0) {
            out += c.getResources().getQuantityString(R.plurals.years, years, years);
            if (years > 2) {
                return out;
            }
            if (months > 0) {
                out += " " + c.getString(R.string.conjunction) + " " + c.getResources().getQuantityString(R.plurals.months, months, months);
                return out;
            }
            out += " " + c.getString(R.string.conjunction) + " ";
        }
        // Months and days are joined with the conjunction. Months alone or days alone are returned
        // without it.
        if (months > 0) {
            if (days > 0) {
                out += c.getResources().getQuantityString(R.plurals.months, months, months) + " " + c.getString(R.string.conjunction) + " " + c.getResources().getQuantityString(R.plurals.days, days, days);
                return out;
            }
            out += c.getResources().getQuantityString(R.plurals.months, months, months);
            return out;
        }
        if (days > 0) {
            out += c.getResources().getQuantityString(R.plurals.days, days, days);
            return out;
        }
        return "";
    }

    /**
     * Formats as day, full month name and four-digit year in the default locale. The input must
     * follow parseCalendar's fixed layout.
     */
    public static String formatDateString(String stringDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        return format.format(parseCalendar(stringDate).getTimeInMillis());
    }

    // expects dates laid out as yyyy-MM-dd
    public static Calendar parseCalendar(String strDate) {
        // Reads fixed positions 0–3, 5–6 and 8–9, so the separators are never checked. A shorter
        // string throws StringIndexOutOfBoundsException and non-digits throw
        // NumberFormatException. The month is stored minus one because Calendar months are
        // zero-based, so "03" is stored as 2. Time of day and time zone stay those of the moment
        // of the call.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.YEAR, Integer.parseInt(strDate.substring(0, 4)));
        date.set(Calendar.MONTH, Integer.parseInt(strDate.substring(5, 7)) - 1);
        date.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDate.substring(8, 10)));
        return date;
    }

    /**
     * A cleared UTC calendar sits at the epoch with every field unset, ready for set calls.
     */
    public static Calendar getUtcCalendar() {
        return getUtcCalendar(null);
    }

    /**
     * Copies only the instant of src, so the fields are re-read in UTC. A null src gives a cleared
     * calendar.
     */
    public static Calendar getUtcCalendar(Calendar src) {
        Calendar cal = Calendar.getInstance(getUtcTimeZone());
        if (src == null) {
            cal.clear();
        } else {
            cal.setTimeInMillis(src.getTimeInMillis());
        }
        return cal;
    }

    public static java.util.TimeZone getUtcTimeZone() {
        return java.util.TimeZone.getTimeZone("UTC");
    }

    /**
     * Reads year, month and day of the instant in UTC and sets them on a cleared UTC calendar,
     * which gives midnight UTC. The UTC date can differ from the local date: 01:00 local time in a
     * UTC+2 zone is 23:00 UTC, so the result is midnight of the previous UTC day.
     */
    public static Calendar startOfDay(Calendar c_date) {
        Calendar utc = getUtcCalendar(c_date);
        Calendar cal = getUtcCalendar();
        cal.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return cal;
    }

    /**
     * Midnight UTC of the current UTC date, computed through startOfDay.
     */
    public static Calendar today() {
        return startOfDay(Calendar.getInstance());
    }

    /**
     * Null input gives null. DEFAULT pads the output and inserts a newline every 76 characters,
     * plus a trailing newline.
     */
    public static String encodeBase64(byte[] input) {
        if (input == null) {
            return null;
        }
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_WRAP leaves out every newline; the
     * padding is kept.
     */
    public static String encodeBase64UrlSafe(byte[] input) {
        if (input == null) {
            return null;
        }
        return Base64.encodeToString(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Expects JSON Lines: one complete JSON object per line. Closing the reader is left to
     * readJsonLines.
     */
    public static List<JSONObject> readJsonFile(String filePath) throws IOException, JSONException {
        FileReader fileReader = new FileReader(filePath);

        BufferedReader reader = new BufferedReader(fileReader);
        return readJsonLines(reader);
    }

    /**
     * Each line must parse as a JSON object. An empty line or a bare array throws JSONException,
     * and the objects already read are then dropped. The finally block closes the reader on
     * success and on failure.
     */
    public static List<JSONObject> readJsonLines(BufferedReader reader) throws IOException,
            JSONException {
        List<JSONObject> result = new ArrayList<>();
        try {
            String line = reader.readLine();
            while (line != null) {
                result.add(new JSONObject(line));
                line = reader.readLine();
            }
        } finally {
            reader.close();
        }
        return result;
    }

    /**
     * LIMIT 0 returns no rows but still carries the column metadata. The table name is
     * concatenated into the SQL as given, so it must be a plain table name.
     */
    public static Set<String> getColumnNames(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            Collections.addAll(columns, cursor.getColumnNames());
        } finally {
            cursor.close();
        }
        return columns;
    }

    /**
     * Splits on '&' and then on '='. Exactly two parts give a key and value. A segment with no '='
     * or more than one '=' keeps only its first part, with an empty value. Empty segments are
     * skipped. "b=2&a=1&c&x=y=z" gives {a=1, b=2, c="", x=""}. TreeMap sorts the keys, and a
     * repeated key keeps its last value.
     */
    public static TreeMap<String, String> parseQuery(String queryString, boolean isEncoded) {
        TreeMap<String, String> query = new TreeMap<>();
        if (queryString == null) {
            return query;
        }
        for (String segment : queryString.split("&")) {
            String[] pair = segment.split("=");
            if (pair.length == 2) {
                if (isEncoded) {
                    query.put(urlDecode(pair[0]), urlDecode(pair[1]));
                } else {
                    query.put(pair[0], pair[1]);
                }
            } else if (!TextUtils.isEmpty(pair[0])) {
                if (isEncoded) {
                    query.put(urlDecode(pair[0]), "");
                } else {
                    query.put(pair[0], "");
                }
            }
        }
        return query;
    }

    /**
     * Null gives an empty string. URLDecoder turns '+' into a space and throws
     * IllegalArgumentException on a malformed % escape.
     */
    public static String urlDecode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Always throws. The hex code is zero-padded to four digits, so 'é' (0xe9) shows as 0x00e9; a
     * char never exceeds four hex digits, so the substring index stays valid.
     */
    public static void throwIllegalCharacter(char c) {
        String hexValue = Integer.toHexString(c);
        String pad = "0000";
        String zeroPadded = pad.substring(0, 4 - hexValue.length()) + hexValue;
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + zeroPadded + ")");
    }

    /**
     * Finds the latest end time, start delay plus duration, over all items and puts a no-op
     * ValueAnimator of that length at the front. Items (100 ms delay, 300 ms) and (0, 250 ms) give
     * 400 ms. The list is changed in place, so it must accept add; a fixed-size list such as one
     * from Arrays.asList throws UnsupportedOperationException.
     */
    public static void playAnimatorsTogether(final AnimatorSet finalSet,
                                             List<Animator> items) {

        int count = items.size();
        long totalDuration = 0;

        for (int index = 0; index < count; index++) {
            Animator anim = items.get(index);
            totalDuration = Math.max(totalDuration,
                    anim.getStartDelay() + anim.getDuration());
        }
        ValueAnimator anim = ValueAnimator.ofInt(0, 0);
        anim.setDuration(totalDuration);
        items.add(0, anim);
        finalSet.playTogether(items);
    }

    /**
     * The three flags start the splash screen in a fresh task with the old task cleared. The
     * current activity is finished before the start call.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Keeps at most one pending row per resource in each group. Types 1–3 form one group and 4–6
     * another. A new row first removes rows of any type in its group for the same res_id, so
     * recording type 2 for resource 55 after type 1 leaves only (2, 55). Types 0 and 7 are removed
     * by type alone, whatever the res_id. Any other type deletes nothing before its insert. Each
     * call opens and closes its own helper.
     */
    public static void updateDelta(Context context, int type, int res_id) {
        String strId = String.valueOf(res_id);
        ContentValues row = new ContentValues();
        row.put("type", type);
        row.put("res_id", res_id);
        MoviesDbHelper mDbHelper = new MoviesDbHelper(context);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        switch (type) {
            case 1:
            case 2:
            case 3:
                db.delete("deltas", "type=? AND res_id=?", new String[] {String.valueOf(1), strId});
                db.delete("deltas", "type=? AND res_id=?", new String[] {String.valueOf(2), strId});
                db.delete("deltas", "type=? AND res_id=?", new String[] {String.valueOf(3), strId});
                break;
            case 4:
            case 5:
            case 6:
                db.delete("deltas", "type=? AND res_id=?", new String[] {String.valueOf(4), strId});
                db.delete("deltas", "type=? AND res_id=?", new String[] {String.valueOf(5), strId});
                db.delete("deltas", "type=? AND res_id=?", new String[] {String.valueOf(6), strId});
                break;
            case 0: // settings
            case 7: // categories
                db.delete("deltas", "type=?", new String[] {String.valueOf(type)});
                break;
        }
        db.insert("deltas", null, row);
        db.close();
        mDbHelper.close();
    }

    /**
     * View type 0 gets 4 dp on every side. Type 1 gets 4 dp and type 2 gets 1 dp, on the right and
     * bottom only. Type 3 and any other value clear the padding.
     */
    public static void applyPaddingForViewType(Context c, RecyclerView recyclerView, int viewType) {
        int padding;
        switch (viewType) {
            case 0:
                padding = dpToPixels(4);
                recyclerView.setPadding(padding, padding, padding, padding);
                break;
            case 1:
                padding = dpToPixels(4);
                recyclerView.setPadding(0, 0, padding, padding);
                break;
            case 2:
                padding = dpToPixels(1);
                recyclerView.setPadding(0, 0, padding, padding);
                break;
            case 3:
            default:
                recyclerView.setPadding(0, 0, 0, 0);
                break;
        }
    }

    /**
     * Mapping: 1 is a vertical grid with the normal column count, 2 a vertical grid with the small
     * column count, and 0 a staggered grid with the card column count. 3 and any other value give
     * a vertical list.
     */
    public static RecyclerView.LayoutManager createRecyclerLayoutManager(Context context, int viewType) {
        switch (viewType) {
            case 1:
                return new GridLayoutManager(context, context.getResources().getInteger(R.integer.columns_grid_normal), GridLayoutManager.VERTICAL, false);
            case 2:
                return new GridLayoutManager(context, context.getResources().getInteger(R.integer.columns_grid_small), GridLayoutManager.VERTICAL, false);
            case 0:
                return new StaggeredGridLayoutManager(context.getResources().getInteger(R.integer.columns_card), StaggeredGridLayoutManager.VERTICAL);
            case 3:
            default:
                return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
    }

    /**
     * A package that is not installed reports false. Otherwise the enabled flag from its
     * ApplicationInfo is returned.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager pm) {
        final boolean state;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            state = info.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            // It's not installed.
            return false;
        }
        return state;
    }

    /**
     * After authenticateWithFcm supplies both tokens, this sends a PUT to "token" with body
     * {"fcm": token}, authorized by the ID token. A response with "token" and "expiration" is
     * saved and reported as true. A response missing either field goes through onError with -1 and
     * reports false, as does any request error. Authentication failures report false through
     * authenticateWithFcm.
     */
    public static void registerDevice(Context context, AuthManager authManager, BooleanCallback callback) {
        authenticateWithFcm(authManager, callback, (idToken, fcmToken) -> {
            ApiClient client = new ApiClient(context);
            IntCallback onError = response -> callback.onResult(false);
            JsonCallback onResult = object -> {
                try {
                    saveApiToken(context, object.getString("token"), object.getInt("expiration"));
                    callback.onResult(true);
                } catch (JSONException ex) {
                    onError.onValue(-1);
                }
            };
            JSONObject send = new JSONObject();
            try {
                send.put("fcm", fcmToken);
            } catch (JSONException ignored) {
            }
            client.put("token", send, idToken, onResult, onError);
        });
    }

    /**
     * Counts the pending rows first; count(*) always yields one row, so moveToFirst has a row to
     * read. An empty table reports true without any network call. Otherwise the body {"v": 1, "t":
     * FCM token, "d": loadDeltasJson} is sent as a PUT to "update".
     */
    public static void pushDeltas(Context context, BooleanCallback callback) {
        SQLiteDatabase db = new MoviesDbHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from deltas", null);
        cursor.moveToFirst();
        int numRows = cursor.getInt(0);
        cursor.close();
        db.close();
        if (numRows > 0) {
            FCMService.requestToken(fcmToken -> {
                try {
                    JSONObject deltas = new JSONObject();
                    deltas.put("v", 1);
                    deltas.put("t", fcmToken);
                    deltas.put("d", loadDeltasJson(context));
                    ApiClient client = new ApiClient(context);
                    client.put("update", deltas, response -> {
                        try {
                            // Only a "result" of 1 clears the pending changes, and it deletes
                            // every row of the deltas table. A missing or different result, an
                            // unparsable response or a request error reports false and leaves the
                            // rows in place.
                            if (response.has("result") && (response.getInt("result") == 1)) {
                                MoviesDbHelper mDbHelper2 = new MoviesDbHelper(context);
                                SQLiteDatabase db2 = mDbHelper2.getWritableDatabase();
                                db2.delete("deltas", null, null);
                                db2.close();
                                mDbHelper2.close();
                                callback.onResult(true);
                            } else {
                                callback.onResult(false);
                            }
                        } catch (JSONException exc) {
                            exc.printStackTrace();
                            callback.onResult(false);
                        }
                    }, response -> callback.onResult(false));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        } else {
            callback.onResult(true);
        }
    }

    /**
     * getIdToken(true) forces a fresh token from the server instead of the cached one. The
     * listener runs on the main thread, and on success chains an FCM token request, so onSuccess
     * receives the ID token and FCM token together. A user who is not signed in, or a failed token
     * task, reports false through onError.
     */
    public static void authenticateWithFcm(AuthManager authManager, BooleanCallback onError, StringPairCallback onSuccess) {
        if (authManager.isSignedIn()) {
            FirebaseUser user = authManager.firebaseAuth.getCurrentUser();
            Task<GetTokenResult> task = user.getIdToken(true);
            OnCompleteListener<GetTokenResult> listener = completed -> {
                if (completed.isSuccessful()) {
                    String idToken = completed.getResult().getToken();
                    FCMService.requestToken(fcmToken -> onSuccess.onPair(idToken, fcmToken));
                } else {
                    onError.onResult(false);
                }
            };
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        } else {
            onError.onResult(false);
        }
    }

    /**
     * Stores consent as 1 and then runs the callback; the dialog and button arguments are not
     * read.
     */
    public static void onGdprAccepted(SettingsStore sp, ActionCallback callback, DialogInterface dialog, int which) {
        sp.saveInt("gdpr_consent", 1, true);
        callback.onAction();
    }

    /**
     * Stores a refusal as -1, so it can be told apart from 0, meaning never asked, and then
     * dismisses through the callback.
     */
    public static void onGdprDeclined(SettingsStore sp, DismissCallback callback, DialogInterface dialog, int which) {
        sp.saveInt("gdpr_consent", -1, true);
        callback.onDismiss();
    }

    /**
     * Only a stored 1 counts as consent. Never asked (0), declined (-1) and a missing preference
     * store all give false.
     */
    public static boolean hasGdprConsent(SettingsStore sp) {
        SharedPreferences prefs = sp.prefs;
        return (prefs == null ? 0 : prefs.getInt("gdpr_consent", 0)) == 1;
    }

    /**
     * Sync runs only when "sync_logged_in" is true and "sync_status" is not turned off (it
     * defaults to true). Otherwise the callback gets false at once and nothing is enqueued.
     */
    public static void checkAndSync(Context context, BooleanCallback callback, AuthManager authManager) {
        SettingsStore sp = new SettingsStore(context);
        SharedPreferences prefs = sp.prefs;
        boolean go = prefs != null && prefs.getBoolean("sync_logged_in", false) && prefs.getBoolean("sync_status", true);
        if (!go) {
            callback.onResult(false);
            return;
        }
        // This device's queued changes go to the backend, and the other devices' come back.
        WorkManager.getInstance(context).enqueue(SyncService.createWorkRequest(2, false));
        // With no stored API token, the device registers for a new one.
        String token = prefs.getString("api_token", "");
        if (token.equals("")) {
            registerDevice(context, authManager, callback);
        } else {
            // The expiration is in seconds since the epoch, and the remaining time is cut to whole
            // days by integer division. 1.5 days left gives 129600 / 86400 = 1, so the token is
            // renewed. 2 days left gives 2 and the callback gets true. An expired token gives a
            // negative count and is renewed too.
            long endDate = prefs.getLong("api_expiration", 0L);
            long curTime = (new Date().getTime() / 1000L);
            long timeDiff = (endDate - curTime);
            if (((timeDiff / 86400)) <= 1) {
                registerDevice(context, authManager, callback);
            } else {
                callback.onResult(true);
            }
        }
    }

    /**
     * Sends a POST to "signin" with {"fcm": token}, authorized by the ID token. On success, the
     * API token is saved, local state is seeded as pending changes, and a sync work request is
     * enqueued with true when the response's "d" flag is set. A missing field or any request error
     * reports false.
     */
    public static void signIn(Context context, BooleanCallback callback, String idToken, String fcmToken) {
        ApiClient client = new ApiClient(context);
        IntCallback onError = response -> callback.onResult(false);
        JsonCallback onResult = object -> {
            try {
                saveApiToken(context, object.getString("token"), object.getInt("expiration"));
                initDefaultDeltas(context);
                boolean hasDeltas = object.getBoolean("d");
                if (hasDeltas) {
                    WorkManager.getInstance(context).enqueue(SyncService.createWorkRequest(2, true));
                }
                callback.onResult(true);
            } catch (JSONException ex) {
                onError.onValue(-1);
            }
        };
        JSONObject send = new JSONObject();
        try {
            send.put("fcm", fcmToken);
        } catch (JSONException ignored) {
        }
        client.postWithToken("signin", send, idToken, onResult, onError);
    }

    /**
     * Queues everything the user already has so the backend receives it after sign-in. A settings
     * change (type 0) is queued when any listed preference differs from its default. A categories
     * change (type 7) is queued when that table has rows. Each watchlist movie gets a type 1
     * change and each rating a type 4 change.
     */
    public static void initDefaultDeltas(Context context) {
        SettingsStore sp = new SettingsStore(context);
        SharedPreferences prefs = sp.prefs;
        // a missing preference store counts as default settings
        boolean changed = prefs != null && (!prefs.getString("guest_session_id", "###").equals("###")
                || prefs.getBoolean("view_count", false)
                || prefs.getBoolean("include_adult", false)
                || prefs.getInt("cover_size", 780) != 780
                || prefs.getInt("order_by", 0) != 0
                || prefs.getInt("order_type", 0) != 0
                || prefs.getInt("view_type", 0) != 0
                || prefs.getBoolean("show_saved_movies", false)
                || prefs.getBoolean("display_original_titles", false)
                || prefs.getInt("theme", 0) != 0);
        // Settings are queued under resource 0; updateDelta replaces type 0 rows by type alone, so
        // at most one remains.
        if (changed)
            updateDelta(context, 0, 0);
        MoviesDbHelper mDbHelper = new MoviesDbHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sql = "select count(*) from categories";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        int numRows = cursor.getInt(0);
        cursor.close();
        db.close();
        if (numRows > 0)
            updateDelta(context, 7, 0);
        mDbHelper.close();
        // The first database handle was closed after the count, so a fresh helper is opened for
        // the two queries.
        mDbHelper = new MoviesDbHelper(context);
        db = mDbHelper.getReadableDatabase();
        cursor = db.query("moviestowatch", new String[]{"id_movie"}, null, null, null, null, null);
        // updateDelta opens and closes its own database for every row, so a watchlist of N movies
        // costs N separate writes.
        while (cursor.moveToNext()) {
            updateDelta(context, 1, cursor.getInt(0)); // movie watchlist
        }
        cursor.close();
        cursor = db.query("ratings", new String[]{"id_movie"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            updateDelta(context, 4, cursor.getInt(0)); // movie rating
        }
        cursor.close();
        mDbHelper.close();
    }

    /**
     * Turns each pending row into {"t": type, "d": payload}. Type 0 carries the settings JSON.
     * Types 1 and 2 carry a movie object. Types 3 and 6 carry the bare id. Types 4 and 5 carry {i,
     * r}. Type 7 carries the full category list. A JSONException skips only the row that raised
     * it.
     */
    public static JSONArray loadDeltasJson(Context context) {
        ArrayList<JSONObject> orderedDeltas = new ArrayList<>();
        JSONArray final_results = new JSONArray();
        MoviesDbHelper mDbHelper = new MoviesDbHelper(context);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query("deltas", new String[]{"type", "res_id"}, null, null, null, null, null);
        JSONObject obj;
        int deltaType, res_id;
        try {
            while (cursor.moveToNext()) {
                try {
                    deltaType = cursor.getInt(0);
                    res_id = cursor.getInt(1);
                    obj = new JSONObject();
                    obj.put("t", deltaType);
                    switch (deltaType) {
                        case 0:
                            SettingsStore sp = new SettingsStore(context);
                            obj.put("d", sp.toJson());
                            break;
                        case 1:
                        case 2: {
                            MovieDatabase movieDb = new MovieDatabase(context);
                            try {
                                ContentValues row = movieDb.getMovie(String.valueOf(res_id));
                                movieDb.close();
                                JSONObject movie = new JSONObject();
                                movie.put("i", row.getAsInteger("id_movie"));
                                movie.put("d", row.getAsLong("date"));
                                // The keys s, n and c are written only when they carry something,
                                // so a movie that is unseen, with no note and no categories,
                                // yields just i and d.
                                if (row.getAsInteger("seen") == 1) {
                                    movie.put("s", row.getAsInteger("seen"));
                                }
                                if (!row.getAsString("note").equals("")) {
                                    movie.put("n", row.getAsString("note"));
                                }
                                if (!row.getAsString("categories").equals("")) {
                                    movie.put("c", row.getAsString("categories"));
                                }
                                obj.put("d", movie);
                            } catch (DatabaseException ignored) {
                                // The close inside the try was skipped by the exception, so the
                                // database is closed here instead. With no "d" set, the row is
                                // then reported and dropped below.
                                movieDb.close();
                            }
                            break;
                        }
                        case 3:
                            obj.put("d", res_id);
                            break;
                        case 4:
                        case 5: {
                            MovieDatabase movieDb = new MovieDatabase(context);
                            try {
                                JSONObject rating = new JSONObject();
                                rating.put("i", res_id);
                                rating.put("r", movieDb.getRating(String.valueOf(res_id)));
                                obj.put("d", rating);
                            } catch (DatabaseException ignored) {
                            }
                            movieDb.close();
                            break;
                        }
                        case 6:
                            obj.put("d", res_id);
                            break;
                        case 7: {
                            MovieDatabase movieDb = new MovieDatabase(context);
                            List<ContentValues> rows = movieDb.getCategories();
                            movieDb.close();
                            JSONArray d = new JSONArray();
                            for (ContentValues row : rows) {
                                JSONObject jcat = new JSONObject()
                                        .put("i", row.getAsInteger("id"))
                                        .put("p", row.getAsInteger("position"))
                                        .put("n", row.getAsString("name"));
                                d.put(jcat);
                            }
                            obj.put("d", d);
                            break;
                        }
                        default:
                            break;
                    }
                    // Rows without a payload (a lookup that failed or an unknown type) are
                    // reported to Crashlytics and left out. Settings and categories are put at the
                    // front, so their relative order is reversed. Rows of types [1, 0, 7, 4] come
                    // out as [7, 0, 1, 4].
                    if (obj.has("d")) {
                        if (deltaType == 0 || deltaType == 7)
                            orderedDeltas.add(0, obj); // put at the front
                        else
                            orderedDeltas.add(obj);
                    } else {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception("Invalid delta: " + obj.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            cursor.close();
            db.close();
            mDbHelper.close();
        }
        for (JSONObject o : orderedDeltas) {
            final_results.put(o);
        }
        return final_results;
    }

    /**
     * Both values are written through the settings store. checkAndSync later reads the expiration
     * as seconds since the epoch.
     */
    public static void saveApiToken(Context context, String jwtToken, long expiration) {
        SettingsStore sp = new SettingsStore(context);
        sp.saveString("api_token", jwtToken, true);
        sp.saveLong("api_expiration", expiration, true);
    }

    /**
     * Alpha is set to 0 before the view is made visible, so the view never shows at full opacity
     * before the 400 ms decelerating fade. The action and the value 200 are handed to
     * AnimationEndListener.
     */
    public static void fadeIn(final View v, final Action action) {
        v.setAlpha(0f);
        v.setVisibility(View.VISIBLE);

        v.animate()
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator(2))
                .alpha(1f)
                .setListener(new AnimationEndListener(action, 200))
                .start();
    }

    /**
     * Shorthand for fadeOut with a 400 ms duration and 200 passed on as startDelay.
     */
    public static void fadeOutDefault(final View v, final Action action) {
        fadeOut(v, 400, 200, action);
    }

    /**
     * Fades the text to transparent over 400 ms. TextFadeListener receives the view and the new
     * text resource.
     */
    public static void fadeOutText(TextView textView, int resText) {
        textView.animate().setDuration(400)
                .alpha(0f)
                .setListener(new TextFadeListener(textView, resText))
                .start();
    }

    /**
     * startDelay goes only to FadeOutListener, not to the animator, so the fade itself starts at
     * once. v.animate() returns the view's shared ViewPropertyAnimator, so this listener and
     * interpolator replace any set earlier.
     */
    public static void fadeOut(final View v, int duration, int startDelay, final Action action) {
        v.animate()
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator(2))
                .alpha(0f)
                .setListener(new FadeOutListener(v, action, startDelay))
                .start();
    }

    /**
     * Double and Long keep their types under the key "value". Every other type, Integer included,
     * is stored as its toString, so 5 becomes "5". A null value throws NullPointerException.
     */
    public static void putValue(Bundle bundle, Object value) {
        if (value instanceof Double) {
            bundle.putDouble("value", (double) value);
        } else if (value instanceof Long) {
            bundle.putLong("value", (long) value);
        } else {
            bundle.putString("value", value.toString());
        }
    }

    // ====== parcel writing ======

    public static int beginObjectHeader(Parcel parcel) {
        // Starts a variable-size block with a fixed header id and returns its start position,
        // which must be passed to finishVariableData once the contents are written.
        return beginVariableData(parcel, 20293);
    }

    /**
     * The upper 16 bits set to all ones mean the size follows as a separate int: id 3 gives the
     * header 0xffff0003. A placeholder 0 is written for that size, and the returned position is
     * just past it.
     */
    public static int beginVariableData(Parcel parcel, int id) {
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * The size is the number of bytes written since start. It overwrites the placeholder 4 bytes
     * before start, and then the position goes back to the end. With start 8 and end 40, the int
     * 32 is written at position 4 and writing continues at 40.
     */
    public static void finishVariableData(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /**
     * Small sizes are packed into the top 16 bits: id 2 with size 4 gives 0x00040002. Sizes of
     * 65535 or more use the long form, the same one beginVariableData writes. The id must fit in
     * 16 bits, or it overlaps the size bits.
     */
    public static void writeHeader(Parcel parcel, int id, int size) {
        if (size >= 65535) {
            parcel.writeInt(id | 0xffff0000);
            parcel.writeInt(size);
            return;
        }
        parcel.writeInt(id | size << 16);
    }

    /**
     * A 4-byte field: a packed header followed by the int.
     */
    public static void writeInt(Parcel parcel, int id, int value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    /**
     * An 8-byte field: a packed header followed by the long.
     */
    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    /**
     * Booleans are written as a 4-byte int, 1 or 0.
     */
    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    /**
     * Like the other nullable writers, a null value writes nothing unless writeNull is set, and
     * then writes only a zero-size header. A non-null bundle is written inside a size-patched
     * block.
     */
    public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean writeNull) {
        if (bundle == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeBundle(bundle);
        finishVariableData(parcel, start);
    }

    /**
     * A null binder follows the same writeNull rule. A non-null binder is written as a strong
     * binder inside a size-patched block.
     */
    public static void writeIBinder(Parcel parcel, int id, IBinder binder, boolean writeNull) {
        if (binder == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeStrongBinder(binder);
        finishVariableData(parcel, start);
    }

    /**
     * Copies every byte of source from offset 0 up to its data size, whatever its current read or
     * write position.
     */
    public static void writeParcel(Parcel parcel, int id, Parcel source, boolean writeNull) {
        if (source == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.appendFrom(source, 0, source.dataSize());
        finishVariableData(parcel, start);
    }

    /**
     * The parcelable writes itself between the block markers, so its size is measured rather than
     * declared. flags are passed to writeToParcel unchanged.
     */
    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean writeNull) {
        if (parcelable == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcelable.writeToParcel(parcel, flags);
        finishVariableData(parcel, start);
    }

    /**
     * A boxed Boolean is written like writeBoolean. Null follows the writeNull rule.
     */
    public static void writeBooleanObject(Parcel parcel, int id, Boolean value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        writeHeader(parcel, id, 4);
        parcel.writeInt(value.booleanValue() ? 1 : 0);
    }

    /**
     * A boxed Long is written like writeLong. Null follows the writeNull rule.
     */
    public static void writeLongObject(Parcel parcel, int id, Long value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    /**
     * A string is written with Parcel's own string encoding inside a size-patched block.
     */
    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeString(value);
        finishVariableData(parcel, start);
    }

    /**
     * The list is written with Parcel's own list encoding, which includes its count, inside a
     * size-patched block.
     */
    public static void writeStringList(Parcel parcel, int id, List<String> values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeStringList(values);
        finishVariableData(parcel, start);
    }

    /**
     * The array is written with Parcel's own encoding, which includes its length, inside a
     * size-patched block.
     */
    public static void writeByteArray(Parcel parcel, int id, byte[] bytes, boolean writeNull) {
        if (bytes == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeByteArray(bytes);
        finishVariableData(parcel, start);
    }

    /**
     * Writes the element count, then each element. A null element is a single int 0, and any other
     * element is a length-prefixed record from writeTypedItemWithSize. flags are passed to every
     * element.
     */
    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] values, int flags, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        int length = values.length;
        parcel.writeInt(length);
        for (int i = 0; i < length; i++) {
            Parcelable item = values[i];
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeTypedItemWithSize(parcel, item, flags);
            }
        }
        finishVariableData(parcel, start);
    }

    /**
     * The array is written with Parcel's own encoding inside a size-patched block.
     */
    public static void writeStringArray(Parcel parcel, int id, String[] values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        parcel.writeStringArray(values);
        finishVariableData(parcel, start);
    }

    /**
     * Same layout as writeTypedArray, except that every element is written with flags 0.
     */
    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> values, boolean writeNull) {
        if (values == null) {
            if (writeNull) {
                writeHeader(parcel, id, 0);
            }
            return;
        }
        int start = beginVariableData(parcel, id);
        int size = values.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcelable item = values.get(i);
            if (item == null) {
                parcel.writeInt(0);
            } else {
                writeTypedItemWithSize(parcel, item, 0);
            }
        }
        finishVariableData(parcel, start);
    }

    // writes a size placeholder, the item, then patches in the real size
    public static <T extends Parcelable> void writeTypedItemWithSize(Parcel parcel, T item, int flags) {
        // The 1 only holds the slot and is replaced by the item's byte length, so a reader can
        // skip the record. The position goes back to the end afterwards, so the next write follows
        // the item.
        int sizePosition = parcel.dataPosition();
        parcel.writeInt(1);
        int startPosition = parcel.dataPosition();
        item.writeToParcel(parcel, flags);
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(sizePosition);
        parcel.writeInt(endPosition - startPosition);
        parcel.setDataPosition(endPosition);
    }

    /**
     * Throws IllegalArgumentException without a message when the condition is false.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Adds the delimiter after every element and then cuts off the last one: ["a", "b"] with ", "
     * gives "a, b". An empty list gives "", and null elements appear as "null".
     */
    public static String joinStrings(List<String> strings, String delimiter) {
        if (strings.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String str : strings) {
            builder.append(str).append(delimiter);
        }
        builder.setLength(Math.max(builder.length() - delimiter.length(), 0));
        return builder.toString();
    }

    /**
     * Collects one string field from every object, joined by the delimiter. getString throws
     * JSONException when an element is not an object or lacks the field. An empty array gives "".
     */
    public static String joinJsonField(JSONArray array, String field, String delimiter) throws JSONException {
        if (array.length() == 0) {
            return "";
        }
        String ret = "";
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ret += object.getString(field) + delimiter;
        }
        return ret.substring(0, ret.length() - delimiter.length());
    }

    /**
     * Keys and values are copied between quotes as they are, so they must not contain characters
     * that JSON requires to be escaped. A null value becomes a bare null, an empty map gives "{}",
     * and the key order follows HashMap iteration.
     */
    public static void appendJsonObject(StringBuilder builder, HashMap<String, String> map) {
        builder.append("{");
        boolean first = true;
        for (String key : map.keySet()) {
            if (!first) {
                builder.append(",");
            } else {
                first = false;
            }
            String value = map.get(key);
            builder.append("\"");
            builder.append(key);
            builder.append("\":");
            if (value == null) {
                builder.append("null");
                continue;
            }
            builder.append("\"");
            builder.append(value);
            builder.append("\"");
        }
        builder.append("}");
    }

    /**
     * Elements are joined with bare commas and no spaces. An empty array appends nothing, and a
     * null element throws NullPointerException.
     */
    public static <T> void appendJoined(StringBuilder builder, T[] items) {
        int length = items.length;
        for (int i = 0; i < length; i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append(items[i].toString());
        }
    }

    /**
     * Treats keys and values as parallel arrays and looks only at the first min(lengths) entries.
     * The first matching key wins, and a null key matches a null entry. No match gives null, and
     * null arrays are rejected up front.
     */
    public static String findMatchingValue(String key, String[] keys, String[] values) {
        com.google.android.gms.common.internal.Preconditions.checkNotNull(keys);
        com.google.android.gms.common.internal.Preconditions.checkNotNull(values);
        int min = Math.min(keys.length, values.length);
        for (int i = 0; i < min; i++) {
            String candidate = keys[i];
            if ((key == null && candidate == null) || (key != null && key.equals(candidate))) {
                return values[i];
            }
        }
        return null;
    }

    /**
     * The duration is in minutes, and 0 throws ValueFormatException. Under an hour, only the
     * minutes are shown. Otherwise it splits into days of 1440 minutes, hours and minutes: 1505
     * gives days, hours and minutes, separated by a comma and then the conjunction. 1500 gives
     * days and hours joined by the conjunction, and 90 gives hours and minutes.
     */
    public static String formatDuration(Context context, int duration) throws ValueFormatException {
        String out = "";
        if (duration == 0) {
            throw new ValueFormatException();
        }
        if (duration < 60) {
            out = context.getResources().getQuantityString(R.plurals.minutes_capitalized, duration, duration);
        } else {
            int days = duration / 1440;
            duration -= days * 60 * 24;
            int hours = duration / 60;
            int minutes = duration - hours * 60;
            if (days > 0) {
                out += context.getResources().getQuantityString(R.plurals.days_capitalized, days, days);
            }
            if (hours > 0) {
                if (days > 0) {
                    if (minutes > 0) {
                        out += ", ";
                    } else {
                        out += " " + context.getString(R.string.and_time_conjunction) + " ";
                    }
                    out += context.getResources().getQuantityString(R.plurals.hours, hours, hours);
                } else {
                    out += context.getResources().getQuantityString(R.plurals.hours_capitalized, hours, hours);
                }
            }
            if (minutes > 0) {
                if ((hours > 0) || (days > 0)) {
                    out += " " + context.getString(R.string.and_time_conjunction) + " ";
                    out += context.getResources().getQuantityString(R.plurals.minutes, minutes, minutes);
                } else {
                    out += context.getResources().getQuantityString(R.plurals.minutes_capitalized, minutes, minutes);
                }
            }
        }
        return out;
    }

    /**
     * nextInt's bound is exclusive, so the result falls between 10,000,000 and 2,147,483,646, one
     * below Integer.MAX_VALUE. Values come from a fresh Random each call and can repeat.
     */
    public static int randomId() {
        return new Random().nextInt(2137483647) + 10000000;
    }

    /**
     * 2xx and 4xx codes give 0. 3xx gives 1, and so does everything else, including 5xx and codes
     * below 200.
     */
    public static int classifyHttpStatus(int code) {
        if (code >= 200 && code <= 299) {
            return 0;
        }
        if (code >= 300 && code <= 399) {
            return 1;
        }
        if (code >= 400 && code <= 499) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the argument unchanged, or throws NullPointerException without a message.
     */
    public static <T> T checkNotNull(T t) {
        if (t == null) {
            throw new NullPointerException();
        } else {
            return t;
        }
    }

    /**
     * Same as checkNotNull, but the exception carries msg.
     */
    public static <T> T checkNotNullWithMessage(T t, String msg) {
        if (t == null) {
            throw new NullPointerException(msg);
        } else {
            return t;
        }
    }

    /**
     * Returns value when it is non-null; otherwise throws NullPointerException with the message.
     */
    public static <T> T requireNonNull(T value, String message) {
        if (value != null) {
            return value;
        }
        throw new NullPointerException(message);
    }

    /**
     * Puts the process id in the high 32 bits and the lock's identity hash in the low 32. For
     * example, pid 1 and hash 5 give 4294967301. The suffix is appended only when it is non-empty.
     */
    public static String createWakeLockTag(PowerManager.WakeLock wakeLock, String suffix) {
        StringBuilder stringBuilder = new StringBuilder(
                String.valueOf(
                                (((long) android.os.Process.myPid() << 32) | ((long) System.identityHashCode(wakeLock)))
                )
        );
        stringBuilder.append(TextUtils.isEmpty(suffix) ? "" : suffix);
        return stringBuilder.toString();
    }

    /**
     * Maps backend error code names to numeric status codes; names that share a meaning share a
     * code. Known codes carry only the message, which may be null. Unknown codes fall back to
     * 17499 and keep the code name in the text, as "CODE:message" or just "CODE" when there is no
     * message.
     */
    public static Status toStatus(String code, String message) {
        int statusCode;
        switch (code) {
            case "NO_SUCH_PROVIDER":
                statusCode = 17016;
                break;
            case "CREDENTIAL_MISMATCH":
                statusCode = 17002;
                break;
            case "INVALID_CUSTOM_TOKEN":
                statusCode = 17000;
                break;
            case "INVALID_PENDING_TOKEN":
            case "INVALID_IDP_RESPONSE":
                statusCode = 17004;
                break;
            case "USER_DISABLED":
                statusCode = 17005;
                break;
            case "INVALID_IDENTIFIER":
            case "INVALID_EMAIL":
                statusCode = 17008;
                break;
            case "EMAIL_NOT_FOUND":
            case "USER_NOT_FOUND":
                statusCode = 17011;
                break;
            case "EMAIL_EXISTS":
                statusCode = 17007;
                break;
            case "INVALID_PASSWORD":
                statusCode = 17009;
                break;
            case "FEDERATED_USER_ID_ALREADY_LINKED":
                statusCode = 17025;
                break;
            case "INVALID_ID_TOKEN":
                statusCode = 17017;
                break;
            case "TIMEOUT":
            case "<<Network Error>>":
                statusCode = 17020;
                break;
            case "WEAK_PASSWORD":
                statusCode = 17026;
                break;
            case "OPERATION_NOT_ALLOWED":
            case "PASSWORD_LOGIN_DISABLED":
                statusCode = 17006;
                break;
            case "INVALID_APP_CREDENTIAL":
                statusCode = 17028;
                break;
            case "CREDENTIAL_TOO_OLD_LOGIN_AGAIN":
                statusCode = 17014;
                break;
            case "TOO_MANY_ATTEMPTS_TRY_LATER":
            case "RESET_PASSWORD_EXCEED_LIMIT":
                statusCode = 17010;
                break;
            case "TOKEN_EXPIRED":
                statusCode = 17021;
                break;
            case "INVALID_OOB_CODE":
                statusCode = 17030;
                break;
            case "EXPIRED_OOB_CODE":
                statusCode = 17029;
                break;
            case "INVALID_MESSAGE_PAYLOAD":
                statusCode = 17031;
                break;
            case "INVALID_SENDER":
                statusCode = 17032;
                break;
            case "INVALID_RECIPIENT_EMAIL":
                statusCode = 17033;
                break;
            case "MISSING_EMAIL":
                statusCode = 17034;
                break;
            case "MISSING_PASSWORD":
                statusCode = 17035;
                break;
            case "MISSING_PHONE_NUMBER":
                statusCode = 17041;
                break;
            case "INVALID_PHONE_NUMBER":
                statusCode = 17042;
                break;
            case "MISSING_CODE":
                statusCode = 17043;
                break;
            case "INVALID_CODE":
                statusCode = 17044;
                break;
            case "MISSING_SESSION_INFO":
                statusCode = 17045;
                break;
            case "INVALID_SESSION_INFO":
                statusCode = 17046;
                break;
            case "INVALID_VERIFICATION_PROOF":
                statusCode = 17049;
                break;
            case "SESSION_EXPIRED":
                statusCode = 17051;
                break;
            case "QUOTA_EXCEEDED":
                statusCode = 17052;
                break;
            case "INVALID_CERT_HASH":
                statusCode = 17064;
                break;
            case "WEB_NETWORK_REQUEST_FAILED":
                statusCode = 17061;
                break;
            case "WEB_INTERNAL_ERROR":
                statusCode = 17062;
                break;
            case "WEB_STORAGE_UNSUPPORTED":
                statusCode = 17065;
                break;
            case "MISSING_CONTINUE_URI":
                statusCode = 17040;
                break;
            case "DYNAMIC_LINK_NOT_ACTIVATED":
                statusCode = 17068;
                break;
            case "INVALID_PROVIDER_ID":
                statusCode = 17071;
                break;
            case "WEB_CONTEXT_ALREADY_PRESENTED":
                statusCode = 17057;
                break;
            case "WEB_CONTEXT_CANCELED":
                statusCode = 17058;
                break;
            case "UNSUPPORTED_TENANT_OPERATION":
                statusCode = 17073;
                break;
            case "INVALID_TENANT_ID":
                statusCode = 17079;
                break;
            case "INVALID_DYNAMIC_LINK_DOMAIN":
                statusCode = 17074;
                break;
            case "REJECTED_CREDENTIAL":
                statusCode = 17075;
                break;
            case "REQUIRES_SECOND_FACTOR_AUTH":
                statusCode = 17078;
                break;
            case "MISSING_MFA_PENDING_CREDENTIAL":
                statusCode = 17081;
                break;
            case "MISSING_MFA_ENROLLMENT_ID":
                statusCode = 17082;
                break;
            case "INVALID_MFA_PENDING_CREDENTIAL":
                statusCode = 17083;
                break;
            case "MFA_ENROLLMENT_NOT_FOUND":
                statusCode = 17084;
                break;
            case "ADMIN_ONLY_OPERATION":
                statusCode = 17085;
                break;
            case "UNVERIFIED_EMAIL":
                statusCode = 17086;
                break;
            case "SECOND_FACTOR_EXISTS":
                statusCode = 17087;
                break;
            case "SECOND_FACTOR_LIMIT_EXCEEDED":
                statusCode = 17088;
                break;
            case "UNSUPPORTED_FIRST_FACTOR":
                statusCode = 17089;
                break;
            case "EMAIL_CHANGE_NEEDS_VERIFICATION":
                statusCode = 17090;
                break;
            case "INTERNAL_SUCCESS_SIGN_OUT":
                statusCode = 17091;
                break;
            case "MISSING_CLIENT_IDENTIFIER":
                statusCode = 17093;
                break;
            case "MISSING_OR_INVALID_NONCE":
                statusCode = 17094;
                break;
            case "USER_CANCELLED":
                statusCode = 18001;
                break;
            default:
                statusCode = 17499;
                break;
        }
        if (statusCode == 17499) {
            if (message != null) {
                return new Status(statusCode, code + ":" + message);
            }
            return new Status(statusCode, code);
        }
        return new Status(statusCode, message);
    }

    /**
     * An empty or null error gives a 17499 status with no message. Otherwise the text is split at
     * the first ':' only and both sides are trimmed, so "EMAIL_EXISTS : in use" becomes
     * toStatus("EMAIL_EXISTS", "in use"). Text without a colon is passed as a code with a null
     * message.
     */
    public static Status parseStatus(String error) {
        if (TextUtils.isEmpty(error)) {
            return new Status(17499);
        }
        String[] split = error.split(":", 2);
        split[0] = split[0].trim();
        if (split.length > 1 && split[1] != null) {
            split[1] = split[1].trim();
        }
        List<String> parts = Arrays.asList(split);
        if (parts.size() > 1) {
            return toStatus(parts.get(0), parts.get(1));
        }
        return toStatus(parts.get(0), null);
    }

    public static com.google.android.material.shape.CornerTreatment createCornerTreatment(int cornerFamily) {
        // Corner family CUT gets a cut corner. Every other value, ROUNDED included, gets a rounded one.
        if (cornerFamily != CornerFamily.ROUNDED) {
            return cornerFamily != CornerFamily.CUT ? new RoundedCornerTreatment() : new CutCornerTreatment();
        }
        return new RoundedCornerTreatment();
    }

    /**
     * With a core size of 0 and an unbounded queue, ThreadPoolExecutor still starts one worker
     * when none is alive. Tasks therefore run one at a time in submission order on a single named
     * thread, which ends after 30 seconds without work.
     */
    public static Executor newThreadPoolExecutor(String name) {
        return new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new com.google.android.gms.common.util.concurrent.NamedThreadFactory(name));
    }

    /**
     * A missing or null entry returns defaultValue. A value of the requested class or a subclass
     * is cast and returned. Any other type throws IllegalStateException naming the key and both
     * types; an Integer requested as Long throws, because no numeric conversion is done.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBundleValue(Bundle bundle, String key, Class<T> cls, T defaultValue) {
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (cls.isAssignableFrom(value.getClass())) {
            return (T) value;
        }
        throw new IllegalStateException(String.format("Invalid conditional user property field type. '%s' expected [%s] but was [%s]",
                key, cls.getCanonicalName(), value.getClass().getCanonicalName()));
    }

    /**
     * Rewrites URLEncoder's form encoding to percent-encoding: '*' becomes %2A, '+' becomes %20,
     * and %7E goes back to '~'. "a b*~" encodes to "a+b*%7E" and comes out as "a%20b%2A~". The
     * bounds check keeps a trailing '%' from being read past the end.
     */
    public static String encodeUrlComponent(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        String encoded = urlEncode(value);
        int length = encoded.length();
        int i = 0;
        while (i < length) {
            char c = encoded.charAt(i);
            if (c == '*') {
                stringBuilder.append("%2A");
            } else if (c == '+') {
                stringBuilder.append("%20");
            } else if (c != '%' || i + 2 >= length || encoded.charAt(i + 1) != '7' || encoded.charAt(i + 2) != 'E') {
                stringBuilder.append(c);
            } else {
                stringBuilder.append('~');
                i += 2;
            }
            i++;
        }
        return stringBuilder.toString();
    }

    /**
     * Null gives an empty string. URLEncoder turns spaces into '+', which encodeUrlComponent then
     * rewrites.
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * The list is a mutable copy. The separator is a regex, so "." must be escaped, and
     * String.split drops trailing empty strings: "a,b,," gives [a, b].
     */
    public static List<String> splitToList(String value, String regex) {
        return new ArrayList<>(Arrays.asList(value.split(regex)));
    }

    /**
     * DEFAULT_SIGN_IN is the starting point, so the basic profile is requested as well.
     */
    public static GoogleSignInOptions buildSignInOptions(Context context) {
        // Asks for an ID token for the app's web client id, and for the e-mail address.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
    }

    // Data Matrix character classes

    public static boolean isDigit(char c) {
        // Only ASCII digits count; other Unicode digits do not.
        return c >= '0' && c <= '9';
    }

    /**
     * Characters 128 to 255, the range that costs extra in every character-set mode.
     */
    public static boolean isExtendedAscii(char c) {
        return c >= '\u0080' && c <= '\u00ff';
    }

    /**
     * X12's native set: the three terminator and separator characters, space, ASCII digits and
     * upper case letters.
     */
    public static boolean isNativeX12(char c) {
        return isX12TermSep(c) || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    /**
     * The X12 terminator and separator characters; lookAheadTest looks ahead for one of these to
     * break a C40/X12 tie.
     */
    public static boolean isX12TermSep(char c) {
        return c == '\r' || c == '*' || c == '>';
    }

    // QR code helpers: true when the range holds no dark module

    public static boolean isWhiteHorizontal(byte[] row, int from, int to) {
        // The range is clamped to the row and the end is exclusive, so from -2 to 3 checks indexes
        // 0 to 2. Only the value 1 counts as dark, and an empty range is white.
        int start = Math.max(from, 0);
        int end = Math.min(to, row.length);
        for (; start < end; start++) {
            if (row[start] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The rows are clamped the same way as in isWhiteHorizontal. The column must be a valid index
     * in every row that is checked.
     */
    public static boolean isWhiteVertical(byte[][] cells, int column, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, cells.length);
        for (; start < end; start++) {
            if (cells[start][column] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * True on API 18 and later.
     */
    public static boolean isApi18OrLater() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * True on API 20 and later; isWatch relies on this before it checks the watch feature.
     */
    public static boolean isApi20OrLater() {
        return Build.VERSION.SDK_INT >= 20;
    }

    /**
     * True on API 21 and later; isCnWatchCompatible checks it before the "cn.google" feature.
     */
    public static boolean isApi21OrLater() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * True on API 26 and later; on those versions isCnWatchCompatible answers false for any device
     * where the feature check runs.
     */
    public static boolean isApi26OrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }
}
