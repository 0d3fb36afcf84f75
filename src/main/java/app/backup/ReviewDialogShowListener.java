package app.backup;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import it.obrivan.moviestowatch.R;

import java.util.Locale;

/**
 * Attaches the button handlers once the dialog is shown.
 */
public class ReviewDialogShowListener implements DialogInterface.OnShowListener
{
	public final d.b.k.l_2 dialog;
	public final RateDialog owner;

	public ReviewDialogShowListener(RateDialog owner, d.b.k.l_2 dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		final d.b.k.l_2 positiveDialog = (d.b.k.l_2)dialog;

		// get Positive Button
		Button buttonPositive = positiveDialog.a(DialogInterface.BUTTON_POSITIVE);
        buttonPositive.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View view)
			{
				// incomplete feedback
				if (owner.feedback.equals(""))
				{
					Toast.makeText(owner.activity, R.string.review_error_not_inserted, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Body is ".", the feedback and the default locale, separated by blank lines.
					owner.new SettingsCallbackAdapter(owner.rating, ".\n\n" + owner.feedback + "\n\n" + Locale.getDefault().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					// close dialog
					ReviewDialogShowListener.this.dialog.dismiss();
					
					// save rate dismiss
					RateDialog.saveRateDismissed(owner);
				}
			}
        });

		// get Negative Button
		Button buttonNegative = positiveDialog.a(DialogInterface.BUTTON_NEGATIVE);
		// Same format as the positive button, with fixed text in place of feedback. It also
		// dismisses and saves the dismissal.
		buttonNegative.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// send without a message body
				owner.new SettingsCallbackAdapter(owner.rating, ".\n\nNo message body\n\n" + Locale.getDefault().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				// close dialog
				ReviewDialogShowListener.this.dialog.dismiss();
				
				// save rate dismiss
				RateDialog.saveRateDismissed(owner);
			}
		});

	}
}
