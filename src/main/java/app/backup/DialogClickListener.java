/*
 * Dialog button listener that passes the dialog and the pressed button's code to
 * NavigationController.onLogoutConfirmed, which attaches it to the OK button of its logout
 * confirmation.
 */
package app.backup;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    private final NavigationController controller;

    public DialogClickListener(NavigationController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.controller.onLogoutConfirmed(dialog, which);
    }
}
