package app.backup;

/**
 * Simple callback for actions without return value.
 */
public interface ActionCallback {
    /**
     * Takes no arguments and returns nothing, so any state it needs must be held by the
     * implementation.
     */
    void onAction();
}
