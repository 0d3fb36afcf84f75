/*
 * Bridges IntCallback to BillingUtil.notifyFailure, passing each received value along with the
 * stored Task.
 */
package app.backup;

public final class IntCallbackAdapter2 implements IntCallback {
    private final Task task;

    public IntCallbackAdapter2(Task task) {
        this.task = task;
    }

    @Override
    public final void onValue(int value) {
        BillingUtil.notifyFailure(this.task, value);
    }
}
