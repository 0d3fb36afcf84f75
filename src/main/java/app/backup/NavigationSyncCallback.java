/*
 * Adapts a boolean callback so the received result is passed to the navigation controller's
 * onSyncFinished.
 */
package app.backup;

public final class NavigationSyncCallback implements BooleanCallback {
    private final NavigationController controller;

    public NavigationSyncCallback(NavigationController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(boolean show) {
        controller.onSyncFinished(show);
    }
}
