/*
 * Runnable that smoothly scrolls the add-on activity's scroll view to twice the screen width.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

final class TabScrollEndTask implements Runnable {
    final AddonTabHandler owner;

    TabScrollEndTask(AddonTabHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With a screen width of 720 the target is x=1440, y=0.
        AddonDownloadActivity.getScrollView(owner.activity).smoothScrollTo(AddonDownloadActivity.getScreenWidth(owner.activity) * 2, 0);
    }
}
