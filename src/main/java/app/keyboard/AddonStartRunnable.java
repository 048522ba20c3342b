/*
 * When run, sets the owner listener's activity display state to 1, then posts empty message 0 to
 * that activity's message handler with a 100 ms delay.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class AddonStartRunnable implements Runnable {
    final AddonInstalledClickListener owner;

    AddonStartRunnable(AddonInstalledClickListener owner) {
        this.owner = owner;
    }

    /*
      * (non-Javadoc)
      *
      * @see java.lang.Runnable#run()
      */
    @Override
    public void run()
    {
        AddonInstalledActivity.setDisplayState(owner.activity, 1);
        owner.activity.messageHandler.sendEmptyMessageDelayed(0, 100L);
    }
}
