// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), a Google service that
// is not rebuilt here. There is no server to fetch from: a fetch completes at once and every value
// is the app's own default. Only a test's own call (publishForTest, resetForTest) publishes a value,
// or makes the fetches fail as they do without a network (failFetchesForTest).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private static final Map<String, Object> published = new HashMap<>();
    private static boolean failing;
    private final Map<String, Object> defaults = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    /** Stand-in only: a test publishes a value that the next fetch brings. */
    public static synchronized void publishForTest(String key, Object value) {
        published.put(key, value);
    }

    /** Stand-in only: later fetches fail, and the active values stay. */
    public static synchronized void failFetchesForTest() {
        failing = true;
    }

    /** Stand-in only: nothing published, nothing active, fetches succeed. */
    public static synchronized void resetForTest() {
        failing = false;
        published.clear();
        instance.active.clear();
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        defaults.clear();
        defaults.putAll(defaultsMap);
        return Tasks.forResult(null);
    }

    /** Completes with true when the fetch brought values that differ from the active ones. */
    public synchronized Task<Boolean> fetchAndActivate() {
        if (failing) {
            return Tasks.forException(new IOException("The config server can't be reached"));
        }
        boolean changed = !active.equals(published);
        active.clear();
        active.putAll(published);
        return Tasks.forResult(changed);
    }

    public synchronized long getLong(String key) {
        Object value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0L : Long.parseLong(value.toString());
    }
}
