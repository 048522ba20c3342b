/*
 * Runnable that smoothly scrolls the add-on activity's scroll view right by one screen width,
 * keeping the vertical position at 0.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

final class TabSelectScrollTask implements Runnable {
    final AddonTabHandler owner;

    TabSelectScrollTask(AddonTabHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With a screen width of 1080 the target is x=1080, y=0.
        AddonDownloadActivity.getScrollView(owner.activity).smoothScrollTo(AddonDownloadActivity.getScreenWidth(owner.activity), 0);
    }
}
