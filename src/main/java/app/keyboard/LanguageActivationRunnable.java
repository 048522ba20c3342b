/*
 * Asks the add-on activity's core to activate the best language, logs the returned status, and
 * closes the holder's progress dialog if it is still showing.
 */
package app.keyboard;

import android.util.Log;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class LanguageActivationRunnable implements Runnable {
	final DismissDialogRunnable holder;

	LanguageActivationRunnable(DismissDialogRunnable holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		boolean status = AddonInstalledActivity.getCore(holder.listener.activity).activateBestLanguage();
		Log.e("MS", "ActivateTopPriorityDictionaryKeymap " + status);

		// The dialog is closed the same way whether activation succeeded or failed.
		if (status) {

			if (holder.progressDialog != null && holder.progressDialog.isShowing()) {

				holder.progressDialog.dismiss();

			}

		}

		else {

			if (holder.progressDialog != null && holder.progressDialog.isShowing()) {

				holder.progressDialog.dismiss();

			}

		}

	}
}
