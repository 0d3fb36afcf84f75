/*
 * Sends dialog clicks to SingleActivity.OptionClickHandler.onOptionClick rather than to the
 * activity itself, passing the dialog and which argument unchanged and storing nothing else.
 */
package app.movies.ui;

import android.content.DialogInterface;

import it.obrivan.moviestowatch.SingleActivity;

public final class SingleOptionClickListener implements DialogInterface.OnClickListener {
    private final SingleActivity.OptionClickHandler owner;

    public SingleOptionClickListener(SingleActivity.OptionClickHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onOptionClick(dialog, which);
    }
}
