/*
 * Sets the parent listener's activity to display state 2 and has that activity's message handler
 * handle message 0 after 100 ms. The steps are the same as in DelayedRefreshTask.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class PostedRefreshTask implements Runnable {
    final PostRefreshListener parent;

    PostedRefreshTask(PostRefreshListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        AddonInstalledActivity.setDisplayState(parent.activity, 2);
        parent.activity.messageHandler.sendEmptyMessageDelayed(0, 100);
    }
}
