/*
 * Shows the glide typing settings from an XML preference resource, with a feedback entry handled
 * by SendFeedbackClickListener. Each time the screen resumes, the glide checkbox is enabled only
 * if the core is initialized, maintenance mode is off, no package install or uninstall is in
 * progress, and the "versionInfo" preferences hold at least one entry.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.R;

import java.util.Map;

import app.keyboard.SendFeedbackClickListener;

public class KPTGlideSettings extends PreferenceActivity {
	private CheckBoxPreference glidePreference;
	private Preference feedbackPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs_glide_settings);
		glidePreference = (CheckBoxPreference) findPreference("glide");
		feedbackPreference = findPreference("glide_feedback");
		feedbackPreference.setOnPreferenceClickListener(new SendFeedbackClickListener(this));
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The key is read exactly as spelled here and must match the spelling used by the code
		// that writes it, or the default false is used.
		boolean maintenanceMode = prefs.getBoolean("maintanence_mode", false);
		boolean coreInitialized = prefs.getBoolean("core_initialized", false);
		boolean isPkgInstalling = prefs.getBoolean("package_install", false);
		boolean isPkgUninstalling = prefs.getBoolean("package_uninstall", false);
		int versionInfoCount = countVersionInfo();
		// The check runs in onResume rather than onCreate, so flag changes made while the screen
		// was hidden are picked up when the user returns.
		if (!coreInitialized || maintenanceMode || isPkgInstalling || isPkgUninstalling
				|| versionInfoCount <= 0) {
			glidePreference.setEnabled(false);
		} else {
			glidePreference.setEnabled(true);
		}
	}
	
	/**
	 * Counts every entry in the private "versionInfo" preferences file, whatever its keys or
	 * types; an empty or missing file gives 0, which disables glide.
	 */
	private int countVersionInfo() {
		int count = 0;
		SharedPreferences preferences;
		preferences = getSharedPreferences(
				"versionInfo", Activity.MODE_PRIVATE);

		Map<String, ?> map = preferences.getAll();
		count = map.size();

		return count;
	}	
	
}
