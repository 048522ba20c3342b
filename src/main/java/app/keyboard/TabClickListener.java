/*
 * Handles a click on a colour item in a ColorPicker. It enables the grid, preview and confirm
 * button, then reads the colour from the clicked view and records it in history, the grid and the
 * preview.
 */
package app.keyboard;

import android.view.View;
import android.widget.AdapterView;

final class TabClickListener implements
		android.widget.AdapterView.OnItemClickListener {

	TabClickListener(ColorPicker owner) {
		
		this.owner = owner;
		lastPosition = -1;
		
	}

	final ColorPicker owner;
	int lastPosition;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.colorGrid.setGridEnabled(true);
		owner.setPreviewVisible(true);
		owner.setConfirmEnabled(true);
		// The content description must be an integer string; otherwise parseInt throws
		// NumberFormatException.
		owner.selectedColor = Integer.parseInt(view.getContentDescription()
				.toString());
		owner.history.push(owner.selectedColor);
		owner.colorGrid.selectColor(owner.selectedColor);
		owner.preview.showPreview(owner.selectedColor);
		// Holds the last colour value rather than the adapter position; it is -1 until the first
		// click.
		lastPosition = owner.selectedColor;
	}

}
