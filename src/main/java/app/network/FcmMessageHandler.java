/*
 * A single shared JSON callback that forwards each received object to FCMService.handleResponse;
 * the private constructor keeps instance the only one.
 */
package app.network;

import app.backup.JsonCallback;

import it.obrivan.moviestowatch.backend.FCMService;

import org.json.JSONObject;

public final class FcmMessageHandler implements JsonCallback {
    public static final FcmMessageHandler instance = new FcmMessageHandler();

    private FcmMessageHandler() {
    }

    @Override
    public final void accept(JSONObject json) {
        FCMService.handleResponse(json);
    }
}
