/*
 * Adapts an int callback by passing the received error code to the update checker's onError.
 */
package app.backup;

public final class ConfigErrorListener implements IntCallback {
    private final UpdateChecker target;

    public ConfigErrorListener(UpdateChecker target) {
        this.target = target;
    }

    @Override
    public final void onValue(int error) {
        target.onError(error);
    }
}
