/*
 * Cancel listener for a FeedbackDialog: on cancel it first notifies the dialog's own listener,
 * then dismisses the dialog.
 */
package app.keyboard;

import android.content.DialogInterface;

final class DialogCancelDismissListener implements DialogInterface.OnCancelListener {
	
	final FeedbackDialog dialog;
	
	DialogCancelDismissListener (FeedbackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.sendCancelToListener();
		dialog.dismiss();
	}

}
