package it.obrivan.moviestowatch.backend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.backup.NotificationHelper;
import app.backup.SettingsStore;
import app.db.MovieUpdater;
import app.network.ApiClient;
import app.network.ContextBoolCallback;
import app.network.ContextFlagCallback;
import app.network.ContextFlagHandler;
import app.network.ContextJsonCallback;
import app.network.ContextJsonHandler;
import app.network.OfflineSyncQueue;
import app.network.ServiceBoolCallback;
import app.network.ServiceFlagCallback;
import app.network.ServiceFlagHandler;
import app.network.ServiceIntCallback;
import app.network.ServiceIntHandler;
import app.network.ServiceIntPairCallback;
import app.network.ServiceRunnable;
import app.network.ServiceStringCallback;
import app.util.AppUtils;
import app.auth.AuthManager;
import it.obrivan.moviestowatch.R;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * Runs one job of SyncService. Type 3 refreshes every stored movie from TMDB; any other type
 * syncs with the backend: this device's changes are pushed first, then the changes made on the
 * account's other devices are fetched (GET "update") and applied to the store. Type 1, the job
 * that a push starts, first registers the device again, since a push can come long after the
 * start that renews its API token.
 *
 * The screens learn about it through local broadcasts: "cinemaniac_be_svc_prog" on progress,
 * "cinemaniac_be_svc_upd" with the changed "type" (movie, categories or settings), and
 * "cinemaniac_be_svc_fin" at the end with "success" and "silent". With notify set, a notification
 * shows the progress and the main screen shows the result; otherwise the job stays silent.
 */
public class BackendSyncService {
    public Context context;
    public int type;
    public boolean notify;
    /** Whether the push of local changes was accepted; the backend job succeeds only with it. */
    public boolean pushed;
    public boolean success;
    public final CountDownLatch finished = new CountDownLatch(1);
    public NotificationManagerCompat notificationManager;
    public NotificationCompat.Builder notification;

    public BackendSyncService(Context context, int type, boolean notify) {
        this.context = context;
        this.type = type;
        this.notify = notify;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Starts the job on the main thread, where the network replies arrive, and waits for its end.
     * It blocks, so it must be called off the main thread (a Worker's doWork is).
     *
     * @return whether the job succeeded
     */
    public boolean run() throws InterruptedException {
        new Handler(Looper.getMainLooper()).post(new ServiceRunnable(this));
        finished.await();
        return success;
    }

    public void runTask() {
        if (notify) {
            NotificationHelper.createChannels(context);
            notification = NotificationHelper.showNotification(context, notificationManager,
                    context.getString(R.string.app_name), context.getString(R.string.sync_in_progress));
        }
        if (type == 3) {
            refresh();
        } else if (type == 1) {
            AppUtils.registerDevice(context, new AuthManager(), new ServiceFlagHandler(this));
        } else {
            AppUtils.pushDeltas(context, new ServiceBoolCallback(this));
        }
    }

    /** The push is over, accepted or not: the changes made elsewhere are fetched all the same. */
    public void onComplete(boolean pushed) {
        this.pushed = pushed;
        new ApiClient(context).get("update", null, new ContextJsonCallback(this, context), new ServiceIntCallback(this));
    }

    /** The fetched changes, {"d":[...]}, are stored and applied on the queue's own threads. */
    public void onReply(Context context, JSONObject json) {
        new OfflineSyncQueue(context).runInBackground(json, new ServiceIntPairCallback(this),
                new ContextBoolCallback(this, context), new ServiceStringCallback(this));
    }

    /** The fetch failed (after a 401, re-registration failed too). */
    public void onErrorCode(int status) {
        finish(false);
    }

    /** Every fetched change was handled; those that failed stay queued for the next sync. */
    public void finishWith(Context context, boolean applied) {
        finish(pushed && applied);
    }

    /** Job 1: the device is registered again, or the job ends here. */
    public void onDone(boolean registered) {
        if (registered) {
            AppUtils.pushDeltas(context, new ServiceFlagCallback(this));
        } else {
            finish(false);
        }
    }

    /** Job 1: as onComplete. */
    public void onFinished(boolean pushed) {
        this.pushed = pushed;
        new ApiClient(context).get("update", null, new ContextJsonHandler(this, context), new ServiceIntHandler(this));
    }

    /** Job 1: as onReply. */
    public void onResponse(Context context, JSONObject json) {
        new OfflineSyncQueue(context).runInBackground(json, new ServiceIntPairCallback(this),
                new ContextFlagCallback(this, context), new ServiceStringCallback(this));
    }

    /** Job 1: as onErrorCode. */
    public void onStatusCode(int status) {
        finish(false);
    }

    /** Job 1: as finishWith. */
    public void doneWith(Context context, boolean applied) {
        finish(pushed && applied);
    }

    public void refresh() {
        new MovieUpdater(context, new ServiceIntPairCallback(this), new ContextFlagHandler(this, context),
                new ServiceStringCallback(this)).updateAll();
    }

    public void completeWith(Context context, boolean refreshed) {
        // The refreshed data is what MainActivity's genre filter asks for (data_version 2).
        if (refreshed) {
            new SettingsStore(context).saveInt("data_version", 2, false);
        }
        finish(refreshed);
    }

    public void onProgress(int done, int total) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cinemaniac_be_svc_prog"));
        if (notification != null) {
            NotificationHelper.updateProgress(context, notificationManager, notification, done, total, false);
        }
    }

    public void onDataChanged(String type) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cinemaniac_be_svc_upd").putExtra("type", type));
    }

    public void finish(boolean success) {
        this.success = success;
        if (notification != null) {
            if (success) {
                NotificationHelper.updateProgress(context, notificationManager, notification, 0, 0, true);
            } else {
                notificationManager.cancel(2);
            }
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("cinemaniac_be_svc_fin")
                .putExtra("silent", !notify).putExtra("success", success));
        finished.countDown();
    }
}
