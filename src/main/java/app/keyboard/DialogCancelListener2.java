package app.keyboard;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	
	final FeedbackDialog dialog;
	
	DialogCancelListener2 (FeedbackDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Notifies the dialog's listener of the cancel first, then dismisses it.
	 */
	@Override
	public void onCancel(DialogInterface dialogInterface) {
		dialog.sendCancelToListener();
		dialog.dismiss();
	}

}
