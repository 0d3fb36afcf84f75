/*
 * A stateless singleton Task, reached through INSTANCE, whose execute just calls
 * BillingUtil.doNothing.
 */
package app.backup;

public final class ResetAction implements Task {
    public static final ResetAction INSTANCE = new ResetAction();

    private ResetAction() {
    }

    @Override
    public final void execute() {
        BillingUtil.doNothing();
    }
}
