package com.priroto.atx.winkit;

import android.app.Application;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.settings.AddonInstalledActivity;
import com.priroto.atx.winkit.util.KPTConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.keyboard.ProfileZipInstaller;

/**
 * Process-wide state: the add-on downloads that are running, the add-ons waiting for the
 * installer service, and the base profile's unpack task while it runs.
 */
public class AdaptxtApplication extends Application {

	private Map<String, AddonInstalledActivity.DownloadInstallTask> downloadTasks = new HashMap<String, AddonInstalledActivity.DownloadInstallTask>();
	private ArrayList<String> pendingInstalls = new ArrayList<String>();
	private ProfileZipInstaller.ProfileInstallTask profileTask;

	/** The base profile is unpacked until an unpack has completed; the core service waits for it. */
	@Override
	public void onCreate() {
		super.onCreate();
		int status = PreferenceManager.getDefaultSharedPreferences(this).getInt("profile_zip_status", 0);
		if (status != KPTConstants.ProfileZIPStatus.eCOMPLETED.getValue()) {
			setProfileTask(new ProfileZipInstaller.ProfileInstallTask(this));
			profileTask.execute();
		}
	}

	public boolean isMaintenanceMode() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("maintanence_mode", false);
	}

	/** Downloads that are running, by add-on display name. */
	public Map<String, AddonInstalledActivity.DownloadInstallTask> getDownloadTasks() {
		return downloadTasks;
	}

	/** File names of the add-ons handed to the installer service and not installed yet. */
	public ArrayList<String> getPendingInstalls() {
		return pendingInstalls;
	}

	/** The profile unpack while it runs, else null. */
	public ProfileZipInstaller.ProfileInstallTask getProfileTask() {
		return profileTask;
	}

	public void setProfileTask(ProfileZipInstaller.ProfileInstallTask task) {
		profileTask = task;
	}
}
