/*
 * When run, selects the item at the stored position in the activity's left list; the position is
 * fixed at construction.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

public final class ListSelectTask implements Runnable {
    final AddonDownloadActivity activity;
    final int position;

    public ListSelectTask(AddonDownloadActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        AddonDownloadActivity.getLeftList(activity).setSelection(position);
    }
}
