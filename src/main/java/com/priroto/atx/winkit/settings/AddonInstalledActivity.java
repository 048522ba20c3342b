/*
 * Shows the installed add-on dictionaries and themes on a two-page horizontally scrolling screen,
 * and downloads and installs add-on updates. onResume builds the views and connects to the core
 * service. Once the core is available it starts a worker thread (run) that copies the bundled
 * compatibility matrix into internal storage, parses it into addonInfoMap and signals
 * resultHandler, while setupTooltip fills the reorder list from the core's loaded dictionaries.
 * AddonListAdapter combines installedNames, the core's dictionaries, addonInfoMap and the
 * "versionInfo" preferences to label each row. DownloadInstallTask fetches an add-on zip through
 * an S3 TransferManager, unpacks it into the profile's package folder and hands the install to
 * KPTPkgHandlerService, recording it in the shared pendingInstalls list.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.packageinstaller.KPTPkgHandlerService;
import com.priroto.atx.winkit.settings.AddonDownloadActivity.Addon;
import com.priroto.gcm.ServerUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.keyboard.AddonInstalledClickListener;
import app.keyboard.PriorityTitleClickListener;
import app.keyboard.AddonInstalledHandler;
import app.keyboard.PackageStateHandler;
import app.keyboard.AddonItemClickListener;
import app.keyboard.ThemeRowClickListener;
import app.keyboard.AddonItemHighlighter;
import app.keyboard.AddonPackage;
import app.keyboard.AddonSwipeTouchListener;
import app.keyboard.ComposerView;
import app.keyboard.CompatibilityDatabase;
import app.keyboard.CompatibilityXmlParser;
import app.keyboard.CoreServiceConnector;
import app.keyboard.DictionaryInfo;
import app.keyboard.DictionaryDropListener;
import app.keyboard.DragListView;
import app.keyboard.HorizontalScrollRunnable;
import app.keyboard.InstalledAdapter;
import app.keyboard.PostRefreshListener;
import app.keyboard.ServiceReadyCallback;
import app.keyboard.ThemeStore;
import app.keyboard.ThemeRecord;
import app.keyboard.TooltipClickListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddonInstalledActivity extends Activity implements
		OnSharedPreferenceChangeListener, Runnable,
		ServiceReadyCallback {
	
	/**
	 * Keyed by the add-on display name and filled by loadCompatibilityMatrix from the matrix XML.
	 * AddonListAdapter.getView reads the entry for every installed name, and DownloadInstallTask
	 * reads it at construction.
	 */
	private Map<String, AddonDownloadActivity.Addon> addonInfoMap;
	/**
	 * Comes from the application object, so tasks started by another screen appear here too. Keyed
	 * by display name: onPostExecute removes each task under its addon's display name.
	 */
	private Map<String, DownloadInstallTask> downloadTasks;
	private DragListAdapter dragAdapter;
	private AddonListAdapter addonAdapter;
	/**
	 * Created lazily by the first downloadFile call and reused for later downloads from this
	 * activity.
	 */
	private TransferManager transferManager;
	/**
	 * Shared application list of add-on file names already handed to the package service. Rows
	 * listed here show an indeterminate progress bar until getView drops them.
	 */
	private ArrayList<String> pendingInstalls;
	
	private SharedPreferences prefs;
	private ComposerView core;
	private AdaptxtApplication application;
	private ThemeStore dataStore;
	private CoreServiceConnector coreManager;
	private ListView dragList, leftList;

	/**
	 * Last array fetched from the core; replaced by refreshInstalledList, setupDragList and
	 * setDictionaries, and read by both list adapters.
	 */
	private DictionaryInfo dictionaries[];
	private Resources resources;
	private ThemeListAdapter themeAdapter;
	private ListView themeList;
	private LinearLayout rightLayout;
	public int selectedRow;

	// List of the installed themes.
	private ArrayList<ThemeRecord> themes;

	// Checks the core status when the key map has to be set.
	private CoreStatusTask coreTask;
	 
	public ProgressDialog progressDialog;
	/**
	 * Display names of every dictionary the core reports, in core order; backs AddonListAdapter's
	 * row count.
	 */
	private ArrayList<String> installedNames = new ArrayList<String>();
	private InstalledAdapter installedAdapter = null;
	/**
	 * coreReady holds the result of the latest initializeCore call; busy changes only through
	 * setBusy.
	 */
	private boolean busy, coreReady;

	/**
	 * Names of loaded dictionaries only, in core order; DragListAdapter shows each with its
	 * one-based rank.
	 */
	private ArrayList<String> dictNames = new ArrayList<String>();

	private HorizontalScrollView horizontalScroll;

	private TextView leftTitle;
	private TextView centerTitle;
	private TextView rightTitle;

	public int pageIndex;
	private int screenWidth;

	/**
	 * Display states double as Message.what values for messageHandler. Only modeInstall (2)
	 * scrolls to the right page; modeList and modeEmpty both scroll to the left page.
	 */
	private final int modeList = 1;
	private final int modeInstall = 2;
	private final int modeEmpty = 3;
	private int displayState = modeList;

	/**
	 * Starts at -1 and is read and written only through getDragOffset and setDragOffset.
	 */
	private float dragOffset = -1;
	/**
	 * When false, AddonListAdapter.isEnabled disables every row of the installed list.
	 */
	private boolean editable = true;
	/**
	 * If either keymap flag is set when the activity pauses, onPause starts a CoreStatusTask.
	 * onPause does not clear these flags.
	 */
	private boolean keymapDirty;
	private boolean keymapPending;

	/**
	 * Message.what is a display state; 0 means "use the current displayState".
	 */
	public final Handler messageHandler = new MessageHandler(this);

	/** Is called when this activity is first created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are not built here; setupViews runs on every onResume. The store opened here stays
		// open until onDestroy closes it.
		super.onCreate(savedInstanceState);

		dataStore = new ThemeStore(getApplicationContext());
		dataStore.open();

		application = (AdaptxtApplication) getApplicationContext();
		prefs = PreferenceManager
				.getDefaultSharedPreferences(AddonInstalledActivity.this);
 
		addonInfoMap = new HashMap<String, AddonDownloadActivity.Addon>();
		// Both collections belong to the application, so their contents outlive this activity and
		// are shared with other screens.
		downloadTasks = application.getDownloadTasks();

		resources = getResources();
		pendingInstalls = application.getPendingInstalls();
		// Each page is sized to this width in setupViews, so the right page starts at x =
		// screenWidth.
		screenWidth = resources.getDisplayMetrics().widthPixels;
	}

	@Override
	public void onServiceBound(ComposerView service) {
		// Runs when the core becomes available after onResume registered this callback, and
		// repeats the initCore, sync and tooltip steps that onResume takes when the core is
		// already bound. Unlike onResume, no page-scroll message is sent from here.
		core = service;
		initCore();
		startBackgroundSync();
		setupTooltip();
	}

	@Override
	protected void onResume() {
		// The content view and every adapter are rebuilt on each resume, so references held from a
		// previous resume point at discarded views.
		setupViews();

		prefs.registerOnSharedPreferenceChangeListener(this);

		// The connector is fetched once per activity instance; initCore runs here only if the
		// service is already bound, otherwise onServiceBound runs it later.
		if (coreManager == null) {
			coreManager = CoreServiceConnector
					.getInstance(getApplicationContext());
			core = coreManager.getService();
			if (!(core == null)) {
				initCore();
			}
		}

		// With no core yet, the activity waits for onServiceBound; with a core, the background
		// sync and drag list start immediately.
		if (core == null) {
			coreManager.addCallback(this);
		} else {
			startBackgroundSync();
			setupTooltip();
		}

		// The page is chosen from whether the core reports any installed packages: none gives
		// modeEmpty, which scrolls to the same left page as modeList. The 50 ms delay posts the
		// scroll after this resume pass returns.
		if (core != null) {
			AddonPackage[] packages = core.getInstalledPackages();
			if (packages != null && packages.length > 0) {
				displayState = modeList;
				messageHandler.sendEmptyMessageDelayed(displayState, 50);
			} else {
				displayState = modeEmpty;
				messageHandler.sendEmptyMessageDelayed(displayState, 50);
			}
		}

		super.onResume();
	}

	/**
	 * Tries initializeCore up to three times: as is, after forceRelease, and finally after
	 * deleting the Profile folder and re-running initProfile followed by a two-second sleep.
	 * Exceptions during the profile reset are swallowed so the third attempt still runs. When
	 * reached from onResume, the sleep holds the UI thread for those two seconds.
	 */
	private void initCore() {
		coreReady = core.initializeCore(this);
		if (!coreReady) {
			core.forceRelease();
			coreReady = core.initializeCore(this);
			if (!coreReady) {
				//Calling initProfile forcibly to destroy and clear the internal profiles files
				try
				{
					// The Profile folder under the app's files directory is removed with all its
					// contents before initProfile recreates the profile from the assets.
					String profilePath = getFilesDir().getAbsolutePath()+ "/Profile";
					File profile = new File(profilePath);
					deleteRecursively(profile);
					profile.delete();
					core.initProfile(getFilesDir().getAbsolutePath(),getAssets());
					try
					{
					  Thread.sleep(2000);
					} 
					catch (InterruptedException e) {}
				}
				catch(Exception ex)
				{
					
				}
				coreReady = core.initializeCore(this);
				if (!coreReady)
				{
					Log.e("MS", "ADDON INSTALL ACTIVITY ***** CORE INITIALIZATION FAILED EVEN AFTER 3 ATTEMPTS, FORCE DESTROY CORE ANDAFTER CLEARING INTERNAL FILES ****** ");
				}
			}
		}

	}

	/**
	 * Deletes everything inside the given folder depth-first but leaves the folder itself, which
	 * the caller deletes. Empty subfolders are deleted directly; others are emptied first. If the
	 * folder is missing, listFiles returns null and the loop throws NullPointerException, which
	 * initCore's catch absorbs.
	 */
	public void deleteRecursively(File profile) {
		for (File subfile : profile.listFiles()) {
			if (subfile.isDirectory()) {
				if (subfile.listFiles().length==0) {
					subfile.delete();
				} else {
					deleteRecursively(subfile);
					subfile.delete();
				}
			} else {
				subfile.delete();
			}
		}
	}

	/**
	 * Lays out the two pages inside the horizontal scroll view, each exactly one screen wide, with
	 * the enable list on the left and the order list plus themes on the right. Each title click
	 * listener receives this activity. Themes come from the data store as three index-aligned
	 * arrays of name, decoded icon and enabled flag.
	 */
	private void setupViews() {

		setContentView(R.layout.addon_installed_layout);

		horizontalScroll = (HorizontalScrollView) findViewById(R.id.hsv);
		horizontalScroll.setHorizontalScrollBarEnabled(true);
		horizontalScroll.setOnTouchListener(new AddonSwipeTouchListener(this));

		leftList = (ListView) findViewById(R.id.installed_left);
		leftList.setOnItemClickListener(leftClickListener);
		ViewGroup.LayoutParams leftparams = leftList.getLayoutParams();
		leftparams.width = resources.getDisplayMetrics().widthPixels;
		leftList.setLayoutParams(leftparams);

		rightLayout = (LinearLayout) findViewById(R.id.installed_right);
		themeList = (ListView) findViewById(R.id.installed_themes);
		themeList.getLayoutParams().width = resources.getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams rightparams = rightLayout.getLayoutParams();
		rightparams.width = resources.getDisplayMetrics().widthPixels;
		rightLayout.setLayoutParams(rightparams);

		leftTitle = (TextView) findViewById(R.id.installed_title_left);
		centerTitle = (TextView) findViewById(R.id.installed_title_center);
		rightTitle = (TextView) findViewById(R.id.installed_title_right);

		leftTitle.setText(getString(R.string.UI_STRING_AMGR_4_ENABLE));
		centerTitle.setText(getString(R.string.UI_STRING_AMGR_6));
		rightTitle.setText(getString(R.string.theme_title));

		leftTitle.setOnClickListener(new AddonInstalledClickListener(this));
		centerTitle.setOnClickListener(new PriorityTitleClickListener(this));
		rightTitle.setOnClickListener(new PostRefreshListener(this));

		themes = new ArrayList<ThemeRecord>();
		// The list created on the line above is replaced at once by the store's list.
		themes = loadThemes();

		String themeNames[] = new String[themes.size()];
		Drawable themeIcons[] = new Drawable[themes.size()];
		int themeFlags[] = new int[themes.size()];

		for (int i = 0; i < themes.size(); i++) {
			themeNames[i] = themes.get(i).name;
			themeIcons[i] = decodeIcon(themes.get(i).icon);
			themeFlags[i] = (themes.get(i).enabled);
		}
		themeAdapter = new ThemeListAdapter(this, themeNames, themeIcons,
				themeFlags);
		addonAdapter = new AddonListAdapter(this);

		// The installed adapter forwards to addonAdapter, so row refreshes elsewhere go through
		// installedAdapter.notifyDataSetChanged.
		installedAdapter = new InstalledAdapter();
		installedAdapter.setDelegate(addonAdapter);

		themeList.setAdapter(themeAdapter);
		themeList.setOnItemClickListener(new ThemeRowClickListener(this));

		// The theme title is drawn white when at least one theme is installed and gray otherwise.
		if (themes != null && themes.size() > 0) {
			rightTitle.setTextColor(getResources().getColor(
					R.color.functional_keys_white_color));
		} else {
			rightTitle.setTextColor(Color.GRAY);
		}
	}
	
	private AdapterView.OnItemClickListener leftClickListener = new AddonItemClickListener(this);
	
	/**
	 * Empties the installed list, shows a blocking indeterminate dialog and runs run() on a new
	 * thread. The dialog text follows the preference flags: "package_install" wins, then
	 * "package_uninstall", otherwise the downloading message. The dialog cannot be cancelled by
	 * the user; onPause dismisses it if it is still showing.
	 */
	private void startBackgroundSync() {
		installedNames.clear();
		String progressMsg = prefs.getBoolean("package_install", false) ? getString(R.string.pd_add_on_install_progress)
				: (prefs.getBoolean("package_uninstall", false) ? getString(R.string.pd_add_on_uninstall_progress) : getString(R.string.notofication_addon_downloading));
		progressDialog = ProgressDialog.show(AddonInstalledActivity.this,
				getResources().getText(R.string.title_wait), progressMsg,
				true, false);

		new Thread(this).start();
	}

	/**
	 * Fills the drag list from the core first, then attaches the tooltip's click listener.
	 */
	private void setupTooltip() {
		
		setupDragList();
		final LinearLayout tooltipLayout = (LinearLayout) findViewById(R.id.mylayout_tooltip);

		tooltipLayout.setOnClickListener(new TooltipClickListener(this));
	}
	
	/**
	 * Built on the thread that creates the activity, so preference changes are handled on that
	 * thread's looper.
	 */
	final Handler prefsHandler = new PackageStateHandler(this);

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the changed key travels, as msg.obj, with what left at 0.
		Message msg = new Message();
		msg.obj = key;
	    prefsHandler.sendMessage(msg);
	}

	/**
	 * Synchronized on the activity, so concurrent callers start services one at a time.
	 */
	private synchronized void startPackageService(Intent intent) {
		startService(intent);
	}

	public void scheduleListRefresh(boolean full) {
		// Posting to the scroll view runs the refresh on the UI thread after pending layout work.
		horizontalScroll.post(new HorizontalScrollRunnable(this));
	}

	@Override
	public void run() {

		copyCompatibilityMatrix(this, false);
		if (prefs.getBoolean("add_version", false)) {
			syncVersionInfo();

			prefs.edit().putBoolean("add_version", false).commit();
		}

		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(AddonInstalledActivity.this);
		boolean isPackageInstalling = sharedPreferences
				.getBoolean("package_install", false);
		boolean isDownloadQueued = sharedPreferences.getBoolean(
				"package_in_queue", false);

		// While an install runs or a download is queued, the map is not reloaded and resultHandler
		// gets no message.
		if (isPackageInstalling || isDownloadQueued) {

		} else {
			loadCompatibilityMatrix(this, addonInfoMap);
			resultHandler.sendEmptyMessage(0);
		}

	}

	private Handler resultHandler = new AddonInstalledHandler(this);

	/**
	 * Copies each compatibility-database row into the "versionInfo" preferences, keyed by the
	 * row's filename. The version has underscores turned into dots and its first character
	 * dropped, e.g. "v1_2" becomes "1.2". Each row is committed on its own.
	 */
	private void syncVersionInfo() {
		SharedPreferences versionInfoPref = getSharedPreferences("versionInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = versionInfoPref.edit();

		CompatibilityDatabase compatibilityDb = new CompatibilityDatabase(this);
		compatibilityDb.open();
		Cursor addonListCursor = compatibilityDb.queryAll();

		int versionIndex = addonListCursor.getColumnIndex("pkg_core_vers");
		int displayNameIndex = addonListCursor.getColumnIndex("filename");

		if (addonListCursor != null) {
			if (addonListCursor.moveToFirst()) {
				do {
					String version = addonListCursor.getString(versionIndex)
							.replace("_", ".");
					version = version.substring(1);
					editor.putString(
							addonListCursor.getString(displayNameIndex),
							version);
					editor.commit();
				} while (addonListCursor.moveToNext());

				addonListCursor.close();
			}
		}
		compatibilityDb.close();
	}

	/**
	 * Returns true when any network of type WIFI or MOBILE reports connected; other network types
	 * are ignored.
	 */
	public boolean isNetworkAvailable() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	/**
	 * Copies the bundled matrix asset into the files directory under the same name, in 1 KB
	 * chunks. An existing copy is kept unless forceUpdate is true, in which case it is deleted and
	 * copied again. I/O errors are only printed, and loadCompatibilityMatrix reads the file from
	 * this same path.
	 */
	static void copyCompatibilityMatrix(Context context, boolean forceUpdate) {
		File file = null;
		String path = context.getFilesDir().getAbsolutePath()
				+ "/addoncompatibiltiymatrix2.xml";

		file = new File(path);

		if (file.exists() && !forceUpdate) {
			return;
		}

		try {
			if (forceUpdate) {
				file.delete();
			}
			InputStream in = context.getApplicationContext().getAssets().open(
					"addoncompatibiltiymatrix2.xml");
			OutputStream out = new FileOutputStream(file);

			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			in.close();
			out.close();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds installedNames from the core's dictionaries, keeping the previous array if the core
	 * is gone. Every loaded dictionary from the sixth onward (index above 4) is unloaded in the
	 * core and marked unloaded locally. For example, with seven dictionaries, indices 5 and 6 are
	 * unloaded. The adapter is notified only when there is an array to show.
	 */
	private synchronized void refreshInstalledList() {
		installedNames.clear();

		if (core != null)
			dictionaries = core.getDictionaries();

		if (dictionaries != null) {
			for (int i = 0; i < dictionaries.length; i++) {
				
				installedNames.add(dictionaries[i].getDictDisplayName());
				if (i>4){
					if (dictionaries[i].isDictLoaded()){
					core.unloadComponent(dictionaries[i].getComponentId());
					// Keeps the dictionary's field mask, component id, priority and license state,
					// and passes false for both boolean flags.
					dictionaries[i].setDictState(dictionaries[i].getFieldMaskState(), dictionaries[i].getComponentId(), false,
							dictionaries[i].getDictPriority(), false,
							dictionaries[i].getLicenseState().getLicenseStateInt());
					}
				}
			}

			if(installedAdapter!=null) {
				installedAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Reads the add-on compatibility matrix from the internal files and fills
	 * the add-on information map.
	 */
	static void loadCompatibilityMatrix(Context context, Map<String, Addon> addonInfoMap) {
		File file = null;
		String path = context.getFilesDir().getAbsolutePath()
				+ "/addoncompatibiltiymatrix2.xml";
		InputStream inputStream = null;
		file = new File(path);

		try {
			inputStream = new FileInputStream(file);
			XmlPullParser xmlParser = new CompatibilityXmlParser();
			xmlParser.setInput(inputStream, null);
			boolean completed = false;
			int eventType = -1;

			String addonName = null;
			String tempVerNo = null;

			Addon addon = null;
			LinkedHashMap<String, String[]> compatibleVersions = null;

			try {
				eventType = xmlParser.getEventType();

				do {
					switch (eventType) {

					case XmlPullParser.START_TAG:

						if (xmlParser.getName().equals("baseurl")) {
							// The base URL is stored in a static field of AddonDownloadActivity,
							// so download URLs built anywhere in the app use the last one parsed.
							AddonDownloadActivity.baseUrl = xmlParser.nextText();
						} else if (xmlParser.getName().equals("addon")) {
							addon = new Addon();
							addon.setId(xmlParser.getAttributeValue(null, "id"));
							compatibleVersions = new LinkedHashMap<String, String[]>();

						} else if (xmlParser.getName().equals("displayname")) {

							addonName = xmlParser.nextText();
							addon.setDisplayName(addonName);

						} else if (xmlParser.getName().equals("filename")) {
							// File names are lower-cased; AddonListAdapter uses them as keys into
							// "versionInfo" and "unloaded_addons".
							addon.setFileName(xmlParser.nextText().toLowerCase());
						} else if (xmlParser.getName().equals("zipfilename")) {
							addon.setZipFileName(xmlParser.nextText());
						} else if (xmlParser.getName().equals("searchstring")) {
						} else if (xmlParser.getName().equals("type")) {
							addon.setType(xmlParser.nextText());
						} else if (xmlParser.getName().equals("currentver")) {
							// Both "currentver" and "ver" set the version number that the
							// following "compatiblebasever" lists are filed under.
							tempVerNo = xmlParser
									.getAttributeValue(null, "no");
						} else if (xmlParser.getName().equals(
								"compatiblebasever")) {
							compatibleVersions.put(tempVerNo,
									xmlParser.nextText().split("\\|"));

						} else if (xmlParser.getName().equals("ver")) {
							tempVerNo = xmlParser.getAttributeValue(null, "no");
						}
						break;

					case XmlPullParser.END_TAG:

						// Closing an add-on stores it by display name and resets the per-add-on
						// state before the next "addon" tag.
						if (xmlParser.getName().equals("addon")) {
							addon.setCompatibleVersions(compatibleVersions);
							addonInfoMap.put(addonName, addon);
							/*
							 * The add-on is also registered under the name
							 * "2012 Sports (EN)".
							 */
							if ("Sports (EN)".equalsIgnoreCase(addonName)) {
								addonInfoMap.put("2012 Sports (EN)", addon);
							}
							addonName = tempVerNo = null;
							addon = null;
						} else if (xmlParser.getName().equals("contents")) {
							// Parsing stops at the end of "contents" even if the document
							// continues.
							completed = true;
						}
						break;

					// START_DOCUMENT falls through to END_DOCUMENT; both are ignored.
					case XmlPullParser.START_DOCUMENT:

					case XmlPullParser.END_DOCUMENT:
						break;

					default:
						break;

					}
					eventType = xmlParser.next();

				} while ((!completed) && (eventType != XmlPullParser.END_DOCUMENT));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private String lookupString(String key) {
		// Returns the data store's package lookup for the key.
		return dataStore.lookupPackage(key);
	}

	private ArrayList<ThemeRecord> loadThemes() {
		return dataStore.getThemes();
	}

	private int findThemeIndex(int id, ThemeRecord record) {
		// Returns whatever the store's updateEnabled returns for this id and record.
		return dataStore.updateEnabled(id, record);
	}

	/**
	 * Null bytes give a null drawable. Bytes that do not decode give a null bitmap, which
	 * BitmapFactory returns instead of throwing.
	 */
	private Drawable decodeIcon(byte[] bytes) {
		if (bytes == null)
			return null;

		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * When a string has more than one dot, only the last one is removed, so "1.2.3" becomes "1.23"
	 * and Float.parseFloat can read it. "1.2" and strings with no dot, where both indexes are -1,
	 * come back unchanged.
	 */
	private String removeExtraDots(String srcString) {
		int firstIndex = srcString.indexOf(".");
		int lastIndex = srcString.lastIndexOf(".");

		if (firstIndex != lastIndex) {
			String tempString = srcString.substring(0, lastIndex);
			tempString += srcString.substring(lastIndex + 1);
			srcString = tempString;

		}

		return srcString;
	}

	/**
	 * Sets up the drag list view for reordering the languages. Retrieves the
	 * dictionary information from core and keeps it in the list.
	 */
	private void setupDragList() {

		dragAdapter = new DragListAdapter(this);
		dragList = (ListView) findViewById(R.id.drag_list);

		((DragListView) dragList).setDropListener(dropListener);
		((DragListView) dragList).setDragListener(dragListener);

		if (core != null) {
			dictionaries = core.getDictionaries();
			dictNames.clear();
			if (dictionaries != null) {
				for (int i = 0; i < dictionaries.length; i++) {
					if (dictionaries[i].isDictLoaded())
						dictNames.add(dictionaries[i].getDictDisplayName());
				}
			}
		}

		dragList.setAdapter(dragAdapter);
	}

	private DragListView.DropListener dropListener = new DictionaryDropListener(this);
	
	private DragListView.DragListener dragListener = new AddonItemHighlighter(this);

	/**
	 * Rows come straight from dictNames; items and ids are just the row positions.
	 */
	public class DragListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public DragListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return dictNames.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DragItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dragdrop_list_item,
						null);
				holder = new DragItemHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.text1);
				holder.indexText = (TextView) convertView
						.findViewById(R.id.text2);
				holder.shortNameText = (TextView) convertView
						.findViewById(R.id.shortname);
				holder.compactText = (TextView) convertView
						.findViewById(R.id.compact);
				holder.flagImage = (ImageView) convertView
						.findViewById(R.id.flagimage);

				convertView.setTag(holder);
			} else {
				holder = (DragItemHolder) convertView.getTag();
			}

			// Rank numbers are one-based, so the first row shows "1"; the other fields of the
			// shared row layout are hidden.
			int index = position + 1;
			holder.nameText.setText(dictNames.get(position));
			holder.indexText.setText(index + "");
			holder.compactText.setVisibility(View.GONE);
			holder.shortNameText.setVisibility(View.GONE);
			holder.flagImage.setVisibility(View.GONE);

			return convertView;
		}

		/**
		 * Caches the row's views in the view tag so recycled rows skip findViewById.
		 */
		class DragItemHolder {
			TextView nameText, indexText, shortNameText, compactText;
			ImageView flagImage;
		}
	}

	// ThemeItemHolder is used for holding the theme icon and theme name.
	public class ThemeItemHolder {
		/**
		 * Set by ThemeListAdapter.getView when a row is inflated and reused through the view tag.
		 */
		ImageView themeImage;
		public CheckedTextView enableCheck;
	}

	/**
	 * Used for holding the add on information.
	 */
	public class AddonItemHolder {
		/**
		 * All three flags are reset and recomputed each time AddonListAdapter.getView binds the
		 * row.
		 */
		public CheckedTextView checkText;
		public TextView subText;
		public ProgressBar progressBar;
		public DownloadInstallTask task;
		public boolean updatable = false;
		public boolean installable = true;
		boolean unloaded = false;
	}

	/**
	 * Downloads the add ons and updates them.
	 */
	public class DownloadInstallTask extends AsyncTask<String, Integer, String> {

		/**
		 * Receives percentages from onProgressUpdate on the UI thread.
		 */
		private ProgressBar progressBar;
		/**
		 * Looked up by display name in addonInfoMap at construction.
		 */
		private Addon addon;
		Date startTime;
		AddonItemHolder holder;

		public DownloadInstallTask(ProgressBar progressBar, String addOnName,
				boolean updatable, AddonItemHolder holder) {
			this.progressBar = progressBar;
			addon = addonInfoMap.get(addOnName);
			this.holder = holder;

		}

		@Override
		protected void onPreExecute() {
			startTime = new Date();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			String result = "failed";

			String zipFileName = addon.getZipFileName();
			String fileName = addon.getFileName();
			String currentVer = addon
					.findVersionFor(getString(R.string.version_number));
			String destinationPath = getFilesDir() + "/Profile/Profile/Packages/";

			if (isNetworkAvailable() && !isCancelled()) {
				try {
					downloadFile(destinationPath + zipFileName, zipFileName,
							currentVer);

					ServerUtilities.sendAddonEvent(AddonInstalledActivity.this,
							5, addon);

					result = "success";

					String zipFilePath = destinationPath + zipFileName;
					File zipFile = new File(destinationPath + zipFileName);

					if (!isCancelled()) {
						// Unzipping the file; a copy that fails fails the download
						if (unzipArchive(zipFilePath) == null)
							result = "failed";
						zipFile.delete();
					}

					new File(destinationPath
							+ fileName.toUpperCase()
							+ "_Android_KPT_smartphone").delete();

					new File(destinationPath
							+ fileName.toUpperCase()
							+ "_Android_KPT_smartphone.xml").delete();

					// The .atp file is removed only when the attempt failed, so a successful unzip
					// keeps it.
					if (result.equals("failed")) {
						new File(destinationPath
								+ fileName.toUpperCase()
								+ "_Android_KPT_smartphone.atp").delete();
					}

				} catch (Exception ex) {
					// Any exception, including an unsafe zip entry, marks the download failed and
					// removes the .atp file.
					result = "failed";
					if (result.equals("failed")) {
						new File(destinationPath
								+ fileName.toUpperCase()
								+ "_Android_KPT_smartphone.atp").delete();
					}
					ex.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			downloadTasks.remove(addon.getDisplayName());

			if (result.equals("success")) {
				String zipName = addon.getZipFileName();
				String currentVer = addon
						.findVersionFor(getString(R.string.version_number));
				String url = AddonDownloadActivity.baseUrl + currentVer + "/"
						+ zipName;
				Intent intent = new Intent(AddonInstalledActivity.this,
						KPTPkgHandlerService.class);
				intent.setAction("download_install");
				intent.putExtra("url", url);
				intent.putExtra("zipfile", zipName);
				intent.putExtra("filename", addon.getFileName());
				intent.putExtra("curr_version", currentVer);
				intent.setFlags(Intent.FLAG_FROM_BACKGROUND);

				pendingInstalls.add(addon.getFileName());
				startPackageService(intent);
			} else {
				Toast.makeText(AddonInstalledActivity.this,
						getString(R.string.UI_STRING_INAPP_TOAST_4),
						Toast.LENGTH_LONG).show();
			}

			if (downloadTasks.size() == 0) {
				prefs.edit().putInt("download_started", 4).commit();
			}

			installedAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage sent by downloadFile.
			progressBar.setProgress(values[0]);
		}

		/**
		 * Starts an S3 download of key "<version>/<zip name>" into the local file. The loop polls
		 * without pausing, publishing the current percentage on every pass, and returns once the
		 * transfer is done, whether it succeeded or not.
		 */
		private void downloadFile(String localFilePath, String fileName,
				String versionNumber) {
			File out = new File(localFilePath);
			// The client is made when the first download starts.
			if (transferManager == null) {
				transferManager = AddonDownloadActivity.createTransferManager(AddonInstalledActivity.this);
			}
			Download download = transferManager.download("picchataddons",
					versionNumber + "/" + fileName, out);
			progressBar.setIndeterminate(false);
			progressBar.setMax(100);

			while (!download.isDone()) {
				int progressPercentage = (int) download.getProgress()
						.getPercentTransfered();
				publishProgress(progressPercentage);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * Extracts every entry into the archive's own folder. Returns the last entry's name, or
		 * null if an entry fails to copy or the archive is empty, and the caller treats null as
		 * failure. An entry whose canonical path leaves the folder, such as "../x", throws
		 * IOException, and the finally block still closes the zip.
		 */
		static String unzipArchive(String archivePath) throws IOException {
			File zipfile = new File(archivePath);
			ZipFile zip = new ZipFile(zipfile);

			String newPath = zipfile.getParentFile().getAbsolutePath();

			new File(newPath).mkdir();
			// The trailing separator stops the prefix check from accepting a sibling folder whose
			// name merely starts the same, such as "Packages2".
			String folder = new File(newPath).getCanonicalPath() + File.separator;

			String fileName = null;
			try {
				for (Enumeration<?> entries = zip.entries(); entries
						.hasMoreElements();) {

					ZipEntry entry = (ZipEntry) entries.nextElement();
					String entryName = entry.getName();
					fileName = entry.getName();

					File f = new File(newPath, entryName);
					if (!f.getCanonicalPath().startsWith(folder)) {
						throw new IOException("Entry outside the package folder: " + entryName);
					}
					// Parent folders are created for each entry, since file entries can come
					// before their directory entries.
					f.getParentFile().mkdirs();

					if (!entry.isDirectory()) {
						if (!copyZipEntry(f, entry, zip)) {
							return null;
						}
					} else {
						f.mkdirs();
					}
				}
			} finally {
				zip.close();
			}

			return fileName;
		}

		/**
		 * Streams one entry into the file in 1 KB chunks; an IOException is printed and returns
		 * false.
		 */
		private static boolean copyZipEntry(File file, ZipEntry entry, ZipFile zip) {
			boolean copied = true;
			try {
				InputStream inputStream = zip.getInputStream(entry);
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						inputStream, 1024);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
						fileOutputStream, 1024);

				int len;
				byte buff[] = new byte[1024];
				while ((len = bufferedInputStream.read(buff)) > 0) {
					bufferedOutputStream.write(buff, 0, len);
				}
				bufferedInputStream.close();
				bufferedOutputStream.close();

			} catch (IOException e) {
				copied = false;
				e.printStackTrace();
			}

			return copied;
		}
	}

	/**
	 * Displays the installed add-ons and marks the default keyboard based on
	 * the dictionary priority.
	 */
	public class AddonListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Maps each add-on file name to the installed version written by syncVersionInfo.
		 */
		private SharedPreferences versionPreference;

		public AddonListAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			versionPreference = getSharedPreferences("versionInfo",
					MODE_PRIVATE);
		}

		@Override
		public int getCount() {
			return installedNames.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row follows the single editable flag.
			return editable ? true : false;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AddonItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.list_item_downloaded_icon, null);
				holder = new AddonItemHolder();
				holder.checkText = (CheckedTextView) convertView
						.findViewById(R.id.chkTxt);
				holder.subText = (TextView) convertView
						.findViewById(R.id.subtext_downloaded);
				holder.progressBar = (ProgressBar) convertView
						.findViewById(R.id.addon_progressbar);
				convertView.setTag(holder);
			} else {
				holder = (AddonItemHolder) convertView.getTag();
			}

			// Each installed name must have an entry in addonInfoMap, since the version checks
			// below read it without a null check.
			String addonName = installedNames.get(position);
			holder.checkText.setText(addonName);

			if (dictionaries != null) {
				// Maps priority to array index for loaded dictionaries only. The lowest priority
				// value is labeled the default keyboard. For example, with loaded index 0 at
				// priority 2 and index 3 at priority 0, index 3 is the default; of equal
				// priorities, the later index wins.
				TreeMap<Integer, Integer> keyMap = new TreeMap<Integer, Integer>();
				
				for (int i=0;i<dictionaries.length;i++)
				{
					if(dictionaries[i].isDictLoaded())
						keyMap.put(dictionaries[i].getDictPriority(), i);
				}

				for (int i = 0; i < dictionaries.length; i++) {


					// Names match case-insensitively, and only the first matching dictionary
					// labels the row.
					if (dictionaries[i].getDictDisplayName()
							.equalsIgnoreCase(installedNames.get(position))) {
						holder.checkText.setChecked(dictionaries[i]
								.isDictLoaded());
						if (dictionaries[i].isDictLoaded()) {
							// This row's dictionary is loaded, so the map has at least one key
							// here.
							if (keyMap.get(keyMap.firstKey())==i){
									holder.subText
											.setText(getResources()
													.getText(
															R.string.default_keyboard_txt));
								holder.subText.setTextColor(Color.YELLOW);
							}else{
								holder.subText
								.setText(getResources()
										.getText(R.string.tap_disable));
								holder.subText.setTextColor(Color.WHITE);
							}


						} else {
							holder.subText.setText(getResources().getText(
									R.string.tap_enable));
							holder.subText.setTextColor(Color.WHITE);
						}

						break;
					}
				}
			}

			// If the installed version is compatible, a newer current version marks the row
			// updatable. For example, installed "1.2.3" (1.23) against current "1.3" (1.3) is
			// updatable. Otherwise the row is not installable, unless a newer current version is
			// itself compatible, which makes it installable and updatable. A running download or
			// pending install below overwrites this subtext.
			Addon addon = addonInfoMap.get(addonName);

			String fileName = addonInfoMap.get(addonName).getFileName();
			String instVersionNo = versionPreference.getString(fileName, null);
			holder.updatable = false;
			holder.installable = true;
			if (addon.isCompatible(getString(R.string.version_number),
					instVersionNo)) {
				String currVerNo = addon
						.findVersionFor(getString(R.string.version_number));
				currVerNo = removeExtraDots(currVerNo);
				instVersionNo = removeExtraDots(instVersionNo);

				if (Float.parseFloat(instVersionNo) < Float
						.parseFloat(currVerNo)) {
					/*
					 * There is a newer version of the add on available.
					 */
					holder.updatable = true;
					holder.subText
							.setText(getString(R.string.UI_STRING_INAPP_SUBTEXT_1));

				}

			} else {
				holder.installable = false;
				holder.subText
						.setText(getString(R.string.UI_STRING_INAPP_SUBTEXT_2));
				String currVerNo = addon
						.findVersionFor(getString(R.string.version_number));
				if (currVerNo != null && instVersionNo != null
						&& Float.parseFloat(removeExtraDots(instVersionNo)) < Float
						.parseFloat(removeExtraDots(currVerNo))) {
					if (addon.isCompatible(getString(R.string.version_number),
							currVerNo)) {
						/*
						 * There is a newer version of the add on available.
						 */
						holder.installable = true;
						holder.updatable = true;
						holder.subText
								.setText(getString(R.string.UI_STRING_INAPP_SUBTEXT_3));
					}
				}
			}

			// A running download wins over a pending install; other rows hide their progress bar.
			DownloadInstallTask addonTask = downloadTasks.get(addonName);
			if (addonTask != null
					&& addonTask.getStatus() == AsyncTask.Status.RUNNING) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.subText.setVisibility(View.VISIBLE);
				holder.subText
						.setText(getString(R.string.UI_STRING_INAPP_STATUS_1));
			} else if (pendingInstalls.contains(fileName)) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setIndeterminate(true);
				holder.subText.setVisibility(View.VISIBLE);
				holder.subText
						.setText(getString(R.string.UI_STRING_INAPP_STATUS_2));
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.subText.setVisibility(View.VISIBLE);
			}

			// The removal comes after the status was chosen, so a pending label still shows on
			// this bind and disappears from the next bind of a non-updatable row.
			if (!holder.updatable) {
				pendingInstalls.remove(fileName);
			}

			// The check is a substring test, so a file name matches anywhere in the stored string,
			// including inside a longer name.
			final String unloadedAddons = prefs.getString("unloaded_addons",
					"");
			if (unloadedAddons.contains(fileName)) {
				holder.unloaded = true;
			} else {
				holder.unloaded = false;
			}

			return convertView;
		}
	}

	/**
	 * Displays the installed themes.
	 */
	public class ThemeListAdapter extends BaseAdapter {

		private String[] names;
		private Drawable[] icons;
		private int[] flags;
		private LayoutInflater inflater;

		public ThemeListAdapter(Context context, String[] themeNames,
				Drawable[] themeIcons, int[] themeFlags) {
			inflater = LayoutInflater.from(context);
			names = themeNames;
			icons = themeIcons;
			flags = themeFlags;
		}

		/**
		 * Reloads the themes from the store and rebuilds the three arrays in step. It does not
		 * notify, so the list redraws only after notifyDataSetChanged.
		 */
		public void refreshThemes() {

			themes = loadThemes();
			names = new String[themes.size()];
			icons = new Drawable[themes.size()];
			flags = new int[themes.size()];

			for (int i = 0; i < themes.size(); i++) {
				names[i] = themes.get(i).name;
				icons[i] = decodeIcon(themes.get(i).icon);
				flags[i] = (themes.get(i).enabled);
			}
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are addressed only by position; item and id are unused placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThemeItemHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.downloaded_themes, null);
				holder = new ThemeItemHolder();
				holder.themeImage = (ImageView) convertView
						.findViewById(R.id.theme_image);
				holder.enableCheck = (CheckedTextView) convertView
						.findViewById(R.id.enable_theme);
				convertView.setTag(holder);
			} else {
				holder = (ThemeItemHolder) convertView.getTag();
			}

			holder.themeImage.setBackgroundDrawable(icons[position]);
			holder.enableCheck.setText(names[position]);
			// Only a flag of 1 checks the row; any other value leaves it unchecked.
			if (flags[position] == 1) {
				holder.enableCheck.setChecked(true);
			} else {
				holder.enableCheck.setChecked(false);
			}

			return convertView;
		}
	}

	@Override
	protected void onPause() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		
		if (keymapDirty || keymapPending) {
			if (coreTask != null
					&& coreTask.getStatus() == AsyncTask.Status.RUNNING)
				coreTask.cancel(true);
			coreTask = null;
			coreTask = new CoreStatusTask();
			coreTask.execute("SETKEYMAP");
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (core != null)
			core.release();

		if (coreManager != null) {
			coreManager.removeCallback(this);
			coreManager.release();
		}

		core = null;
		coreManager = null;

		PreferenceManager
				.getDefaultSharedPreferences(AddonInstalledActivity.this)
				.unregisterOnSharedPreferenceChangeListener(this);

		try {
			dataStore.close();
		} catch (SQLException ex) {
		}
	}

	/**
	 * Pages of the screen: display state 2 shows the right page (order and themes), any other the
	 * left one (enable and disable). Message 0 takes the current display state.
	 */
	static class MessageHandler extends Handler {
		final AddonInstalledActivity activity;

		MessageHandler(AddonInstalledActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// For example, message 0 while displayState is 2 scrolls to x = screenWidth; any other
			// state scrolls to 0.
			int state = msg.what == 0 ? activity.displayState : msg.what;
			activity.horizontalScroll.smoothScrollTo(state == 2 ? activity.screenWidth : 0, 0);
		}
	}

	/**
	 * Checks off the UI thread whether the core has a user loaded, then activates the best
	 * language on the UI thread if it has.
	 */
	class CoreStatusTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... param) {
			return checkCoreStatus(param);
		}

		@Override
		protected void onPostExecute(String result) {
			onCoreStatusResult(result);
		}

		@Override
		protected void onPreExecute() {
		}

		protected String checkCoreStatus(String... param) {
			String result = "failed";
			boolean res = false;
			if (core != null)
				res = core.isUserLoaded();

			if (res)
				result = "success";

			return result;
		}

		protected void onCoreStatusResult(String result) {
			if (result.equals("success"))
				core.activateBestLanguage();
		}
	}

	/**
	 * These static accessors let the listener and handler classes read and change this activity's
	 * private fields directly. Getters return the live objects, not copies, so changes made
	 * through them are seen here.
	 */
	public static ComposerView getCore(AddonInstalledActivity a) {
		return a.core;
	}

	public static DictionaryInfo[] getDictionaries(AddonInstalledActivity a) {
		return a.dictionaries;
	}

	public static void setDictionaries(AddonInstalledActivity a, DictionaryInfo[] dictionaries) {
		a.dictionaries = dictionaries;
	}

	public static ArrayList<String> getDictNames(AddonInstalledActivity a) {
		return a.dictNames;
	}

	public static int getDisplayState(AddonInstalledActivity a) {
		return a.displayState;
	}

	public static void setDisplayState(AddonInstalledActivity a, int displayState) {
		a.displayState = displayState;
	}

	public static Map<String, DownloadInstallTask> getDownloadTasks(AddonInstalledActivity a) {
		return a.downloadTasks;
	}

	public static DragListAdapter getDragAdapter(AddonInstalledActivity a) {
		return a.dragAdapter;
	}

	public static float getDragOffset(AddonInstalledActivity a) {
		return a.dragOffset;
	}

	public static void setDragOffset(AddonInstalledActivity a, float dragOffset) {
		a.dragOffset = dragOffset;
	}

	public static HorizontalScrollView getHorizontalScroll(AddonInstalledActivity a) {
		return a.horizontalScroll;
	}

	public static InstalledAdapter getInstalledAdapter(AddonInstalledActivity a) {
		return a.installedAdapter;
	}

	public static ArrayList<String> getInstalledNames(AddonInstalledActivity a) {
		return a.installedNames;
	}

	public static ListView getLeftList(AddonInstalledActivity a) {
		return a.leftList;
	}

	public static SharedPreferences getPrefs(AddonInstalledActivity a) {
		return a.prefs;
	}

	public static Handler getResultHandler(AddonInstalledActivity a) {
		return a.resultHandler;
	}

	public static int getScreenWidth(AddonInstalledActivity a) {
		return a.screenWidth;
	}

	public static ThemeListAdapter getThemeAdapter(AddonInstalledActivity a) {
		return a.themeAdapter;
	}

	public static ArrayList<ThemeRecord> getThemes(AddonInstalledActivity a) {
		return a.themes;
	}

	public static boolean isBusy(AddonInstalledActivity a) {
		return a.busy;
	}

	public static void setBusy(AddonInstalledActivity a, boolean busy) {
		a.busy = busy;
	}

	public static void setEditable(AddonInstalledActivity a, boolean editable) {
		a.editable = editable;
	}

	public static void setKeymapDirty(AddonInstalledActivity a, boolean keymapDirty) {
		a.keymapDirty = keymapDirty;
	}

	public static void setKeymapPending(AddonInstalledActivity a, boolean keymapPending) {
		a.keymapPending = keymapPending;
	}

	public static Map<String, AddonDownloadActivity.Addon> getAddonInfoMap(AddonInstalledActivity a) {
		return a.addonInfoMap;
	}

	/**
	 * Runs the synchronized refresh on the caller's thread.
	 */
	public static void triggerRefreshInstalled(AddonInstalledActivity a) {
		a.refreshInstalledList();
	}

	public static void triggerLoadCompatibilityMatrix(AddonInstalledActivity a) {
		// Parses into this activity's own map on the caller's thread.
		loadCompatibilityMatrix(a, a.addonInfoMap);
	}

	public static void triggerSetupDragList(AddonInstalledActivity a) {
		a.setupDragList();
	}

	public static int callFindThemeIndex(AddonInstalledActivity a, int id, ThemeRecord record) {
		return a.findThemeIndex(id, record);
	}

	public static String callLookupString(AddonInstalledActivity a, String key) {
		return a.lookupString(key);
	}

}
