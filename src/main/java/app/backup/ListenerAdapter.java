package app.backup;

import java.util.List;

/**
 * Forwards purchase update results unchanged to BillingUtil.onPurchasesUpdated.
 */
public final class ListenerAdapter implements f.a.a.a.l_2 {
    private final BillingUtil billingUtil;

    public ListenerAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void a(f.a.a.a.g_2 result, List list) {
        this.billingUtil.onPurchasesUpdated(result, list);
    }
}
