package i.a.a.auth;

import f.f.b.c.m.c_2;
import f.f.b.c.m.h_2;

import app.backup.CompletionCallback;

/**
 * A {@link c_2} implementation which executes
 * {@link AuthManager#completeSignOut(CompletionCallback, h_2)} when a sign out
 * task is finished
 */
public final class SignOutCompleteListener implements c_2 {

    private final CompletionCallback callback;

    public SignOutCompleteListener(CompletionCallback cb) {
        callback = cb;
    }

    /**
     * Runs once the sign-out task has finished; the task is passed on but its result is never
     * inspected.
     */
    @Override
    public final void a(h_2 ignored) {
        AuthManager.completeSignOut(callback, ignored);
    }
}
