package app.keyboard;

import android.content.DialogInterface;

/**
 * Cancel on the theme dialog: the row keeps its state.
 */
final class CancelListener implements DialogInterface.OnClickListener {
	final ThemeRowClickListener outer;

	CancelListener(ThemeRowClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
