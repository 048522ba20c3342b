/*
 * Dialog button handler that asks the system to uninstall an add-on. The row's text is turned into
 * a package name through the activity, wrapped in a package: URI and sent with ACTION_DELETE,
 * which opens the platform uninstall screen.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckedTextView;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class UninstallConfirmListener implements android.content.DialogInterface.OnClickListener {
	final ThemeRowClickListener outer;
	final CheckedTextView view;

	UninstallConfirmListener(
			ThemeRowClickListener outer, CheckedTextView view) {
		this.outer = outer;
		this.view = view;
	}

	public void onClick(
			DialogInterface dialog,
			int which) {
		Uri packageURI = Uri.parse("package:"
				+ AddonInstalledActivity.callLookupString(outer.activity, view.getText().toString()));
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		outer.activity.startActivity(uninstallIntent);
	}
}
