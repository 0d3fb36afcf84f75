package it.obrivan.moviestowatch.backend;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.work.WorkManager;

import app.backup.BooleanCallback;
import app.backup.SettingsStore;
import app.backup.StringCallback;
import app.network.ApiClient;
import app.network.FcmIntCallback;
import app.network.FcmMessageHandler;
import app.network.FcmRunnable;
import app.network.FcmTokenListener;
import app.util.AppUtils;
import app.auth.AuthManager;
import app.auth.NoOpBooleanListener;
import it.obrivan.moviestowatch.Cinemaniac;
import it.obrivan.moviestowatch.SyncService;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the backend's push messages and hands out this device's messaging token.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * The backend pushes when the account's data changed on another device: this one fetches the
     * changes in the background (job 1, see BackendSyncService).
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        WorkManager.getInstance(this).enqueue(SyncService.createWorkRequest(1, false));
    }

    /**
     * The messaging token changed: a device that syncs tells the backend, so that its pushes
     * reach the new token.
     */
    @Override
    public void onNewToken(String token) {
        if (!new SettingsStore(this).prefs.getBoolean("sync_logged_in", false)) {
            return;
        }
        AppUtils.authenticateWithFcm(new AuthManager(), NoOpBooleanListener.INSTANCE, (idToken, fcmToken) -> {
            JSONObject send = new JSONObject();
            try {
                send.put("fcm", token);
            } catch (JSONException ignored) {
            }
            new ApiClient(this).put("token", send, idToken, FcmMessageHandler.instance, FcmIntCallback.INSTANCE);
        });
    }

    /**
     * The backend registered the new token under a new API token, which later requests send.
     */
    public static void handleResponse(JSONObject json) {
        try {
            AppUtils.saveApiToken(Cinemaniac.app, json.getString("token"), json.getInt("expiration"));
        } catch (JSONException e) {
            onErrorCode(-1);
        }
    }

    /**
     * The old registration stays until a request is refused, which registers the device again.
     */
    public static void onErrorCode(int code) {
        Log.w("FCMService", "New messaging token not registered: " + code);
    }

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
     * Drops this device's token at sign-out, so that no more messages reach it. The deletion
     * waits for the messaging service, so it runs on a thread of its own.
     */
    public static void deleteToken(BooleanCallback callback) {
        new Thread(new FcmRunnable(callback)).start();
    }

    public static void runTask(BooleanCallback callback) {
        try {
            Tasks.await(FirebaseMessaging.getInstance().deleteToken());
            callback.onResult(true);
        } catch (ExecutionException | InterruptedException e) {
            callback.onResult(false);
        }
    }
}
