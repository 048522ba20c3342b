/*
 * On any message, dismisses the activity's progress dialog if it is showing. It then refreshes the
 * list and attaches the list adapter to the left list again.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.settings.AddonPopularActivity;

public final class AddonAdapterHandler extends Handler
{
  final AddonPopularActivity activity;

  public AddonAdapterHandler(AddonPopularActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg)
  {
    if (activity.progressDialog != null && activity.progressDialog.isShowing())
    {
      activity.progressDialog.dismiss(); 
    }
    AddonPopularActivity.refreshList(activity, -1);
    // The adapter is set only after refreshList has run, so the left list is rebound after the
    // refresh.
    AddonPopularActivity.getLeftList(activity).setAdapter(AddonPopularActivity.getListAdapter(activity));
  }
}
