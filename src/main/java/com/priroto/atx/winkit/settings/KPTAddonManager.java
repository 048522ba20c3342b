/*
 * Hosts three tab activities and routes download and queue changes to AddonManagerHandler. While
 * the activity exists it listens to the default shared preferences and forwards the keys
 * "download_started" and "package_in_queue" to the handler as the message object. onTabSwitched
 * posts the same "download_started" message, so a tab change and a real preference change reach
 * the handler the same way.
 */
package com.priroto.atx.winkit.settings;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;

import com.priroto.atx.winkit.R;

import app.keyboard.AddonManagerHandler;
import app.keyboard.HideKeyboardOnTabChange;

/**
 * The add-on manager: tabs for the installed, downloadable and popular add-ons. The extra
 * "show_tab_key" picks the tab it opens on. Tabs are disabled while a download or an install runs.
 */
public class KPTAddonManager extends TabActivity implements OnSharedPreferenceChangeListener {

	/**
	 * Receives the changed key as Message.obj; it is created before the listener is registered, so
	 * onSharedPreferenceChanged never finds it null.
	 */
	private Handler handler;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addon_manager);
		handler = new AddonManagerHandler(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(getString(R.string.addon_tab_installed))
				.setContent(new Intent(this, AddonInstalledActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(getString(R.string.addon_tab_download))
				.setContent(new Intent(this, AddonDownloadActivity.class)));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(getString(R.string.addon_tab_popular))
				.setContent(new Intent(this, AddonPopularActivity.class)));
		// A missing extra opens the first tab; the tab-change listener is set after this, so the
		// initial selection does not reach it.
		tabHost.setCurrentTab(getIntent().getIntExtra("show_tab_key", 0));
		tabHost.setOnTabChangedListener(new HideKeyboardOnTabChange(this));

		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate, so no preference change is delivered after the
		// activity is destroyed.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("download_started".equals(key) || "package_in_queue".equals(key)) {
			// A new Message for each change, carrying only the key.
			Message msg = new Message();
			msg.obj = key;
			handler.sendMessage(msg);
		}
	}

	/** Number of installed add-ons, by their stored versions. */
	public static int countDownloads(KPTAddonManager manager) {
		// Counts every key in the private "versionInfo" file, so each key stored there counts as
		// one installed add-on.
		return manager.getSharedPreferences("versionInfo", MODE_PRIVATE).getAll().size();
	}

	public static View getInputView(KPTAddonManager manager) {
		return manager.getTabHost();
	}

	/** A new tab shows the tab states that the running downloads allow. */
	public static void onTabSwitched(KPTAddonManager manager) {
		// Reuses the "download_started" key, so the handler treats a tab switch like a change to
		// that preference.
		Message msg = new Message();
		msg.obj = "download_started";
		manager.handler.sendMessage(msg);
	}
}
