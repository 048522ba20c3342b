/*
 * Dialog button handler that closes the dialog and then tells the host it was confirmed.
 */
package app.keyboard;

import android.content.DialogInterface;

final class ConfirmDismissListener implements DialogInterface.OnClickListener {
    ConfirmDismissListener(final DialogHost dialogHost) {
        this.dialogHost = dialogHost;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Dismissing first means the host's callback runs after the dialog is gone.
        dialog.dismiss();
        this.dialogHost.onDialogConfirmed();
    }

    final DialogHost dialogHost;
}
