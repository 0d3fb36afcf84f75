package app.backup;

import java.util.List;

/**
 * Forwards SKU detail results unchanged to BillingUtil.onSkuDetailsResult.
 */
public final class UpdateListenerAdapter implements f.a.a.a.m_2 {
    private final BillingUtil billingUtil;

    public UpdateListenerAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void a(f.a.a.a.g_2 result, List list) {
        this.billingUtil.onSkuDetailsResult(result, list);
    }
}
