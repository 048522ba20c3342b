/*
 * Click handler that posts an AddonStartRunnable, built around this listener, onto the activity's
 * horizontal scroll view, so it runs from that view's queue after the click returns.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class AddonInstalledClickListener implements View.OnClickListener {
    final AddonInstalledActivity activity;

    public AddonInstalledClickListener(AddonInstalledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	AddonInstalledActivity.getHorizontalScroll(activity).post(new AddonStartRunnable(this));
    }
}
