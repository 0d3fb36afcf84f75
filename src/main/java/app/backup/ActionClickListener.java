/*
 * Forwards each click on the view it is attached to into BillingUtil.buyPro, passing the stored
 * activity and the clicked view.
 */
package app.backup;

import android.app.Activity;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
	private final BillingUtil handler;
	private final Activity activity;

	public ActionClickListener(BillingUtil handler, Activity activity)
	{
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		this.handler.buyPro(activity, view);
	}
}
