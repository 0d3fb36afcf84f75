/*
 * JsonCallback that forwards each JSONObject to RatingManager.onResponse with the responseType
 * fixed at construction. Each adapter instance therefore carries its own tag into the shared
 * onResponse method.
 */
package app.backup;

import org.json.JSONObject;

public final class JsonResultAdapter implements JsonCallback {
    private final RatingManager ratingManager;
    private final int responseType;

    public JsonResultAdapter(RatingManager ratingManager, int responseType) {
        this.ratingManager = ratingManager;
        this.responseType = responseType;
    }

    @Override
    public final void accept(JSONObject result) {
        this.ratingManager.onResponse(this.responseType, result);
    }
}
