/*
 * Contract for a no-argument callback that returns no result.
 */
package app.backup;

public interface Action {
    void run();
}
