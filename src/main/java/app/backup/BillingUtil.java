package app.backup;

import android.content.Context;

/**
 * Keeps what the billing client reports about the "pro" purchase.
 */
public class BillingUtil {
    /**
     * Set only when the billing client reports the pro purchase in this process.
     */
    public static boolean proPurchased;

    public static boolean isProUnlocked(Context context) {
        return proPurchased;
    }
}
