/*
 * Runnable that, when run, posts a LanguageActivationRunnable, given this object, to the result
 * handler of the listener's activity, so that work runs on the handler's thread.
 */
package app.keyboard;

import android.app.ProgressDialog;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class DismissDialogRunnable implements Runnable {
    DismissDialogRunnable(final AddonItemClickListener addonItemClickListener, final ProgressDialog progressDialog) {
        this.listener = addonItemClickListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void run() {
        AddonInstalledActivity.getResultHandler(this.listener.activity).post(new LanguageActivationRunnable(this));
    }
    
    final AddonItemClickListener listener;
    /**
     * Kept for the posted runnable, which receives this object and reaches the dialog and listener
     * through these fields.
     */
    final ProgressDialog progressDialog;
}
