package it.obrivan.moviestowatch.backend;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.work.WorkManager;

import app.backup.BooleanCallback;
import app.backup.StringCallback;
import app.network.FcmRunnable;
import app.network.FcmTokenListener;
import it.obrivan.moviestowatch.SyncService;

import java.util.concurrent.ExecutionException;

/**
 * Receives the backend's push messages and hands out this device's messaging token.
 */
public class FCMService extends FirebaseMessagingService {

    /**
     * The backend pushes when the account's data changed on another device: this one fetches the
     * changes in the background.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        WorkManager.getInstance(this).enqueue(SyncService.createWorkRequest(2, false));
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
