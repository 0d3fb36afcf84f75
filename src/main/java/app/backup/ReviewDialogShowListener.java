/*
 * Replaces the button handlers of the rating dialog once it is shown, so the positive button can
 * refuse to close when no feedback was typed. Both buttons start an owner SendFeedbackTask on the
 * thread-pool executor, with the owner's rating and a body ending in the default locale. They then
 * dismiss the dialog and record the dismissal through RateDialog.saveRateDismissed.
 */
package app.backup;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import it.obrivan.moviestowatch.R;

import java.util.Locale;

public class ReviewDialogShowListener implements DialogInterface.OnShowListener
{
	public final AlertDialog dialog;
	public final RateDialog owner;

	public ReviewDialogShowListener(RateDialog owner, AlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// The buttons exist only after the dialog is shown, which is why the listeners are
		// attached here. Setting them directly on the button bypasses the dialog's automatic
		// dismiss on click.
		final AlertDialog positiveDialog = (AlertDialog)dialog;

		// get Positive Button
		Button buttonPositive = positiveDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				// incomplete feedback
				if (owner.feedback.equals(""))
				{
					// The dialog stays open so the user can still type feedback.
					Toast.makeText(owner.activity, R.string.review_error_not_inserted, Toast.LENGTH_SHORT).show();
				}
				else
				{
					owner.new SendFeedbackTask(owner.rating, ".\n\n" + owner.feedback + "\n\n" + Locale.getDefault().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					// close dialog
					ReviewDialogShowListener.this.dialog.dismiss();
					
					// save rate dismiss
					RateDialog.saveRateDismissed(owner);
				}
			}
        });

		// get Negative Button
		Button buttonNegative = positiveDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		buttonNegative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// send without a message body
				owner.new SendFeedbackTask(owner.rating, ".\n\nNo message body\n\n" + Locale.getDefault().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				// close dialog
				ReviewDialogShowListener.this.dialog.dismiss();
				
				// save rate dismiss
				RateDialog.saveRateDismissed(owner);
			}
		});

	}
}
