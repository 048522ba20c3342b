/*
 * Smoothly scrolls the download activity's scroll view to x equal to twice the screen width, for
 * example 2160 for a width of 1080.
 */
package app.keyboard;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

final class ScrollToEndRunnable implements Runnable {
	final AddonTabHandler host;

	ScrollToEndRunnable(AddonTabHandler host) {
		this.host = host;
	}

	@Override
	public void run() {
		AddonDownloadActivity.getScrollView(host.activity).smoothScrollTo(
				2 * AddonDownloadActivity.getScreenWidth(host.activity), 0);
	}
}
