package app.backup;

import java.util.List;

/**
 * Forwards the result and purchase list unchanged to BillingSetupListener.onPurchases.
 */
public final class MessageListener implements f.a.a.a.o {
    private final BillingSetupListener listener;

    public MessageListener(BillingSetupListener listener) {
        this.listener = listener;
    }

    @Override
    public final void a(f.a.a.a.g_2 result, List purchases) {
        this.listener.onPurchases(result, purchases);
    }
}
