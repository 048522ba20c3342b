package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class AddonInstalledClickListener2 implements
		View.OnClickListener {

	final AddonInstalledActivity activity;

	public AddonInstalledClickListener2(AddonInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Posted to the scroll view's queue, so the refresh runs after this click returns.
		AddonInstalledActivity.getHorizontalScroll(activity)
				.post(new DelayedRefreshTask(this));
	}
}
