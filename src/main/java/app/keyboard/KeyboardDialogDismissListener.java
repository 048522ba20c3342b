/*
 * Dialog button listener that only dismisses the dialog; the click never uses the stored IME
 * reference.
 */
package app.keyboard;

import android.content.DialogInterface;

import com.priroto.atx.winkit.KPTAdaptxtIME;

public final class KeyboardDialogDismissListener implements DialogInterface.OnClickListener {
	final KPTAdaptxtIME ime;

	public KeyboardDialogDismissListener(KPTAdaptxtIME ime) {
		super();
		this.ime = ime;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
