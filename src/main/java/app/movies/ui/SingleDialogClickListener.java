/*
 * Adapts SingleActivity.onDialogClick to DialogInterface.OnClickListener, passing the dialog and
 * the which argument straight through so the activity interprets each click.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleDialogClickListener implements DialogInterface.OnClickListener {
    private final SingleActivity activity;

    public SingleDialogClickListener(SingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.onDialogClick(dialog, which);
    }
}
