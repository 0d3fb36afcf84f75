package app.movies.ui;

import android.content.DialogInterface;

import android.widget.NumberPicker;

import it.obrivan.moviestowatch.DiscoverActivity;

/**
 * Captures the picker and bound when created, so every click reaches the activity with them
 * plus the dialog and which argument.
 */
public final class DiscoverDialogClickListener2 implements DialogInterface.OnClickListener {
    private final DiscoverActivity activity;
    private final NumberPicker picker;
    private final int bound;

    public DiscoverDialogClickListener2(DiscoverActivity activity, NumberPicker picker, int bound) {
        this.activity = activity;
        this.picker = picker;
        this.bound = bound;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.onDialogClick(picker, bound, dialogInterface, which);
    }
}
