/*
 * Turns touches on the picker's saturation/value square into a colour for the selected scheme
 * entry, marks the scheme changed, refreshes the preview, and records undo steps as {index,
 * colour} pairs on the picker's undo stack.
 */
package app.keyboard;

import android.view.MotionEvent;
import android.view.View;

final class PaletteTouchListener implements View.OnTouchListener

	{
		int[] pathPoint = null;
		final ColorPicker picker;

		PaletteTouchListener(final ColorPicker picker)
		{
			this.picker = picker;
		}

		@Override
		public boolean onTouch(final View v, final MotionEvent event)
		{

			final int action = event.getAction();

			if ((action == MotionEvent.ACTION_MOVE) || (action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_UP))
			{

				picker.colorScheme.setModified(true);
				picker.setChanged(true);

				// Only the first touch after undoStarted is cleared pushes the entry's colour from
				// before the edit; undoStarted stays true until another item is picked in the
				// dropdown.
				if (!picker.undoStarted)
				{

					pathPoint = new int[2];
					pathPoint[0] = picker.selectedIndex;
					pathPoint[1] = picker.colorScheme.getColor(picker.selectedIndex);
					picker.undoStack.push(pathPoint);
					picker.undoStarted = true;

				}

				float x = event.getX();
				float y = event.getY();

				if (x < 0)
				{

					x = 0;

				}
				if (x > picker.satValView.getMeasuredWidth())
				{

					x = picker.satValView.getMeasuredWidth();

				}
				if (y < 0)
				{

					y = 0;

				}
				if (y > picker.satValView.getMeasuredHeight())
				{

					y = picker.satValView.getMeasuredHeight();
				}

				// Clamped coordinates become 0..1 fractions, with y inverted: width 200 and x 50
				// give saturation 0.25; height 100 and y 25 give brightness 0.75.
				x = (1f / (picker.satValView.getMeasuredWidth())) * x;
				y = 1 - ((1f / picker.satValView.getMeasuredHeight()) * y);

				picker.setSaturation(x);
				picker.setBrightness(y);

				picker.moveSatValCursor();

				final int color = picker.getColor();
				picker.colorScheme.setColor(color, picker.selectedIndex);
				picker.preview.refresh();

				if (picker.selectedIndex == 2)
				{

					picker.preview.setSelection(1);
				}

				// Lifting the finger pushes the final colour and enables undo.
				if (action == MotionEvent.ACTION_UP)
				{

					pathPoint = new int[2];
					pathPoint[0] = picker.selectedIndex;
					pathPoint[1] = color;
					picker.undoStack.push(pathPoint);
					picker.setUndoEnabled(true);
				}



				return true;

			}

			return false;

		}
	}
