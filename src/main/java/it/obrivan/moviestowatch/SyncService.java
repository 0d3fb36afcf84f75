package it.obrivan.moviestowatch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Background work run through WorkManager. The request carries the kind of sync and whether it
 * runs silently.
 */
public class SyncService extends Worker {

    public SyncService(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static OneTimeWorkRequest createWorkRequest(int type, boolean silent) {
        Data data = new Data.Builder().putInt("type", type).putBoolean("silent", silent).build();
        return new OneTimeWorkRequest.Builder(SyncService.class).setInputData(data).build();
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }
}
