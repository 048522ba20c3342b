/*
 * Dialog click listener that ignores every click; the DialogHost it receives is stored but never
 * read here.
 */
package app.keyboard;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    final DialogHost host;

    NoOpClickListener(DialogHost dialogHost) {
        this.host = dialogHost;
    }

    public void onClick(DialogInterface dialog, int which) {
        //do nothing
    }
}
