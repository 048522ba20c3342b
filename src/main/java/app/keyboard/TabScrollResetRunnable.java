/*
 * Smooth-scrolls the handler's activity's scroll view back to offset (0, 0); AddonTabHandler posts
 * it for message code 1.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

final class TabScrollResetRunnable implements Runnable {
    final AddonTabHandler handler;

    TabScrollResetRunnable(AddonTabHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AddonDownloadActivity.getScrollView(this.handler.activity).smoothScrollTo(0, 0);
    }
}
