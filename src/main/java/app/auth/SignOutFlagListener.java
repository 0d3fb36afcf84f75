package app.auth;

import app.backup.BooleanCallback;

/**
 * A {@link BooleanCallback} implementation which calls
 * {@link AccountManager#signOut(BooleanCallback, boolean)}.
 */
public final class SignOutFlagListener implements BooleanCallback {

    private final AccountManager accountManager;

    private final BooleanCallback listener;

    public SignOutFlagListener(AccountManager ctx, BooleanCallback cb) {
        accountManager = ctx;
        listener = cb;
    }

    /**
     * The received boolean becomes signOut's clearData flag: true signs out and clears data,
     * false only notifies.
     */
    @Override
    public void onResult(boolean value) {
        accountManager.signOut(listener, value);
    }
}
