/*
 * Callback interface that takes two int values in one call.
 */
package app.backup;

public interface IntPairCallback {
    void accept(int first, int second);
}
