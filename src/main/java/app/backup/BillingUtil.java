package app.backup;

import android.content.Context;

/**
 * Keeps what the billing client reports about the "pro" purchase.
 */
public class BillingUtil {
    /**
     * The application's context, which the billing client is built with.
     */
    public Context context;

    public BillingUtil(Context context) {
        this.context = context;
    }

    /**
     * Set only when the billing client reports the pro purchase in this process.
     */
    public static boolean proPurchased;

    public static boolean isProUnlocked(Context context) {
        return proPurchased;
    }
}
