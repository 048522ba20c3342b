/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button fired it.
 */
package app.keyboard;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {
    final DialogHost host;

    CancelButtonListener(DialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
