/*
 * Dialog button handler that closes the dialog it belongs to on any click, whichever button was
 * pressed.
 */
package app.keyboard;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
	final ColorPicker owner;
	
	DialogDismissListener(ColorPicker owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
