/*
 * Declares a single no-argument onDismiss callback for implementers to supply.
 */
package app.backup;

public interface DismissCallback {
    void onDismiss();
}
