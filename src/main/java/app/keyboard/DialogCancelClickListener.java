/*
 * Cancel button handler for a FeedbackDialog: it tells the dialog's listener about the cancel
 * first, then dismisses the dialog.
 */
package app.keyboard;

import android.view.View;

final class DialogCancelClickListener implements View.OnClickListener {
        final FeedbackDialog dialog;

        DialogCancelClickListener(FeedbackDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.sendCancelToListener();
            dialog.dismiss();
        }
}
