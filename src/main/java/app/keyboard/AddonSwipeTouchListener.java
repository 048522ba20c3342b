/*
 * Detects a horizontal swipe on the add-on screen. It uses a drag start X stored in the activity,
 * where -1 means no drag is in progress.
 */
package app.keyboard;

import android.view.MotionEvent;
import android.view.View;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class AddonSwipeTouchListener implements View.OnTouchListener {
	final AddonInstalledActivity activity;

	public AddonSwipeTouchListener(AddonInstalledActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		boolean result = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			float dragOffset = AddonInstalledActivity.getDragOffset(activity);
			// The first MOVE records the start X; later moves leave it unchanged.
			if (dragOffset == -1.0f) {
				AddonInstalledActivity.setDragOffset(activity, event.getX());
			}
			break;

		case MotionEvent.ACTION_UP:
			// A right-to-left release sets busy to true; any other release sets it to false.
			if (AddonInstalledActivity.getDragOffset(activity) > event.getX()) {
				AddonInstalledActivity.setBusy(activity, true);
			} else {
				AddonInstalledActivity.setBusy(activity, false);
			}

			// A drag wider than 30% of the screen width schedules a list refresh; on a 1080 px
			// screen that means over 324 px. Shorter drags resend the current display state.
			if (Math.abs(event.getX() - AddonInstalledActivity.getDragOffset(activity)) > AddonInstalledActivity
					.getScreenWidth(activity) * .30) {
				this.activity.scheduleListRefresh(true);
			} else {
				this.activity.messageHandler.sendEmptyMessageDelayed(
						AddonInstalledActivity.getDisplayState(activity), 0);
			}
			// Reset so the next gesture starts fresh.
			AddonInstalledActivity.setDragOffset(activity, -1.0f);
			break;

		}
		// Always false, so the view still gets its own touch handling.
		return result;
	}
}
