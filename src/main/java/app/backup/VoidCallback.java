/*
 * Callback interface with a single no-argument run method.
 */
package app.backup;

public interface VoidCallback {
    void run();
}
