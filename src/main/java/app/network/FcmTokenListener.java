package app.network;

import app.backup.StringCallback;

import it.obrivan.moviestowatch.backend.FCMService;

public final class FcmTokenListener implements f.f.b.c.m.c_2 {
    private final StringCallback context;

    public FcmTokenListener(StringCallback context) {
        this.context = context;
    }

    @Override
    public final void a(f.f.b.c.m.h_2 task) {
        // Passes the finished task and the callback given at construction on to FCMService.
        FCMService.handleTokenTask(context, task);
    }
}
