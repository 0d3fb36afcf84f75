/*
 * Keeps app settings in the private "settings" SharedPreferences and moves them to and from JSON
 * in two shapes: a compact form with short keys (toJson and importCompactJson) and a full-name
 * backup form (exportToJson and restoreFromJsonVersion, which gates fields by backup version).
 * Every write goes through the save methods, which apply the edit and, when asked, call
 * onPrefChanged; that reaches AppUtils.updateDelta only for names in keys. Two helpers derive
 * state: whether an hour has passed since the last ad timestamp, and the next view type in a cycle
 * of four.
 */
package app.backup;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsStore {
    /**
     * Names whose saves, with notify set, trigger AppUtils.updateDelta; data_version,
     * trailer_disclaimer, gdpr_consent and the welc_cards flags are absent, so notifying on them
     * does nothing.
     */
    public static final List<String> keys = new ArrayList<String>() {{
        add("guest_session_id");
        add("view_count");
        add("include_adult");
        add("cover_size");
        add("order_by");
        add("order_type");
        add("view_type");
        add("show_saved_movies");
        add("u_id");
        add("theme");
        add("display_original_titles");
    }};
    public Context context;
    public SharedPreferences prefs;

    public SettingsStore(final Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public JSONObject toJson() {
        // It writes exactly the eleven names listed in keys, each put in its own try so one
        // failure cannot drop the rest; the short keys must match those importCompactJson reads.
        JSONObject json = new JSONObject();
        try {
            // Unset keys export their defaults, such as "###" for the guest id and 780 for cover
            // size.
            json.put("gid", prefs != null ? prefs.getString("guest_session_id", "###") : "###");
        } catch (JSONException ignored) {
        }
        try {
            json.put("vc", prefs != null && prefs.getBoolean("view_count", false));
        } catch (JSONException ignored) {
        }
        try {
            json.put("a", prefs != null && prefs.getBoolean("include_adult", false));
        } catch (JSONException ignored) {
        }
        try {
            json.put("cs", prefs != null ? prefs.getInt("cover_size", 780) : 780);
        } catch (JSONException ignored) {
        }
        try {
            json.put("ob", prefs != null ? prefs.getInt("order_by", 0) : 0);
        } catch (JSONException ignored) {
        }
        try {
            json.put("ot", prefs != null ? prefs.getInt("order_type", 0) : 0);
        } catch (JSONException ignored) {
        }
        try {
            json.put("vt", prefs != null ? prefs.getInt("view_type", 0) : 0);
        } catch (JSONException ignored) {
        }
        try {
            json.put("sm", prefs != null && prefs.getBoolean("show_saved_movies", false));
        } catch (JSONException ignored) {
        }
        try {
            json.put("uid", prefs != null ? prefs.getInt("u_id", 0) : 0);
        } catch (JSONException ignored) {
        }
        try {
            json.put("t", prefs != null ? prefs.getInt("theme", 0) : 0);
        } catch (JSONException ignored) {
        }
        try {
            json.put("do", prefs != null && prefs.getBoolean("display_original_titles", false));
        } catch (JSONException ignored) {
        }
        return json;
    }


    public final void onPrefChanged(String key) {
        // Only names in keys reach updateDelta, and a restore that saves several of them calls it
        // once per name.
        if (keys.contains(key)) AppUtils.updateDelta(context, 0, 0);
    }


    public final void saveInt(String key, int value, boolean notify) {
        if (prefs == null) return;
        // apply updates the in-memory copy at once and writes to disk later, so onPrefChanged
        // already sees the new value; a null prefs skips both the write and the notification.
        prefs.edit().putInt(key, value).apply();
        if (notify) onPrefChanged(key);
    }

    public final void saveLong(String key, long value, boolean notify) {
        if (prefs == null) return;
        prefs.edit().putLong(key, value).apply();
        if (notify) onPrefChanged(key);
    }

    public final void saveString(String key, String value, boolean notify) {
        if (prefs == null) return;
        prefs.edit().putString(key, value).apply();
        if (notify) onPrefChanged(key);
    }

    public final void saveBoolean(String key, boolean value, boolean notify) {
        if (prefs == null) return;
        prefs.edit().putBoolean(key, value).apply();
        if (notify) onPrefChanged(key);
    }


    /**
     * Unlike toJson, this writes full names plus data_version, trailer_disclaimer and
     * gdpr_consent, and a JSONException aborts the export instead of skipping a field.
     */
    public void exportToJson(JSONObject sett) throws JSONException {
        sett.put("guest_session_id", prefs != null ? prefs.getString("guest_session_id", "###") : "###");
        sett.put("view_count", prefs != null && prefs.getBoolean("view_count", false));
        sett.put("include_adult", prefs != null && prefs.getBoolean("include_adult", false));
        sett.put("cover_size", prefs != null ? prefs.getInt("cover_size", 780) : 780);
        sett.put("order_by", prefs != null ? prefs.getInt("order_by", 0) : 0);
        sett.put("order_type", prefs != null ? prefs.getInt("order_type", 0) : 0);
        sett.put("view_type", prefs != null ? prefs.getInt("view_type", 0) : 0);
        sett.put("show_saved_movies", prefs != null && prefs.getBoolean("show_saved_movies", false));
        sett.put("data_version", prefs != null ? prefs.getInt("data_version", 2) : 2);
        sett.put("trailer_disclaimer", prefs != null && prefs.getBoolean("trailer_disclaimer", false));
        // A random id is drawn on every call but used only when no u_id is stored, so in that case
        // each export carries a different id.
        int fallback_uid = AppUtils.randomId();
        sett.put("u_id", prefs != null ? prefs.getInt("u_id", fallback_uid) : fallback_uid);
        sett.put("theme", prefs != null ? prefs.getInt("theme", 0) : 0);
        sett.put("display_original_titles", prefs != null && prefs.getBoolean("display_original_titles", false));
        sett.put("gdpr_consent", prefs != null ? prefs.getInt("gdpr_consent", 0) : 0);
    }

    /**
     * A field is restored only if the backup's version is at least the one that introduced it: a
     * version 3 backup restores the base fields and show_saved_movies but leaves u_id and theme
     * untouched. A value of the wrong type throws JSONException midway, and fields saved before it
     * stay saved.
     */
    public void restoreFromJsonVersion(JSONObject sett, int version) throws JSONException {
        if (version >= 2) {
            if (sett.has("guest_session_id")) saveString("guest_session_id", sett.getString("guest_session_id"), true);
            if (sett.has("view_count")) saveBoolean("view_count", sett.getBoolean("view_count"), true);
            if (sett.has("include_adult")) saveBoolean("include_adult", sett.getBoolean("include_adult"), true);
            if (sett.has("cover_size")) saveInt("cover_size", sett.getInt("cover_size"), true);
            if (sett.has("order_by")) saveInt("order_by", sett.getInt("order_by"), true);
            if (sett.has("order_type")) saveInt("order_type", sett.getInt("order_type"), true);
            if (sett.has("view_type")) saveInt("view_type", sett.getInt("view_type"), true);
        }
        if (version >= 3) {
            if (sett.has("show_saved_movies")) saveBoolean("show_saved_movies", sett.getBoolean("show_saved_movies"), true);
        }
        // data_version is copied only from backups of version 4 or later that carry it; any other
        // backup records 1.
        if (version >= 4 && sett.has("data_version")) saveInt("data_version", sett.getInt("data_version"), true);
        else saveInt("data_version", 1, true);
        if (version >= 5) {
            if (sett.has("trailer_disclaimer")) saveBoolean("trailer_disclaimer", sett.getBoolean("trailer_disclaimer"), true);
        }
        if (version >= 6) {
            if (sett.has("u_id")) saveInt("u_id", sett.getInt("u_id"), true);
            if (sett.has("theme")) saveInt("theme", sett.getInt("theme"), true);
        }
        if (version >= 8) {
            if (sett.has("display_original_titles")) saveBoolean("display_original_titles", sett.getBoolean("display_original_titles"), true);
            if (sett.has("gdpr_consent")) saveInt("gdpr_consent", sett.getInt("gdpr_consent"), true);
        }
        // Both welcome flags are cleared after every restore, whatever the version.
        saveBoolean("welc_cards_n", false, true);
        saveBoolean("welc_cards_y", false, true);
    }


    /**
     * Reads the short keys written by toJson without notifying; a missing or mistyped key throws
     * inside its own try, so only that field is skipped and its stored value is kept.
     */
    public void importCompactJson(JSONObject savedConfig) {
        try {
            saveString("guest_session_id", savedConfig.getString("gid"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveBoolean("view_count", savedConfig.getBoolean("vc"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveBoolean("include_adult", savedConfig.getBoolean("a"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveInt("cover_size", savedConfig.getInt("cs"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveInt("order_by", savedConfig.getInt("ob"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveInt("order_type", savedConfig.getInt("ot"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveInt("view_type", savedConfig.getInt("vt"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveBoolean("show_saved_movies", savedConfig.getBoolean("sm"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveInt("u_id", savedConfig.getInt("uid"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveInt("theme", savedConfig.getInt("t"), false);
        } catch (JSONException ignored) {
        }
        try {
            saveBoolean("display_original_titles", savedConfig.getBoolean("do"), false);
        } catch (JSONException ignored) {
        }
    }


    public boolean isAdTimeExpired() {
        long lastAdTime = prefs != null ? prefs.getLong("adv_tm_stmp", 0) : 0;
        // Counts whole hours since the stored timestamp by integer division: 3,540,000 ms gives 0
        // and false, 3,600,000 ms gives 1 and true. With no stored timestamp the base is 0, so it
        // reports expired.
        return ((System.currentTimeMillis() - lastAdTime) / 3600000) >= 1;
    }

    public int cycleViewType() {
        int view_type = (prefs != null ? prefs.getInt("view_type", 0) : 0) + 1;
        // Wraps only on exactly 4, so stored values 0-3 cycle 0, 1, 2, 3, 0; a stored 3 becomes 4
        // and then 0.
        if (view_type == 4) view_type = 0;
        // view_type is in keys, so this save also triggers updateDelta.
        saveInt("view_type", view_type, true);
        return view_type;
    }
}
