package it.obrivan.moviestowatch.backend;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.backup.BooleanCallback;
import app.backup.StringCallback;
import app.network.FcmTokenListener;

/**
 * Receives the backend's push messages and hands out this device's messaging token.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * Asks for this device's messaging token. The callback gets the token, or null when it could
     * not be had.
     */
    public static void requestToken(StringCallback callback) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new FcmTokenListener(callback));
    }

    public static void handleTokenTask(StringCallback callback, Task<String> task) {
        callback.onString(task.isSuccessful() ? task.getResult() : null);
    }

    /**
     * Drops this device's token at sign-out, so that no more messages reach it.
     */
    public static void deleteToken(BooleanCallback callback) {
        FirebaseMessaging.getInstance().deleteToken()
                .addOnCompleteListener(task -> callback.onResult(task.isSuccessful()));
    }
}
