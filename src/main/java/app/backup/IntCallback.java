/*
 * Callback that receives a single int value.
 */
package app.backup;

public interface IntCallback {
    void onValue(int value);
}
