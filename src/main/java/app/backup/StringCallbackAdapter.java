package app.backup;

public final class StringCallbackAdapter implements f.a.a.a.i_2 {
    private final BillingUtil billingUtil;

    public StringCallbackAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void a(f.a.a.a.g_2 result, String token) {
        this.billingUtil.onConsumeResult(result, token);
    }
}
