/*
 * Cancel handler that forwards a dialog cancel to the FeedbackDialog's sendCancelToListener.
 */
package app.keyboard;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final FeedbackDialog host;

    DialogCancelListener(FeedbackDialog host) {
        this.host = host;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.host.sendCancelToListener();
    }
}
