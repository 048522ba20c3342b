/*
 * A started service that installs and removes add-on packages in the keyboard core, the
 * ComposerView obtained through CoreServiceConnector, and that handles base upgrades and add-on
 * theme rows. onStartCommand dispatches by action. Install and uninstall requests wait, in
 * pendingInstalls or pendingUninstall, until the connector has a bound service, and onServiceBound
 * then starts them. InstallTask and UninstallTask do the core work off the main thread and report
 * progress through shared preference flags such as maintanence_mode and package_in_queue. When one
 * task finishes, it calls stopSelfResult only if the other task is not running. Queued installs
 * run one at a time, each started from the previous install's completion.
 */
package com.priroto.atx.winkit.packageinstaller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.KPTSetupWizard;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTAddonManager;
import com.priroto.atx.winkit.util.KPTConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.keyboard.AddonPackage;
import app.keyboard.ComponentInfo;
import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.DictionaryInfo;
import app.keyboard.CompatibilityDatabase;
import app.keyboard.ThemeStore;
import app.keyboard.ThemeRecord;
import app.keyboard.ServiceReadyCallback;

/**
 * Implements ServiceReadyCallback so that the connector can call onServiceBound once the core
 * becomes available.
 */
public class KPTPkgHandlerService extends Service implements ServiceReadyCallback{
	
	/**
	 * Compared with currentAction in uninstallDictionary. When the two match, a package may be
	 * removed even if it holds the only dictionary.
	 */
	private String upgradeAction;

	private String baseUpgradeKey;
	private String addonThemeRemovedAction;
	/**
	 * After a package installs, the first file in the Packages folder that ends with this suffix
	 * is loaded as the licence file.
	 */
	private String dictFileSuffix;
	private String addonContentFileName;

	private CoreServiceConnector connector; // Core service connector
	/**
	 * Fetched from the connector the first time a task needs it and initialised once. onDestroy
	 * releases it before it releases the connector.
	 */
	private ComposerView installer; // Composer handler
	
	/**
	 * A first-in, first-out queue of installs that arrived while the core was unbound or another
	 * install was running. Entries are removed from index 0.
	 */
	private List<PendingInstall> pendingInstalls;
	private InstallTask installTask;
	private UninstallTask uninstallTask;
	/** An uninstall that arrived before the engine was bound. */
	private String pendingUninstall;
	/**
	 * The id of the latest start that reached the end of onStartCommand. stopSelfResult(startId)
	 * stops the service only if no newer start has arrived since.
	 */
	private int startId;
	/**
	 * The action of the most recent start command. uninstallDictionary reads it on a background
	 * thread.
	 */
	private String currentAction;

	//debug logs
	private String logTag="MS";
	private CompatibilityDatabase compatibilityDb;
	private ThemeStore themeStore;
	/**
	 * An editor on the "versionInfo" preferences, which map an add-on name to its version. It is
	 * written before an install and has the entry removed after a successful uninstall.
	 */
	private Editor versionEditor;

	/**
	 * Reset to 0 at the start of each install and increased on every attempt. Attempts stop once
	 * it reaches 3.
	 */
	private int retryCount = 0;
	public KPTPkgHandlerService() {
		upgradeAction = "com.priroto.atx.winkit.PACKAGE_UPGRADE";
		baseUpgradeKey = "base_upgrade_package_install";
		addonThemeRemovedAction = "addon_theme_removed";
		dictFileSuffix = ".txt";
		addonContentFileName = "androidaddoncontent.xml";

	}

	/**
	 * Returns null, so clients cannot bind. The service is used only through startService.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onServiceBound(ComposerView service) {
		// Work that arrived before the engine was bound starts now.
		if (pendingUninstall != null) {
			uninstallTask = new UninstallTask();
			uninstallTask.execute(pendingUninstall);
			pendingUninstall = null;
		}
		if (!pendingInstalls.isEmpty() && (installTask == null || installTask.getStatus() == AsyncTask.Status.FINISHED)) {
			PendingInstall pending = pendingInstalls.remove(0);
			installTask = new InstallTask();
			installTask.execute(pending.getPath(), pending.getFileName(), pending.getVersion());
		}
	}

	/**
	 * Both databases stay open for the life of the service. One versionInfo editor is created here
	 * and reused by every task.
	 */
	public void onCreate() {
		pendingInstalls = new ArrayList<PendingInstall>();
		compatibilityDb = new CompatibilityDatabase(this);
		themeStore = new ThemeStore(this);
		compatibilityDb.open();
		themeStore.open();	
		
		versionEditor = getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit();
		
	}

	/**
	 * The core is released before the connector. The callback is removed so that a later bind does
	 * not reach this destroyed instance. An SQLiteException while closing is swallowed.
	 */
	public void onDestroy() {
		if (connector != null) {
			if (installer != null) {
				installer.release();
			}
			connector.release();
			connector.removeCallback(this); 
			installer = null;
			connector = null;
		}
		try{
			compatibilityDb.close();
			themeStore.close();
		}
		catch(SQLiteException sqle)
		{}
		
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent there is nothing to dispatch, and startId is not recorded.
		if (intent == null) {
			return Service.START_REDELIVER_INTENT;
		}
		currentAction = intent.getAction();
		
		// "download_install" and the uninstall action fall through to the end of this method.
		// There the start id is stored and START_REDELIVER_INTENT asks the system to deliver the
		// intent again if the process dies before the service stops.
		if (currentAction.equalsIgnoreCase("download_install"))
		{
			startDownloadInstall(intent);
		}
		else if (currentAction.equalsIgnoreCase("com.priroto.atx.winkit.PACKAGE_UNINSTALL")) 
		{
			queueUninstall(intent);
		}
		else if (currentAction.equalsIgnoreCase("base_upgraded"))
		{
		
			// Marks a base upgrade in progress and resets the setup wizard step to 0. The
			// pre-installed add-on search flag is cleared here and set again below, once the
			// add-on content file is gone.
			SharedPreferences shaPrefs =PreferenceManager.getDefaultSharedPreferences(this);
			Editor editor = shaPrefs.edit();
			editor.putBoolean("backup_dict", true);
			editor.putBoolean("base_upgrading", true);
			editor.putBoolean("search_for_pre_installed_addons", false);
			editor.putInt(KPTSetupWizard.setupStepKey, 0);	
			editor.commit();
			
			File addonContent = new File(getFilesDir().getAbsolutePath() + "/" + addonContentFileName);
			if(addonContent.exists())
			{
				addonContent.delete();	
			}
			
			SharedPreferences.Editor restoreRecreation = PreferenceManager.getDefaultSharedPreferences(this).edit();
			restoreRecreation.putBoolean("search_for_pre_installed_addons", true);
			restoreRecreation.commit();
			
			compatibilityDb.close();
			// Uses this call's own startId parameter. The branch still continues to the end of the
			// method, which records the id and returns START_REDELIVER_INTENT.
			stopSelfResult(startId);
		}
		else if (currentAction.equalsIgnoreCase("addon_theme_installed")) 
		{
			// Theme work finishes synchronously. START_NOT_STICKY means the intent is not
			// delivered again.
			registerThemeFromPackage(intent);
			stopSelfResult(startId);
			return Service.START_NOT_STICKY;
		}
		else if (currentAction.equalsIgnoreCase(addonThemeRemovedAction)) 
		{
			removeTheme(intent);
			stopSelfResult(startId);
			return Service.START_NOT_STICKY;
		}
		this.startId = startId;		
		return Service.START_REDELIVER_INTENT;
	}
	/**
	 * Needs a "filename" extra, which is the dictionary file name to remove. If the core is not
	 * yet bound, the request is parked in the single pendingUninstall slot, so a second early
	 * request overwrites the first. A task is started only when no uninstall task is running.
	 */
	private void queueUninstall(Intent intent) {
		
		Bundle bundle = intent.getExtras();
		if (bundle != null)
		{
			String extractPath = bundle.getString("filename");	
			if (extractPath != null) 
			{
				if (connector == null) 
				{
					connector = CoreServiceConnector.getInstance(getApplicationContext());
					connector.addCallback(this);
				}
				if (connector.getService() == null)
				{
					pendingUninstall = extractPath;
				}
				else if(uninstallTask == null || uninstallTask.getStatus()==AsyncTask.Status.FINISHED)
				{
					uninstallTask = new UninstallTask();
					uninstallTask.execute(extractPath);
				}
			}
		}
	}

	/**
	 * Opens a context for the add-on package named in the extra and reads that package's
	 * "app_name" string to use as the theme name. If no theme of that name exists, it inserts a
	 * row with type 1 and -1 for parent, layout, position and order. The new row id is then stored
	 * as the "theme_mode" string. NameNotFoundException leaves the store and preferences
	 * unchanged.
	 */
	private void registerThemeFromPackage(Intent intent) {
		Bundle bundle = intent.getExtras();
		String theme = getResources().getString(getApplicationInfo().labelRes);
		theme = bundle.getString("com.priroto.atx.winkit.PACKAGE_NAME");
		try {
			Context context = createPackageContext(theme, 0);
			PackageManager packageMgr = getPackageManager();
			Resources remoteRes = packageMgr.getResourcesForApplication(context.getApplicationInfo());
			int id = remoteRes.getIdentifier("app_name", "string", theme);
			theme = context.getResources().getString(id);
			if (themeStore.lookupThemeId(theme) < 0) {
				ThemeRecord record = new ThemeRecord();
				record.setName(theme);
				record.setType(1);
				record.setPackageName(bundle.getString("com.priroto.atx.winkit.PACKAGE_NAME"));
				record.setEnabledFlag(1);
				record.setParentId(-1);
				record.setLayoutId(-1);
				record.setPosition(-1);
				record.setOrder(-1);
				long result = themeStore.insertTheme(record);
				SharedPreferences shaPrefs =PreferenceManager.getDefaultSharedPreferences(this);
				Editor editor = shaPrefs.edit();
				editor.putString("theme_mode", "" + result);
				editor.commit();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the rows for the package and sets "theme_mode" to "1", whichever theme was selected
	 * before.
	 */
	private void removeTheme(Intent intent) {
		Bundle bundle = intent.getExtras();
		String theme = bundle.getString("com.priroto.atx.winkit.PACKAGE_NAME");
		themeStore.removeThemeByPackage(theme);
		SharedPreferences shaPrefs =PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor = shaPrefs.edit();
		editor.putString("theme_mode", "1");
		editor.commit();
	}

	/**
	 * Sets the pre-installed add-on search flag and always returns false.
	 */
	public static boolean enablePreInstalledSearch(Context ctx){
			SharedPreferences shaPrefs =PreferenceManager.getDefaultSharedPreferences(ctx);
			Editor editor = shaPrefs.edit();
			editor.putBoolean("search_for_pre_installed_addons", true);
			editor.commit();
			
			return false;
	}
	
	/**
	 * The path is built from the upper-cased name. For example, "fr" becomes
	 * Packages/FR_Android_KPT_smartphone.atp. A name such as "../../x" resolves outside Packages,
	 * so nothing is queued.
	 */
	private void startDownloadInstall(Intent intent) {
		String packageName = intent.getStringExtra("filename");
		String newVersion = intent.getStringExtra("curr_version");
		String path = getFilesDir() + "/Profile/Profile/Packages/" + packageName.toUpperCase() + "_Android_KPT_smartphone.atp";
		if (!isInsideFolder(path, getFilesDir() + "/Profile/Profile/Packages/")) {
			return;
		}
		queueInstall(path, packageName, newVersion);	
	}
	
	/**
	 * The separator is appended so that a sibling such as "Packages2" does not pass the prefix
	 * test. If canonicalisation fails, the path is treated as outside the folder.
	 */
	private boolean isInsideFolder(String path, String folder) {
		try {
			String base = new File(folder).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void queueInstall(String extractPath, String name, String currVersion) 
	{
		if (extractPath != null) {
			if (connector == null) {
				connector = CoreServiceConnector.getInstance(getApplicationContext());
				connector.addCallback(this);
			}
			// Runs at once only when the core is bound and no install task is running. In every
			// other case the request waits in the queue.
			if(connector.getService() != null && (installTask == null || installTask.getStatus()==AsyncTask.Status.FINISHED))
			{
				installTask = new InstallTask();
				installTask.execute(extractPath, name, currVersion);
			}
			else
			{
				PendingInstall pending = new PendingInstall(extractPath, name, currVersion);
				pendingInstalls.add(pending);
			}
		}
	}
	
	/**
	 * Holds maintenance mode while one package is removed, then clears the flags and stops the
	 * service unless an install runs or waits.
	 */
	class UninstallTask extends AsyncTask<String, Void, Void> 
	{
		/**
		 * Filled in onPreExecute on the main thread and then reused by doUninstall on the
		 * background thread.
		 */
		SharedPreferences.Editor editor;
		/** The add-on file name whose package was removed; its version entry goes at the end. */
		String removedName;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(KPTPkgHandlerService.this);
			editor = pref.edit();
			editor.putBoolean("maintanence_mode", true);
			editor.putBoolean("package_install", false);
			editor.putBoolean("package_uninstall", true);
			editor.putBoolean("package_in_queue", true);
			editor.commit();
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			onUninstallFinished(result);
		}
		@Override
		protected Void doInBackground(String... params) {
			return doUninstall(params);
		}
		protected Void doUninstall(String... params) 
		{
			String packageName = params[0];
			// un_package_name holds the dictionary file name being removed. onInstallFinished
			// clears it after the last queued install.
			editor.putString("un_package_name", packageName);
			editor.commit();
			if (packageName != null) {
				uninstallDictionary(packageName);
			}
			editor.putBoolean("package_uninstall", false);
			editor.putBoolean("maintanence_mode", false);
			// package_in_queue stays true while installs are waiting, so the flag covers both
			// kinds of work.
			if(pendingInstalls.isEmpty())
			{
				editor.putBoolean("package_in_queue", false);					
			}
			editor.commit();
			return null;
		}
		
		protected void onUninstallFinished(Void result)
		{
			super.onPostExecute(result);
			// Undoes the input lock that uninstallDictionary sets before it searches.
			if(installer!=null){
				installer.setInputLocked(false);
			}
			if(removedName != null){
				// Posted, so that a screen that lists the add-ons takes package_uninstall first
				// and no longer shows this one.
				new Handler().post(new Runnable() {
					public void run() {
						versionEditor.remove(removedName).commit();
					}
				});
			}
			// The service stays while an install runs or waits.
			if (pendingInstalls.isEmpty() && (installTask == null || installTask.getStatus() == AsyncTask.Status.FINISHED)) {
				stopSelfResult(startId);
			}
		}
		
		/**
		 * Matches the dictionary whose file name equals path, ignoring case. It then finds the
		 * installed package with a component of the same id and uninstalls that package.
		 * removedName is set only if the uninstall succeeds. For example, with dictionaries en and
		 * fr and a path of fr's file, fr's package is removed and fr's display name is returned.
		 */
		private String uninstallDictionary(String path) {
			if (path == null) { return null; }
			if (installer == null) {
				installer = connector.getService();
				if (installer == null) {
					return null;
				}
				installer.initializeCore(KPTPkgHandlerService.this);
			}
			
			int dictCount = 0;
			String displayName = null;
			DictionaryInfo[] dictionaries = installer.getDictionaries();
			
			SharedPreferences shaPrefs = PreferenceManager.getDefaultSharedPreferences(KPTPkgHandlerService.this);
			SharedPreferences.Editor edt = shaPrefs.edit();
			edt.commit();
			
			if (dictionaries != null) {
				// With one dictionary and a non-upgrade action, nothing is removed, so the only
				// dictionary is kept.
				if(dictionaries.length > 1 || currentAction.equalsIgnoreCase(upgradeAction)){
						installer.setInputLocked(true);
						for (DictionaryInfo dictionary : dictionaries) {
							if (dictionary.getDictFileName().equalsIgnoreCase(path)) {
								AddonPackage[] pkgs = installer.getInstalledPackages();
								if (pkgs != null) {
									for (AddonPackage addonPackage : pkgs) {
										for (ComponentInfo comp : addonPackage.getComponents()) {
											if (comp.getComponentId() == dictionary.getComponentId()) {
												displayName = dictionary.getDictDisplayName();
												int pkgId = addonPackage.getPackageId();
												if (installer.uninstallPackage(pkgId)) {
													removedName = path;
												}
												// displayName is set before the result of the
												// uninstall is known, so the outer loop stops after
												// the first matching component either way.
												break;
											}
										}
										if (displayName != null) break;
									}
								}
							} else if (dictionary.isDictLoaded()) {
								dictCount++;
							}
						}
				}
			}
			// The status update and the save run even when nothing was removed.
			installer.updateUserLoadStatus(KPTPkgHandlerService.this);
			installer.saveUserIfLoaded();
			return displayName;
		}
	}
	
	/**
	 * Installs a scheduled package.
	 */
	class InstallTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected String doInBackground(String... paths) {
			return runInstall(paths);
		}
		@Override
		protected void onPostExecute(String result) {
			onInstallFinished(result);
		}
		
		/**
		 * The parameters come in the order path, name, version, the same order used by every
		 * execute call. The install runs at minimum thread priority.
		 */
		protected String runInstall(String... params) 
		{
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
			String path = params[0];
			String name = params[1];
			String currVersion = params[2];
			return performInstall(path, name, currVersion);
		}
		
		/**
		 * Runs on the main thread. A non-null version counts as success and notifies. Then the
		 * next queued install starts, or the shared flags are cleared and the service stops unless an
		 * uninstall runs.
		 */
		protected void onInstallFinished(String result)
		{
			if(result != null)
			{
				SharedPreferences shaPrefs = PreferenceManager.getDefaultSharedPreferences(KPTPkgHandlerService.this);
				// isaddoninstalled is written only the first time an install succeeds.
				if(!shaPrefs.getBoolean("isaddoninstalled", false))
				{
					SharedPreferences.Editor edt = shaPrefs.edit();
					edt.putBoolean("isaddoninstalled", true);
					edt.commit();
				}
				showInstallNotification(getResources().getString(R.string.package_install_success_toast),result);
			}
			// Check for more package in the queue.
			if (!pendingInstalls.isEmpty()) {
				installTask = new InstallTask();
				PendingInstall pending = pendingInstalls.get(0);
				pendingInstalls.remove(0);
				installTask.execute(pending.getPath(), pending.getFileName(), pending.getVersion());
			} else {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(KPTPkgHandlerService.this);
				Editor editor = pref.edit();
				// These clears and the input unlock happen only after the last queued install.
				editor.putString("package_name", null);
				editor.putString("un_package_name", null);
				if(installer!=null){
					installer.setInputLocked(false);
				}
				editor.putBoolean("maintanence_mode", false);
				editor.putBoolean(baseUpgradeKey, false);
				editor.commit();
				// The service stays while an uninstall runs.
				if (uninstallTask == null || uninstallTask.getStatus() == AsyncTask.Status.FINISHED) {
					stopSelfResult(startId);
				}
			}
		}
		
		/**
		 * Returns null without installing and without deleting the file when Core_learning is set.
		 * Otherwise it writes "addon_download<name>" = "<name>|success" before installing; for a
		 * name "fr", the key is "addon_downloadfr" and the value is "fr|success". The version is
		 * recorded in versionInfo first and removed again if the install fails. The package file
		 * is deleted whatever the result.
		 */
		private String performInstall(String extractPath, String name, String currVersion) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(KPTPkgHandlerService.this);
			Editor editor = preferences.edit();
			String version = null;
			boolean learning = preferences.getBoolean("Core_learning", false);
			if (learning) {
				editor.putBoolean("search_for_pre_installed_addons", false);
				editor.commit();
				return null;
			}
			
			String addonDownload ="addon_download"+name;
			String addonDownloadStatus = name+"|";
			editor.putBoolean("maintanence_mode", true);
			editor.putBoolean("package_install", true);
			editor.putBoolean("package_in_queue", true);
			editor.putString("package_name", null);
			editor.putString(addonDownload, addonDownloadStatus+"success");
			editor.commit();

			versionEditor.putString(name, currVersion).commit();
			
			retryCount=0;
			version = installWithRetry(extractPath, name, currVersion);
			
			deleteFile(extractPath);
			
			if(version==null)
			{
				((AdaptxtApplication)getApplicationContext()).getDownloadTasks().remove(name);
				getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit().remove(name).commit();
			}
			
			((AdaptxtApplication)getApplicationContext()).getPendingInstalls().remove(name);
			
			editor.putString("package_name", name);
			editor.putBoolean("package_install", false);
			if(pendingInstalls.isEmpty())
			{
				editor.putBoolean("package_in_queue", false);					
			}
			editor.commit();
			return version;
		}
		
		
		/**
		 * The packageName argument is not used; only msg goes into the notification.
		 */
		private void showInstallNotification(String msg,String packageName) 
		{
			Context context = getApplicationContext();
			CharSequence tickerText = getResources().getText(R.string.ticker_text);
			CharSequence contentTitle =msg;
			int icon = R.drawable.notification_icon;
			long when = System.currentTimeMillis();

			NotificationManager notificationManager = 
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);	

			Notification notification = new Notification(icon, contentTitle, when);

			Intent intent = new Intent(KPTPkgHandlerService.this, KPTAddonManager.class);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

			notification.setLatestEventInfo(context, tickerText, contentTitle, contentIntent);
			notificationManager.notify(KPTConstants.NOTIFICATION_ID, notification);

		}
		
		private boolean deleteFile(String path) 
		{
			// Returns false for a null path. That is the case when installWithRetry found no
			// licence file.
			if (path == null) {
				return false;
			}
			File file = new File(path);
			if (file.delete()) {
				return true;
			}
			return false;
		}
		/**
		 * Each failed attempt, meaning pkgId -2 or !success, with retryCount below 3 sleeps for 5
		 * s and calls itself again, which gives at most three attempts. A pkgId of -1 only
		 * refreshes the user load status and returns null without a retry, as does any other pkgId
		 * that is not positive. If the new package id is not among the installed packages, success
		 * stays true and null is returned without a retry.
		 */
		private String installWithRetry(String extractPath, String name, String currVersion) 
		{
			String version = null;
			retryCount ++;
			if (installer == null) 
			{
				installer = connector.getService();
				if (installer == null) {
					return null;
				}
				installer.initializeCore(KPTPkgHandlerService.this);
			}
			if(installer != null)
			{
				int pkgId = 0;
				installer.setInputLocked(true);
				// The user data is saved before the core installs the new package.
				installer.saveUserIfLoaded();
				pkgId = installer.installPackage(extractPath);
			
				boolean success = true;
				if(pkgId > 0) {
					
					version = null;
					
					String dictPath = null;
					//Need to iterate the folder to get dictionary name.
					File sdcard = new File(getFilesDir()+"/Profile/Profile/Packages/");
					File[] files = sdcard.listFiles();
					
					if(files != null)
					{
						for(int i = 0; i < files.length; ++i)
						{							
							if(files[i].getName().endsWith(dictFileSuffix))
							{
								dictPath = getFilesDir() + "/Profile/Profile/Packages/" + files[i].getName();
								break;
							}
						}
					}
					// The licence file is deleted whether or not it loads.
					success = installer.loadLicenseFile(dictPath);
					deleteFile(dictPath);
					if(!success)
					{
						version = null;
						// A package whose licence was refused leaves the core.
						installer.uninstallPackage(pkgId);
					}
					else
					{
						installer.updateUserLoadStatus(KPTPkgHandlerService.this);
						AddonPackage[] pkgs = installer.getInstalledPackages();
						if (pkgs != null)
						{
							for (AddonPackage addPackage : pkgs) 
							{
								if(addPackage.getPackageId() ==pkgId)
								{
									// Only the first component is examined. It must be a
									// dictionary with extra dictionary data, and the display name
									// of that data becomes the returned version.
									ComponentInfo[] comps = addPackage.getComponents();
									if(comps == null || comps.length == 0) 
									{
										success = false;
										break;
									}
									ComponentInfo comp = comps[0];
									
									if (comp.getComponentType() == ComponentInfo.COMPONENT_TYPE_DICTIONARY)
									{
										DictionaryInfo dictionary = null;
										if(comp.getExtraDictionary() != null)
										{
											dictionary = comp.getExtraDictionary();
											version = dictionary.getDictDisplayName();
										}
										else
										{
											success = false;
											break;
										}
										
										if(version == null)
										{
											success = false;
											break;
										}
										
										// The keymap is applied only when this package is the only
										// one installed.
										if(pkgs.length == 1)
										{	
											if(!installer.applyKeymapForDict(dictionary.getComponentId(), dictionary)) 
											{
												success = false;
												break;
											}
										}
										
									}
									else
									{
										success = false;
										break;
									}
									
									break;
								}
							}
						}
						else
						{
							success = false;
						}
						
					}
				}
				else if (pkgId == -1) 
				{
					installer.updateUserLoadStatus(KPTPkgHandlerService.this);
				}
				Log.e(logTag,"mNoOfRetries-->"+retryCount);
				
				if(pkgId == -2 || !success)
				{
					version = null;
					if(retryCount<3)
					{
						Log.e(logTag,"Installation of addon failed so retrying installation");
						try {
							Thread.sleep(5000);
							return installWithRetry(extractPath, name, currVersion);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
			return version;
		}
	}
	
	/**
	 * Holds one queued install's arguments. The constructor takes them in the same order that
	 * InstallTask.execute receives them: path, file name, version.
	 */
	class PendingInstall
	{
		
		private String fileName;
		private String version;
		private String path;

		public PendingInstall(String path, String fileName, String version) {
			this.fileName = fileName;
			this.version = version;
			this.path = path;
		}
		
		public String getFileName() {
			return fileName;
		}

		public String getVersion() {
			return version;
		}

		public String getPath() {
			return path;
		}
		
	}
}
