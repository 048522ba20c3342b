/*
 * On click, posts a PostedRefreshTask to the activity's horizontal scroll view, so the refresh
 * runs on the UI thread after the work already queued there.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class PostRefreshListener implements View.OnClickListener {
    final AddonInstalledActivity activity;

    public PostRefreshListener(AddonInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AddonInstalledActivity.getHorizontalScroll(activity).post(new PostedRefreshTask(this));
    }
}
