/*
 * Forwards each onDismiss to the wrapped GdprConsentHandler's handleDismiss, holding no state
 * beyond that handler reference.
 */
package app.movies.ui;

import app.backup.DismissCallback;

public final class GdprDismissCallback implements DismissCallback {
    private final GdprConsentHandler target;

    public GdprDismissCallback(GdprConsentHandler target) {
        this.target = target;
    }

    @Override
    public final void onDismiss() {
        target.handleDismiss();
    }
}
