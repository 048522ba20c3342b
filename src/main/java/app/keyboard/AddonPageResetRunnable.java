/*
 * Sets the DownloadPostClickListener's activity to phase 3, reads the phase back with getPhase and
 * sends it at once as the message code to that activity's uiHandler.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

final class AddonPageResetRunnable implements Runnable {
    final DownloadPostClickListener holder;

    AddonPageResetRunnable(DownloadPostClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AddonDownloadActivity.setPhase(holder.activity, 3);
        holder.activity.uiHandler.sendEmptyMessageDelayed(AddonDownloadActivity.getPhase(holder.activity), 0);
    }
}
