/*
 * BooleanCallback that passes its result to BillingUtil.syncProState together with the unlocked
 * flag fixed when the adapter was created.
 */
package app.backup;

public final class SettingsCallbackAdapter implements BooleanCallback {
    private final BillingUtil billingUtil;
    private final boolean unlocked;

    public SettingsCallbackAdapter(BillingUtil billingUtil, boolean unlocked) {
        this.billingUtil = billingUtil;
        this.unlocked = unlocked;
    }

    @Override
    public final void onResult(boolean synced) {
        this.billingUtil.syncProState(this.unlocked, synced);
    }
}
