/*
 * On click, posts an AddonPageResetRunnable to the activity's scroll view, so the reset runs on
 * the UI thread after the work already queued there.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonDownloadActivity;

public final class DownloadPostClickListener implements View.OnClickListener {
    final AddonDownloadActivity activity;

    public DownloadPostClickListener(AddonDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddonDownloadActivity.getScrollView(activity).post(new AddonPageResetRunnable(this));
    }
}
