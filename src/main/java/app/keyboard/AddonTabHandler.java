/*
 * Switches the addon download screen between three title tabs according to the message code. Codes
 * 1 and 2 clear the busy flag, highlight the left or the center tab and post a scroll task. Codes
 * 3 and 4 set the busy flag, highlight the right tab, post a different scroll task and call
 * triggerWebContentSetup. Any other code changes nothing.
 */
package app.keyboard;

import android.os.Handler;
import android.os.Message;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonDownloadActivity;

public final class AddonTabHandler extends Handler {
    final AddonDownloadActivity activity;

    public AddonTabHandler(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                AddonDownloadActivity.setBusy(activity, false);
                // Posting queues the scroll on the view's UI thread instead of running it inline;
                // TabScrollResetRunnable smooth-scrolls back to the origin.
                AddonDownloadActivity.getScrollView(activity).post(new TabScrollResetRunnable(this));
                // Exactly one title gets tab_selected and the other two get tab_unselected, so a
                // single tab always appears active.
                AddonDownloadActivity.getLeftTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_selected));
                AddonDownloadActivity.getCenterTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_unselected));
                AddonDownloadActivity.getRightTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_unselected));
                break;
            case 2:
                AddonDownloadActivity.setBusy(activity, false);
                AddonDownloadActivity.getScrollView(activity).post(new TabSelectScrollTask(this));
                AddonDownloadActivity.getLeftTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_unselected));
                AddonDownloadActivity.getCenterTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_selected));
                AddonDownloadActivity.getRightTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_unselected));
                break;
            case 3:
            // Codes 3 and 4 share one branch and produce the same state.
            case 4:
                AddonDownloadActivity.setBusy(activity, true);
                AddonDownloadActivity.getScrollView(activity).post(new TabScrollEndTask(this));
                AddonDownloadActivity.getLeftTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_unselected));
                AddonDownloadActivity.getCenterTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_unselected));
                AddonDownloadActivity.getRightTitle(activity)
                        .setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_selected));
                // Runs after the tab backgrounds are set, so the right tab already shows as
                // selected.
                AddonDownloadActivity.triggerWebContentSetup(activity);
                break;
        }
    }
}
