/*
 * Sets the owning listener's activity to display state 2, then asks that activity's message
 * handler to handle message 0 after 100 ms.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class DelayedRefreshTask implements Runnable {
    final PriorityTitleClickListener owner;

    DelayedRefreshTask(PriorityTitleClickListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        AddonInstalledActivity.setDisplayState(owner.activity, 2);
        owner.activity.messageHandler.sendEmptyMessageDelayed(0, 100);
    }
}
