/*
 * Maps the scroll view's horizontal offset to a page phase, with the screen width W as the page
 * size, and sends that phase at once as a message code to the activity's uiHandler. With a pending
 * refresh, offsets in (0, W] give phase 2 and offsets in (W, 2W) snap to 2W with phase 3. Without
 * one, offsets in [0, W) give phase 1 and offsets in [W, 2W] give phase 2. An offset that matches
 * no branch leaves the phase as it was, but the phase is still sent.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

public final class AddonScrollSnapRunnable implements Runnable {
    final AddonDownloadActivity activity;

    public AddonScrollSnapRunnable(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int scrollX = AddonDownloadActivity.getScrollView(activity).getScrollX();
        if (AddonDownloadActivity.getPendingRefresh(activity)) {
            if (scrollX <= 0 || scrollX > AddonDownloadActivity.getScreenWidth(activity)) {
                // Example with W = 1080 and a pending refresh: offset 1500 lies between 1080 and
                // 2160, so the view smooth-scrolls to 2160 and the phase becomes 3.
                if (scrollX > AddonDownloadActivity.getScreenWidth(activity) && scrollX < AddonDownloadActivity.getScreenWidth(activity) * 2) {
                    AddonDownloadActivity.getScrollView(activity).smoothScrollTo(
                            AddonDownloadActivity.getScreenWidth(activity) * 2, 0);
                    AddonDownloadActivity.setPhase(activity, 3);
                }
            } else {
                AddonDownloadActivity.setPhase(activity, 2);
            }
        } else {
            // Example with W = 1080 and no pending refresh: offset 1500 lies in [1080, 2160], so
            // the else branch sets phase 2.
            if (scrollX < AddonDownloadActivity.getScreenWidth(activity) ||
                    scrollX > AddonDownloadActivity.getScreenWidth(activity) * 2) {
                if (scrollX <= AddonDownloadActivity.getScreenWidth(activity) * 2 ||
                        scrollX >= AddonDownloadActivity.getScreenWidth(activity) * 3) {
                    if (scrollX >= 0 && scrollX < AddonDownloadActivity.getScreenWidth(activity)) {
                        AddonDownloadActivity.setPhase(activity, 1);
                    }
                } else {
                    AddonDownloadActivity.setPhase(activity, 1);
                }
            } else {
                AddonDownloadActivity.setPhase(activity, 2);
            }
        }
        // Sends the current phase even when no branch above changed it.
        activity.uiHandler.sendEmptyMessageDelayed(AddonDownloadActivity.getPhase(activity), 0);
    }
}
