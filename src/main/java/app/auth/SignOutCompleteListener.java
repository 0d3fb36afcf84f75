package app.auth;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.backup.Action;

/**
 * A {@link OnCompleteListener} implementation which executes
 * {@link AuthManager#completeSignOut(Action, Task)} when a sign out
 * task is finished
 */
public final class SignOutCompleteListener implements OnCompleteListener {

    private final Action callback;

    public SignOutCompleteListener(Action cb) {
        callback = cb;
    }

    /**
     * Runs once the sign-out task has finished; the task is passed on but its result is never
     * inspected.
     */
    @Override
    public final void onComplete(Task ignored) {
        AuthManager.completeSignOut(callback, ignored);
    }
}
