/*
 * Sets the clicked view itself to GONE, so it stops drawing and takes no space in its layout.
 */
package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

/**
 * A tap on the tooltip closes it.
 */
public final class TooltipClickListener implements View.OnClickListener {
	final AddonInstalledActivity activity;

	public TooltipClickListener(AddonInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		view.setVisibility(View.GONE);
	}
}
