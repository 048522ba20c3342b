/*
 * Dialog button handler that forwards any click to the owning picker's activity by calling its
 * confirm method.
 */
package app.keyboard;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
	final ColorPicker owner;
	
	DialogConfirmListener(ColorPicker owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.confirm();
	}
}
