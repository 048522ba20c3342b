/*
 * Rebuilds the add-on activity's installed list whenever a message arrives, ignoring the message
 * contents: it refreshes the installed data, reattaches the installed adapter to the left list,
 * sets up the drag list, then closes the progress dialog if it is showing.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class AddonInstalledHandler extends Handler

	{

		final AddonInstalledActivity activity;

		public AddonInstalledHandler(final AddonInstalledActivity activity)
		{

			this.activity = activity;
		}

		@Override
		public void handleMessage(final Message msg)
		{

			AddonInstalledActivity.triggerRefreshInstalled(activity);
			AddonInstalledActivity.getLeftList(activity).setAdapter(AddonInstalledActivity.getInstalledAdapter(activity));
			AddonInstalledActivity.triggerSetupDragList(activity);

			if (activity.progressDialog != null && activity.progressDialog.isShowing())
			{

				activity.progressDialog.dismiss();

			}

		}
	}
