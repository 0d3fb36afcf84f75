/*
 * Callback that receives two string values in one call.
 */
package app.backup;

public interface StringPairCallback {
    void onPair(String first, String second);
}
