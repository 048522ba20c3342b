/*
 * Dismisses the dialog on any button click; AddonManagerHandler attaches it to the OK button of
 * its incompatibility dialog.
 */
package app.keyboard;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener{

	DismissListener(AddonManagerHandler handler) {
		
		this.handler = handler;
	}

	final AddonManagerHandler handler;

	@Override
	public void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
