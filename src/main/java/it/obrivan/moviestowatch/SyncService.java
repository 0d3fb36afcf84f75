package it.obrivan.moviestowatch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import it.obrivan.moviestowatch.backend.BackendSyncService;

/**
 * Background work run through WorkManager. The request carries the kind of work (2 syncs with the
 * backend, 1 does the same after a push, registering the device first, 3 refreshes the stored
 * movies from TMDB; see BackendSyncService) and whether the user
 * is told about it: a progress notification and the result on the main screen.
 */
public class SyncService extends Worker {

    public SyncService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static OneTimeWorkRequest createWorkRequest(int type, boolean notify) {
        Data data = new Data.Builder().putInt("type", type).putBoolean("notify", notify).build();
        return new OneTimeWorkRequest.Builder(SyncService.class).setInputData(data).build();
    }

    @NonNull
    @Override
    public Result doWork() {
        BackendSyncService service = new BackendSyncService(getApplicationContext(),
                getInputData().getInt("type", 2), getInputData().getBoolean("notify", false));
        try {
            return service.run() ? Result.success() : Result.failure();
        } catch (InterruptedException e) {
            return Result.failure();
        }
    }
}
