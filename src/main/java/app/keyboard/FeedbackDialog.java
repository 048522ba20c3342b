package app.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog that tells its own listener when the user cancels it.
 */
public class FeedbackDialog extends Dialog {
    private final DialogInterface.OnCancelListener cancelListener;

    public FeedbackDialog(Context context, DialogInterface.OnCancelListener cancelListener) {
        super(context);
        this.cancelListener = cancelListener;
    }

    void sendCancelToListener() {
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
    }
}
