package app.keyboard;

import android.content.DialogInterface;

final class DismissListener implements android.content.DialogInterface.OnClickListener{

	DismissListener(AddonManagerHandler addonmanagerhandler) {
		
		handler = addonmanagerhandler;
	}

	final AddonManagerHandler handler;

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {

		// The button only closes the dialog, and no other action follows.
		dialoginterface.dismiss();
	}
}
