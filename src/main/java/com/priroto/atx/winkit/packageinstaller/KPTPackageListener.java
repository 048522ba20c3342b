/*
 * Reacts to package added, removed and replaced broadcasts, telling them apart by action and by
 * the broadcast's package data string. Add-on events are recognised by a package-name prefix. Only
 * installs and removals that are not part of an update become start commands for
 * KPTPkgHandlerService, with the package name in an extra. When this app itself is replaced, it
 * commits a preference reset and deletes two cached XML files before it sends the service the
 * "base_upgraded" action. The service therefore starts only after that state is already written.
 */
package com.priroto.atx.winkit.packageinstaller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTAddonManager;
import com.priroto.atx.winkit.util.KPTConstants;

import java.io.File;

/**
 * Handles package broadcasts. A first-time add-on install posts a notification; an add-on's install
 * and removal hand its package to KPTPkgHandlerService for its theme. A replacement of
 * this app resets cached compatibility data and starts KPTPkgHandlerService.
 */
public class KPTPackageListener extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		
		// Actions are compared without regard to case. The data URI of a package broadcast has the
		// form "package:<name>", so its scheme-specific part is the bare package name.
		if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) 
			{
				String pkgName = intent.getData().getEncodedSchemeSpecificPart();
				// A substring test on the whole data string. For example,
				// "package:com.priroto.adaptxt.addon.fr" matches, and the "package:" scheme does
				// not get in the way.
				if (intent.getDataString().contains("com.priroto.adaptxt.addon.")) 
	    		{
					// EXTRA_REPLACING is true when the add is an update of an installed package.
					// Updates post no notification and register no theme, so a theme is registered
					// only once per first install.
					if(!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
					{
						showAddonNotification(context);
						pkgName = intent.getData().getEncodedSchemeSpecificPart();
						startThemeAction(context, "addon_theme_installed", pkgName);
					}
	    		} 
			}
		else if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(action)) 
			{
			String pkgName = intent.getData().getEncodedSchemeSpecificPart();					
			// A removal that is part of an update is ignored, so the add-on's theme row survives
			// the update.
			if (intent.getDataString().contains("com.priroto.adaptxt.addon.")
					&& !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
			{
				startThemeAction(context, "addon_theme_removed", pkgName);
			}
			}
		else if (Intent.ACTION_PACKAGE_REPLACED.equalsIgnoreCase(action))
			{
			// The test is against this app's own package name, so this branch runs when this app
			// has been updated.
			if (intent.getDataString().contains(context.getPackageName())) 
			{

				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor edt = preferences.edit();
				edt.putBoolean("add_version", true);
				edt.commit();
				
				// Both cached files live under the app's private files directory. Deleting them,
				// together with the preference resets around them, leaves no compatibility data
				// from before the replacement.
				File versionMatrix = new File(context.getFilesDir().getAbsolutePath() + "/addoncompatibiltiymatrix2.xml");
				File popularAddon = new File(context.getFilesDir().getAbsolutePath() + "/popularaddons.xml");
				if (versionMatrix.exists()) {
					versionMatrix.delete();
				}
				if(popularAddon.exists()){
					popularAddon.delete();
				}
				SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor addonverupdate = sharedpreferences.edit();
				// These three edits go to the same default preferences file, each in its own
				// commit. The base version is reset to 0 and the last download time to -1.
				addonverupdate.putFloat("current_base_version", 0);
				addonverupdate.commit();
				SharedPreferences timePreferences = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor lastDownloadTime = timePreferences.edit();
				lastDownloadTime.putLong("compatibility_last_download_time", -1);
				lastDownloadTime.commit();
				// The service handles "base_upgraded" synchronously in onStartCommand and then
				// stops itself with that start's id.
				Intent updateCompatibility = new Intent(context,KPTPkgHandlerService.class);
				updateCompatibility.setAction("base_upgraded");
				updateCompatibility.setFlags(Intent.FLAG_FROM_BACKGROUND);
				context.startService(updateCompatibility);				
			}
		}	
	}
	/**
	 * Hands an add-on package to KPTPkgHandlerService, which registers or removes its theme.
	 */
	private void startThemeAction(Context context, String action, String pkgName) {
		Intent themeIntent = new Intent(context, KPTPkgHandlerService.class);
		themeIntent.setAction(action);
		// This extra key is the one that registerThemeFromPackage and removeTheme read back in the
		// service.
		themeIntent.putExtra("com.priroto.atx.winkit.PACKAGE_NAME", pkgName);
		context.startService(themeIntent);
	}
	/**
	 * Posts an auto-cancelling notification whose tap opens KPTAddonManager. It uses
	 * KPTConstants.NOTIFICATION_ID, the same id as the service's install notification, so each one
	 * replaces the other.
	 */
	private void showAddonNotification(Context context) {
		CharSequence tickerText = context.getResources().getText(R.string.UI_STRING_ATRIM_ITEM1);
		CharSequence contentTitle = context.getResources().getText(R.string.UI_STRING_INAPP_NOTIFICATION_MESSAGE_1);
		int icon = R.drawable.notification_icon;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = 
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	

		Notification notification = new Notification(icon, contentTitle, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent intent = new Intent(context, KPTAddonManager.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		notification.setLatestEventInfo(context, tickerText, contentTitle, contentIntent);
		notificationManager.notify(KPTConstants.NOTIFICATION_ID, notification);

	}
}
