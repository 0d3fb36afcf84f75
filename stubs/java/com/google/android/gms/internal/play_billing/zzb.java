// Stand-in for Google Play Billing's internal logger (com.android.billingclient:billing ships it
// under this name): MainActivity's inlined connection logs through it.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {

    private zzb() {
    }

    /** Logs a verbose message. */
    public static void zza(String tag, String message) {
        Log.v(tag, message);
    }

    /** Logs a warning. */
    public static void zzb(String tag, String message) {
        Log.w(tag, message);
    }
}
