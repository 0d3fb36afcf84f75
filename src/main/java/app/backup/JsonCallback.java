/*
 * Callback interface that receives one JSONObject result.
 */
package app.backup;

import org.json.JSONObject;

public interface JsonCallback {
    void accept(JSONObject result);
}
