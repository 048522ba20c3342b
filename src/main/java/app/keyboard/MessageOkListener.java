/*
 * Dialog button handler that dismisses the dialog it was clicked in, whatever the value of which.
 */
package app.keyboard;

import android.content.DialogInterface;

final class MessageOkListener implements DialogInterface.OnClickListener {
    final DialogOwner owner;

    MessageOkListener(DialogOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
