package app.auth;

import app.backup.Action;

/**
 * A {@link Action} implementation which calls
 * {@link AccountManager#clearLocalData()}.
 */
public final class ClearDataCallback implements Action {

    private final AccountManager context;

    public ClearDataCallback(AccountManager ctx) {
        context = ctx;
    }

    /**
     * Runs only after sign-out has completed, so local data is wiped once signed out.
     */
    @Override
    public void run() {
        context.clearLocalData();
    }
}
