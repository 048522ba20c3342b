/*
 * Item click listener for the installed theme list. Clicking an enabled row opens a dialog whose
 * uninstall, disable and cancel actions live in separate listener classes. Clicking a disabled row
 * enables the theme at once: it passes an enabled ThemeRecord to the activity, checks the row and
 * reloads the adapter.
 */
package app.keyboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonInstalledActivity;

public final class ThemeRowClickListener implements AdapterView.OnItemClickListener {
	final AddonInstalledActivity activity;

	public ThemeRowClickListener(AddonInstalledActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The view holder comes from the row's tag, so every row must be built with a
		// ThemeItemHolder tag.
		final CheckedTextView enableCheck = ((AddonInstalledActivity.ThemeItemHolder) view.getTag()).enableCheck;

		// Read now and passed to the disable action; defaults to "1" when unset.
		final String themeMode = AddonInstalledActivity.getPrefs(activity).getString("theme_mode", "1");
		final ThemeRecord record;
		if (enableCheck.isChecked()) {
			// delete confirmation pop up
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setMessage(activity.getString(R.string.UI_STRING_AMGR_10));

			alertDialog.setPositiveButton(activity.getString(R.string.UI_STRING_AMGR_11), new UninstallConfirmListener(this, enableCheck));

			alertDialog.setNeutralButton(activity.getString(R.string.UI_STRING_AMGR_4_DISABLE), new AddonDisableListener(this,
					enableCheck, themeMode, position));

			final DialogInterface.OnClickListener cancelListener = new CancelListener(this);
			alertDialog.setNegativeButton(activity.getString(R.string.alert_dialog_cancel), cancelListener);
			alertDialog.create().show();
		} else {
			record = new ThemeRecord();
			record.setEnabledFlag(1);
			record.setMode(1);
			record.setPriority(-1);
			record.setPosition(-1);

			AddonInstalledActivity.callFindThemeIndex(activity,
					AddonInstalledActivity.getThemes(activity).get(position).themeId,
					record);

			// The checkbox is set only after the record is passed on, and then the adapter reloads
			// its theme list.
			enableCheck.setChecked(true);
			AddonInstalledActivity.getThemeAdapter(activity).refreshThemes();
			AddonInstalledActivity.getThemeAdapter(activity).notifyDataSetChanged();
		}
	}
}
