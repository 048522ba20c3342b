/*
 * Handles a choice in the colour picker's item list by making the picked row the picker's selected
 * index.
 */
package app.keyboard;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {

	DropdownItemClickListener(final ColorPicker owner, final ArrayAdapter adapter) {

		this.owner = owner;
		this.adapter = adapter;
	}

	final ColorPicker owner;
	final ArrayAdapter adapter;

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {

		// Cleared so that the next palette touch records the new item's starting colour for undo.
		owner.undoStarted = false;
		view.setBackgroundDrawable(null);
		owner.selectedIndex = Integer.parseInt(view.getContentDescription().toString());
		adapter.notifyDataSetChanged();

	}
}
