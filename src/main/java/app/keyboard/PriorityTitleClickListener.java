/*
 * On click, posts a DelayedRefreshTask holding this listener to the activity's horizontal scroll
 * view, so the task runs on the UI thread after click handling returns.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class PriorityTitleClickListener implements
		View.OnClickListener {

	final AddonInstalledActivity activity;

	public PriorityTitleClickListener(AddonInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		AddonInstalledActivity.getHorizontalScroll(activity)
				.post(new DelayedRefreshTask(this));
	}
}
