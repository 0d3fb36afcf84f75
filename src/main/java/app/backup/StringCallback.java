/*
 * Callback that receives a single string value.
 */
package app.backup;

public interface StringCallback {
    void onString(String value);
}
