/*
 * Applies one of fourteen color themes to an Activity, choosing the style, popup overlay and
 * navigation header art from the theme index stored through SettingsStore. The index and pro
 * status are read once in the constructor; applyNavTheme, applyColorTheme and
 * applyNoActionBarTheme return at once for non-pro users, and isDarkTheme then reports false. Even
 * indices are light variants and odd ones dark, with consecutive pairs sharing a color.
 * recreateIfThemeChanged compares the cached index against the stored one and restarts the
 * activity when they differ.
 */
package app.backup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import app.widgets.media.GradientDrawableCache;
import it.obrivan.moviestowatch.R;

import java.util.HashMap;
import java.util.Map;

public class ThemeManager {
    public Activity activity;
    public SettingsStore prefs;
    /**
     * The initial 1 is always overwritten by the constructor.
     */
    public int theme = 1;
    public boolean isPro;

    public ThemeManager(Activity activity, SettingsStore prefs) {
        this.activity = activity;
        this.prefs = prefs;
        isPro = BillingUtil.isProUnlocked(activity);
        SharedPreferences settings = prefs.prefs;
        // A missing preference file or a missing key both give index 0.
        theme = settings != null ? settings.getInt("theme", 0) : 0;
    }

    public static int resolveThemeColor(Context context, @AttrRes final int attrRes) {
        TypedValue value = new TypedValue();
        // resolveRefs set to true follows attribute references to the final value; if the
        // attribute is missing from the theme, data stays 0.
        context.getTheme().resolveAttribute(attrRes, value, true);
        return value.data;
    }

    public void recreateIfThemeChanged() {
        SharedPreferences settings = prefs.prefs;
        // Compares the index cached at construction with the stored one; this method never
        // refreshes the cache.
        if (theme != (settings != null ? settings.getInt("theme", 0) : 0)) {
            activity.recreate();
        }
    }


    public void applyNavTheme(Toolbar toolbar) {
        if (!isPro) return;

        // Dark themes get the dark popup overlay, all others the light one.
        if (isDarkTheme()) toolbar.setPopupTheme(R.style.Using_PopupOverlay);
        else toolbar.setPopupTheme(R.style.Using_PopupOverlay_Light);

        NavigationView navView = activity.findViewById(R.id.nav_view);
        if (navView != null) {
            // Header index 0 is the first header view; a missing header, badge or cover is skipped
            // without failing.
            View header = navView.getHeaderView(0);
            if (header != null) {
                TextView pro_badge_1 = header.findViewById(R.id.pro_badge_1);
                if (pro_badge_1 != null) pro_badge_1.setVisibility(View.VISIBLE);
                TextView pro_badge_2 = header.findViewById(R.id.pro_badge_2);
                if (pro_badge_2 != null) pro_badge_2.setVisibility(View.VISIBLE);
                RelativeLayout cover = header.findViewById(R.id.nav_header_cover);
                if (cover != null) {
                    // Each color pair shares one cover, e.g. 4 and 5 both use red, while 6 and 7
                    // have separate orange covers; 0, 1 and any unlisted index match no case and
                    // keep the layout's background.
                    switch (theme) {

                        case 2:
                        case 3:
                            //GREEN
                            cover.setBackgroundResource(R.mipmap.navbar_cover_green);
                            break;

                        case 4:
                        case 5:
                            //RED
                            cover.setBackgroundResource(R.mipmap.navbar_cover_red);
                            break;

                        case 6:
                            //LIGHT ORANGE
                            cover.setBackgroundResource(R.mipmap.navbar_cover_light_orange);
                            break;

                        case 7:
                            //DARK ORANGE
                            cover.setBackgroundResource(R.mipmap.navbar_cover_dark_orange);
                            break;

                        case 8:
                        case 9:
                            //PURPLE
                            cover.setBackgroundResource(R.mipmap.navbar_cover_purple);
                            break;

                        case 10:
                        case 11:
                            //BLUE
                            cover.setBackgroundResource(R.mipmap.navbar_cover_blue);
                            break;

                        case 12:
                        case 13:
                            //GREY
                            cover.setBackgroundResource(R.mipmap.navbar_cover_grey);
                            break;
                    }

                }
                View scrim = header.findViewById(R.id.scrim);
                if (scrim != null) {
                    // The scrim's gradient is the same for every theme.
                    scrim.setBackground(GradientDrawableCache.createGradient(0x66000000, 8, Gravity.BOTTOM));
                }
            }
        }
    }

    public boolean isDarkTheme() {
        // Odd indices 1 through 13 are dark: 5 gives true, 4 gives false, and any value gives
        // false for a non-pro user.
        if (!isPro) return false;
        return theme == 1 || theme == 3 || theme == 5 || theme == 7 || theme == 9 || theme == 11 || theme == 13;
    }

    public final void updateTaskDescription() {
        // TaskDescription with a color exists from API 21, so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Label and icon are null; colorPrimary is resolved from the activity's current theme,
            // so this must follow setTheme to pick up the new color.
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null, resolveThemeColor(activity, R.attr.colorPrimary));
            activity.setTaskDescription(taskDescription);
        }
    }

    public void applyColorTheme() {
        if (!isPro) return;

        // theme must be 0-13: any other index makes get return null, and unboxing it for setTheme
        // throws NullPointerException.
        activity.setTheme(new HashMap<Integer, Integer>() {{
            put(0, R.style.Light);
            put(1, R.style.Dark);
            put(2, R.style.Light_Green);
            put(3, R.style.Dark_Green);
            put(4, R.style.Light_Red);
            put(5, R.style.Dark_Red);
            put(6, R.style.Light_Orange);
            put(7, R.style.Dark_Orange);
            put(8, R.style.Light_Purple);
            put(9, R.style.Dark_Purple);
            put(10, R.style.Light_Blue);
            put(11, R.style.Dark_Blue);
            put(12, R.style.Light_Grey);
            put(13, R.style.Dark_Grey);
        }}.get(theme));

        // Called after setTheme so colorPrimary comes from the new style.
        updateTaskDescription();
    }


    public void applyNoActionBarTheme() {
        if (!isPro) return;

        // Same index mapping as applyColorTheme but with the NoActionBar variants, and the same
        // 0-13 range applies.
        Map<Integer, Integer> map = new HashMap<Integer, Integer>() {{
            put(0, R.style.Light_NoActionBar);
            put(1, R.style.Dark_NoActionBar);
            put(2, R.style.Light_NoActionBar_Green);
            put(3, R.style.Dark_NoActionBar_Green);
            put(4, R.style.Light_NoActionBar_Red);
            put(5, R.style.Dark_NoActionBar_Red);
            put(6, R.style.Light_NoActionBar_Orange);
            put(7, R.style.Dark_NoActionBar_Orange);
            put(8, R.style.Light_NoActionBar_Purple);
            put(9, R.style.Dark_NoActionBar_Purple);
            put(10, R.style.Light_NoActionBar_Blue);
            put(11, R.style.Dark_NoActionBar_Blue);
            put(12, R.style.Light_NoActionBar_Grey);
            put(13, R.style.Dark_NoActionBar_Grey);
        }};
        activity.setTheme(map.get(theme));
        updateTaskDescription();
    }


}
