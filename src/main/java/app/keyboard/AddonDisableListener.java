/*
 * Dialog button handler that disables one theme row. It unchecks the row and builds a disabled
 * ThemeRecord. If the disabled theme is the current one, it resets the theme_mode preference to
 * "1". It then hands the record to the activity and reloads the list adapter.
 */
package app.keyboard;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckedTextView;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;

final class AddonDisableListener implements android.content.DialogInterface.OnClickListener {
	final ThemeRowClickListener outer;
	final CheckedTextView view;
	final String themeMode;
	final int position;

	AddonDisableListener(ThemeRowClickListener outer,
			CheckedTextView view, String themeMode, int position) {
		this.outer = outer;
		this.view = view;
		this.themeMode = themeMode;
		this.position = position;
	}

	public void onClick(
			DialogInterface dialog,
			int which) {
		// Same record shape as the enable path in ThemeRowClickListener, except the enabled flag
		// is 0.
		ThemeRecord record = new ThemeRecord();
		record.setEnabledFlag(0);
		record.setMode(1);
		record.setPriority(-1);
		record.setPosition(-1);
		view.setChecked(false);
		// theme_mode holds the theme id as a string, so the id is concatenated onto "" before
		// comparing; for example, id 7 matches "7".
		if (themeMode.equals("" + AddonInstalledActivity.getThemes(outer.activity).get(position).themeId)) {
			SharedPreferences.Editor editor = AddonInstalledActivity.getPrefs(outer.activity).edit();
			editor.putString("theme_mode", "1");
			editor.commit();
		}
		AddonInstalledActivity.callFindThemeIndex(outer.activity, AddonInstalledActivity.getThemes(outer.activity).get(position).themeId,
				record);
		AddonInstalledActivity.getThemeAdapter(outer.activity).refreshThemes();
		AddonInstalledActivity.getThemeAdapter(outer.activity).notifyDataSetChanged();
	}
}
