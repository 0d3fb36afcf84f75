/*
 * Task whose execute calls BillingUtil.onBillingError on the instance it was built with.
 */
package app.backup;

public final class FinishCallbackAdapter implements Task {
    private final BillingUtil billingUtil;

    public FinishCallbackAdapter(BillingUtil billingUtil) {
        this.billingUtil = billingUtil;
    }

    @Override
    public final void execute() {
        this.billingUtil.onBillingError();
    }
}
