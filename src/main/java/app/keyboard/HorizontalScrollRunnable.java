/*
 * Picks the add-on screen's display state, 2 while the activity reports busy and 1 otherwise. It
 * then posts that state as an empty message with no delay to the activity's handler.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class HorizontalScrollRunnable implements Runnable {
    final AddonInstalledActivity activity;

    public HorizontalScrollRunnable(final AddonInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AddonInstalledActivity.getHorizontalScroll(this.activity).getScrollX();
        if (AddonInstalledActivity.isBusy(this.activity)) {
            AddonInstalledActivity.setDisplayState(this.activity, 2);
        } else {
            AddonInstalledActivity.setDisplayState(this.activity, 1);
        }
        // The state number travels as the message's what code, with no obj attached.
        this.activity.messageHandler.sendEmptyMessageDelayed(AddonInstalledActivity.getDisplayState(this.activity), 0L);
    }
}
