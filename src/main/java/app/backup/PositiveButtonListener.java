/*
 * Positive-button handler of the rate dialog. With no rating, it keeps the dialog open and shows a
 * toast. Otherwise it dismisses the dialog, branches on the rating, and then stores -1 under
 * "rate_dialog" whichever branch ran.
 */
package app.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;

import it.obrivan.moviestowatch.R;

public class PositiveButtonListener implements View.OnClickListener {
    public final RateDialogShowListener listener;

    public PositiveButtonListener(RateDialogShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        RateDialog rateDialog = this.listener.rateDialog;
        // Returning before dismiss keeps the dialog up; this works because a listener set on the
        // button replaces its default auto-dismiss.
        if (rateDialog.rating == 0.0d) {
            Toast.makeText(rateDialog.activity, R.string.rate_app_error_not_rated, Toast.LENGTH_SHORT).show();
            return;
        }
        this.listener.alertDialog.dismiss();
        RateDialog rateDialog2 = this.listener.rateDialog;
        // Low ratings ask for feedback, high ones open the store page
        if (rateDialog2.rating < 3.9d) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rateDialog2.activity);
            builder.setCancelable(false);
            builder.setView(R.layout.dialog_feedback);
            builder.setPositiveButton(R.string.send, null);
            builder.setNegativeButton(R.string.no_thanks, null);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new ReviewDialogShowListener(rateDialog2, dialog));
            dialog.show();
            // Looked up after show(), because the view from setView is only installed once the
            // dialog is shown; if the field is missing, no watcher is added.
            final TextInputEditText editText = (TextInputEditText) dialog.findViewById(R.id.input_review);
            if (editText != null) {
                editText.addTextChangedListener(new FeedbackTextWatcher(rateDialog2));
            }
        } else {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.example.movies"));
            // Both flag sets open the store in a separate task, and that page is not kept in the
            // back stack once the user leaves it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            rateDialog2.activity.startActivity(intent);
        }
        SettingsStore settingsStore = rateDialog2.prefs;
        if (settingsStore != null) {
            settingsStore.saveInt("rate_dialog", -1, true);
        }
    }
}
