/*
 * Selects a stored position in AddonDownloadActivity's right-hand list; getRightList is called
 * only when the task runs, not when it is built.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

/**
 * Applies the position to the right-hand list from getRightList.
 */
public final class RightListSelectTask implements Runnable {
    final AddonDownloadActivity activity;
    final int position;

    public RightListSelectTask(AddonDownloadActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        AddonDownloadActivity.getRightList(activity).setSelection(position);
    }
}
