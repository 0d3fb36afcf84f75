/*
 * Adapts a Play services completion listener, passing each finished task and the stored string
 * callback to FCMService.handleTokenTask.
 */
package app.network;

import app.backup.StringCallback;

import it.obrivan.moviestowatch.backend.FCMService;

public final class FcmTokenListener implements com.google.android.gms.tasks.OnCompleteListener {
    private final StringCallback callback;

    public FcmTokenListener(StringCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(com.google.android.gms.tasks.Task task) {
        FCMService.handleTokenTask(callback, task);
    }
}
