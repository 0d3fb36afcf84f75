package app.movies.ui;

import android.content.DialogInterface;

import android.widget.NumberPicker;

import it.obrivan.moviestowatch.DiscoverActivity;

/**
 * Captures the handler and position when created, so every click reaches the activity with them
 * plus the dialog and which argument.
 */
public final class DiscoverDialogClickListener2 implements DialogInterface.OnClickListener {
    private final DiscoverActivity activity;
    private final NumberPicker handler;
    private final int position;

    public DiscoverDialogClickListener2(DiscoverActivity activity, NumberPicker handler, int position) {
        this.activity = activity;
        this.handler = handler;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.onDialogClick(handler, position, dialogInterface, which);
    }
}
