/*
 * Toggles the suggestion strip's expanded view on each click. It then refreshes the expand icon
 * for the current theme type so the icon matches the new state.
 */
package app.keyboard;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {

	ToggleClickListener(SuggestStrip owner) {
		
		this.owner = owner;
		
	}

	final SuggestStrip owner;

	@Override
	public void onClick(View view) {
		if (owner.candidates.isExpandShown())
			owner.candidates.hideExpandView();
		else
			owner.candidates.showExpandView();
		owner.updateExpandIcon(owner.theme.getThemeType());
	}
}
