/*
 * Shows a message dialog with a single negative button, labelled with the OK string, whose clicks
 * go to MessageOkListener.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.content.Context;

import com.priroto.atx.winkit.R;

/**
 * A message with one button that closes it.
 */
public class DialogOwner {

    private final Context context;

    public DialogOwner(Context context) {
        this.context = context;
    }

    /**
     * Builder.show() creates and displays the dialog at once, and the returned dialog lets the
     * caller keep or dismiss it.
     */
    public AlertDialog show(int message) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(R.string.cust_ok, new MessageOkListener(this)).show();
    }
}
