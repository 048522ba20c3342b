/*
 * Turns vertical touches on the owner picker's hue strip into a hue angle, stores it on the
 * picker, passes it to the saturation/value view and moves the hue cursor.
 */
package app.keyboard;

import android.view.MotionEvent;
import android.view.View;

final class ColorWheelTouchListener implements View.OnTouchListener {

	ColorWheelTouchListener(final ColorPicker owner) {
		this.owner = owner;

	}

	final ColorPicker owner;

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		if ((event.getAction() == MotionEvent.ACTION_MOVE)
				|| (event.getAction() == MotionEvent.ACTION_DOWN)
				|| (event.getAction() == MotionEvent.ACTION_UP)) {

			float y = event.getY();

			if (y < 0) {

				y = 0;
			}

			if (y > owner.hueView.getMeasuredHeight()) {

				y = owner.hueView.getMeasuredHeight() - 0.001f;
			}

			// The top of the strip maps to 360 and the bottom to 0; for example, height 360 and y
			// 90 give 360 - 90 = 270.
			float deg = 360 - ((360f / owner.hueView.getMeasuredHeight()) * y);

			if (deg == 360) {

				deg = 0;
			}

			owner.setHue(deg);
			owner.satValView.setHue(owner.getHue());
			owner.moveHueCursor();



			return true;

		}

		return false;

	}
}
