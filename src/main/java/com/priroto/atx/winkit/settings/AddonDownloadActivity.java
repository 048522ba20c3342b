/*
 * Offers the add-ons of the compatibility matrix that are not yet installed, and downloads the one
 * chosen. addons is loaded once in onCreate and looked up by display name. refreshLists splits
 * those names into the language and technical lists and, through afterTextChanged, the search
 * list; installedFileNames hides add-ons already installed or being fetched. A row tap leads
 * through DownloadRowClickListener to startDownload, whose DownloadTask runs fetchAddon in the
 * background and then startInstall on success. downloadTasks maps display names to running tasks
 * so the adapters can show progress and a cancel button. Page changes go through uiHandler
 * messages and the phase field. The static accessors expose this state to listener classes in
 * another package.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.transfer.Download;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.priroto.atx.winkit.AdaptxtApplication;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.packageinstaller.KPTPkgHandlerService;
import com.priroto.gcm.ServerUtilities;

import org.apache.http.conn.socket.PlainConnectionSocketFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import app.keyboard.AddonDownloadClickListener;
import app.keyboard.DownloadRowClickListener;
import app.keyboard.AddonScrollSnapRunnable;
import app.keyboard.AddonTabHandler;
import app.keyboard.CancelDownloadClickListener;
import app.keyboard.DownloadPostClickListener;
import app.keyboard.ListSelectTask;
import app.keyboard.RightListSelectTask;

/**
 * Lists the language and technical add-ons of the compatibility matrix on a three-page scroller (the
 * third page shows the add-ons' web page), searches them, downloads one from the add-on server and
 * hands it to the package installer service.
 */
public class AddonDownloadActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, TextWatcher {

    /** Base address of the add-on files, from the compatibility matrix. */
    public static String baseUrl;

    /**
     * The views of the row last tapped, from which startDownload reads the add-on name and the
     * progress bar; they must be set before startDownload runs.
     */
    public DownloadItemTag views;
    public final Handler uiHandler = new AddonTabHandler(this);

    private Map<String, Addon> addons = new HashMap<String, Addon>();
    /**
     * Keyed by display name. An entry exists from startDownload until onPostExecute removes it.
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();
    /**
     * File names that hide an add-on from the lists: the keys of the versionInfo preferences, plus
     * every add-on being downloaded.
     */
    private ArrayList<String> installedFileNames = new ArrayList<String>();
    private ArrayList<String> languageNames = new ArrayList<String>();
    private ArrayList<String> technicalNames = new ArrayList<String>();
    private ArrayList<String> searchNames = new ArrayList<String>();
    private ListAdapter languageAdapter, technicalAdapter, searchAdapter;
    private SharedPreferences prefs;
    private TransferManager transferManager;
    private HorizontalScrollView scrollView;
    private ListView leftList, rightList;
    private TextView leftTitle, centerTitle, rightTitle;
    private WebView webView;
    private String currentSelection;
    private int screenWidth;
    /**
     * Page to show, sent to uiHandler as the message code. It starts at 1 and survives a pause, so
     * onResume returns to the same page.
     */
    private int phase = 1;
    private boolean busy, searchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addon_download_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        transferManager = createTransferManager(this);

        scrollView = (HorizontalScrollView) findViewById(R.id.download_hsv);
        leftList = (ListView) findViewById(R.id.download_left);
        rightList = (ListView) findViewById(R.id.download_right);
        webView = (WebView) findViewById(R.id.download_web);
        leftTitle = (TextView) findViewById(R.id.download_title_left);
        centerTitle = (TextView) findViewById(R.id.download_title_center);
        rightTitle = (TextView) findViewById(R.id.download_title_right);
        // Each of the three pages is exactly one screen wide inside the horizontal scroller.
        leftList.getLayoutParams().width = screenWidth;
        rightList.getLayoutParams().width = screenWidth;
        findViewById(R.id.download_web_page).getLayoutParams().width = screenWidth;

        leftTitle.setOnClickListener(this);
        centerTitle.setOnClickListener(this);
        // The right title has its own listener; onClick here serves only the left and centre
        // titles.
        rightTitle.setOnClickListener(new DownloadPostClickListener(this));
        findViewById(R.id.download_web_reload).setOnClickListener(new AddonDownloadClickListener(this));
        scrollView.setOnTouchListener(this);
        DownloadRowClickListener itemClickListener = new DownloadRowClickListener(this);
        leftList.setOnItemClickListener(itemClickListener);
        rightList.setOnItemClickListener(itemClickListener);
        ((EditText) findViewById(R.id.download_search)).addTextChangedListener(this);

        languageAdapter = new ListAdapter(languageNames);
        technicalAdapter = new ListAdapter(technicalNames);
        searchAdapter = new ListAdapter(searchNames);
        leftList.setAdapter(languageAdapter);
        rightList.setAdapter(technicalAdapter);

        // Copy first, then load into addons; in the other order the load would run before the copy
        // is in place.
        AddonInstalledActivity.copyCompatibilityMatrix(this, false);
        AddonInstalledActivity.loadCompatibilityMatrix(this, addons);
    }

    @Override
    protected void onResume() {
        super.onResume();
        installedFileNames.clear();
        // Rebuilt on every resume from the versionInfo keys, so installs that finished during a
        // pause hide their add-ons. Running downloads are added back, as startDownload did.
        installedFileNames.addAll(getSharedPreferences("versionInfo", MODE_PRIVATE).getAll().keySet());
        for (DownloadTask task : downloadTasks.values()) {
            installedFileNames.add(task.addon.getFileName());
        }
        refreshLists();
        // Posted to the lists, so the saved scroll positions are restored after refreshLists'
        // change notifications are handled.
        leftList.post(new ListSelectTask(this, prefs.getInt("download_left_position", 0)));
        rightList.post(new RightListSelectTask(this, prefs.getInt("download_right_position", 0)));
        // Shows the page that was current before the pause, or page 1 on first start.
        uiHandler.sendEmptyMessage(phase);
    }

    @Override
    protected void onPause() {
        prefs.edit().putInt("download_left_position", leftList.getFirstVisiblePosition())
                .putInt("download_right_position", rightList.getFirstVisiblePosition()).commit();
        super.onPause();
    }

    /** Lists the add-ons not installed yet, or downloading, by type; then the search results. */
    private void refreshLists() {
        languageNames.clear();
        technicalNames.clear();
        // The set drops repeats of one Addon object that sits under several keys, so each add-on
        // is listed once.
        for (Addon addon : new LinkedHashSet<Addon>(addons.values())) {
            // An add-on whose file name is installed is hidden unless it is downloading, so a
            // running download keeps its row and progress bar. Type 'Technical' goes to the right
            // list; any other type goes to the left.
            if (!installedFileNames.contains(addon.getFileName())
                    || downloadTasks.containsKey(addon.getDisplayName())) {
                ("Technical".equals(addon.getType()) ? technicalNames : languageNames).add(addon.getDisplayName());
            }
        }
        Collections.sort(languageNames);
        Collections.sort(technicalNames);
        // Recomputes the search results from the new lists with the current query.
        afterTextChanged(((EditText) findViewById(R.id.download_search)).getText());
        languageAdapter.notifyDataSetChanged();
        technicalAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable text) {
        // An empty query matches every name, since every string contains the empty string. search
        // is then false, though, and the left list keeps the language adapter.
        String query = text.toString().trim().toLowerCase();
        boolean search = query.length() > 0;
        searchNames.clear();
        // Results list language names first, then technical names, each in the sorted order
        // refreshLists left.
        for (String name : languageNames) {
            if (name.toLowerCase().contains(query)) {
                searchNames.add(name);
            }
        }
        for (String name : technicalNames) {
            if (name.toLowerCase().contains(query)) {
                searchNames.add(name);
            }
        }
        searchAdapter.notifyDataSetChanged();
        // The adapter is switched only when a search starts or ends. Typing 'fr' into an empty box
        // swaps in the search adapter and asks uiHandler for page 1, where the results show.
        if (search != searchMode) {
            searchMode = search;
            leftList.setAdapter(searchMode ? searchAdapter : languageAdapter);
            uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** The left and centre titles show their pages. */
    @Override
    public void onClick(View view) {
        // Anything other than the left title, in practice the centre title, asks for page 2.
        uiHandler.sendEmptyMessage(view == leftTitle ? 1 : 2);
    }

    /** A swipe on the pages snaps to a page once the finger lifts. */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Posted, so the snap runs after the scroll view has handled the lift itself.
            // Returning false leaves the scrolling to the view.
            scrollView.post(new AddonScrollSnapRunnable(this));
        }
        return false;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** Downloads the add-on of the tapped row (views, currentSelection). */
    public void startDownload() {
        // Precondition: views and currentSelection point at the tapped row. The name shown on the
        // row is the display name that addons is keyed by.
        Addon addon = addons.get(views.nameText.getText().toString());
        DownloadTask task = new DownloadTask(addon, views.progressBar);
        // Registered before execute, so the adapters see this name as downloading.
        downloadTasks.put(addon.getDisplayName(), task);
        // currentSelection is expected to be the add-on's file name, the same one onPostExecute
        // removes on failure.
        installedFileNames.add(currentSelection);
        // The value is 2 while downloads run; onPostExecute writes 4 once downloadTasks is empty.
        prefs.edit().putInt("download_started", 2).commit();
        // AsyncTask marks itself RUNNING inside execute, so the refresh that follows draws the
        // progress bar and cancel button for this row.
        task.execute();
        notifyAdapters();
    }

    private void notifyAdapters() {
        languageAdapter.notifyDataSetChanged();
        technicalAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
    }

    /** Shows the add-ons' web page on the third page. */
    private void setupWebContent() {
        // Skipped when no base address has been set or when offline, which leaves the web page
        // unchanged.
        if (baseUrl != null && isNetworkAvailable()) {
            webView.loadUrl(baseUrl);
        }
    }

    /**
     * The S3 client of the add-on downloads, pointed at the add-on server of the setting
     * (ServerUtilities.getServerUrl). It speaks plain HTTP, so it needs no TLS socket factory, whose
     * HTTP-client classes clash with the platform's older copies.
     */
    public static TransferManager createTransferManager(Context context) {
        BasicAWSCredentials awsCreds = new BasicAWSCredentials(
                "YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY");

        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setUserAgent("Adaptxt");
        clientConfig.setProtocol(Protocol.HTTP);
        clientConfig.getApacheHttpClientConfig().setSslSocketFactory(PlainConnectionSocketFactory.getSocketFactory());

        AmazonS3Client client = new AmazonS3Client(awsCreds, clientConfig);
        client.setEndpoint(ServerUtilities.getServerUrl(context));
        // Path-style access puts the bucket in the path under the configured endpoint rather than
        // in the host name.
        client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return new TransferManager(client);
    }

    public static Map<String, Addon> getAddons(AddonDownloadActivity a) {
        return a.addons;
    }

    /** An add-on waiting in the installer's queue holds further downloads back. */
    public static boolean checkDownloadLimit(AddonDownloadActivity a) {
        return a.prefs.getBoolean("package_in_queue", false);
    }

    public static Map<String, DownloadTask> getDownloadTasks(AddonDownloadActivity a) {
        return a.downloadTasks;
    }

    public static void setCurrentSelection(AddonDownloadActivity a, String fileName) {
        a.currentSelection = fileName;
    }

    public static String getCurrentSelection(AddonDownloadActivity a) {
        return a.currentSelection;
    }

    public static SharedPreferences getPrefs(AddonDownloadActivity a) {
        return a.prefs;
    }

    public static void setBusy(AddonDownloadActivity a, boolean busy) {
        a.busy = busy;
    }

    /**
     * Returns the busy flag that setBusy sets.
     */
    public static boolean getPendingRefresh(AddonDownloadActivity a) {
        return a.busy;
    }

    public static HorizontalScrollView getScrollView(AddonDownloadActivity a) {
        return a.scrollView;
    }

    public static int getScreenWidth(AddonDownloadActivity a) {
        return a.screenWidth;
    }

    public static View getLeftTitle(AddonDownloadActivity a) {
        return a.leftTitle;
    }

    public static View getCenterTitle(AddonDownloadActivity a) {
        return a.centerTitle;
    }

    public static View getRightTitle(AddonDownloadActivity a) {
        return a.rightTitle;
    }

    public static void triggerWebContentSetup(AddonDownloadActivity a) {
        a.setupWebContent();
    }

    public static void setPhase(AddonDownloadActivity a, int phase) {
        a.phase = phase;
    }

    public static int getPhase(AddonDownloadActivity a) {
        return a.phase;
    }

    public static ListView getLeftList(AddonDownloadActivity a) {
        return a.leftList;
    }

    public static ListView getRightList(AddonDownloadActivity a) {
        return a.rightList;
    }

    public static ArrayList<String> getInstalledFileNames(AddonDownloadActivity a) {
        return a.installedFileNames;
    }

    public static BaseAdapter getLanguageAdapter(AddonDownloadActivity a) {
        return a.languageAdapter;
    }

    public static BaseAdapter getTechnicalAdapter(AddonDownloadActivity a) {
        return a.technicalAdapter;
    }

    public static BaseAdapter getSearchAdapter(AddonDownloadActivity a) {
        return a.searchAdapter;
    }

    public static boolean isSearchMode(AddonDownloadActivity a) {
        return a.searchMode;
    }

    /** The views of one add-on row. */
    public static class DownloadItemTag {
        public TextView nameText;
        public ProgressBar progressBar;
        public View cancelButton;

        /** The row to show: convertView, or a new row with its tag. */
        static View inflate(Context context, View convertView) {
            // Only new rows get a tag. A recycled convertView is expected to come from this method
            // and already carry its DownloadItemTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.addon_download_item, null);
                DownloadItemTag tag = new DownloadItemTag();
                tag.nameText = (TextView) convertView.findViewById(R.id.download_name);
                tag.progressBar = (ProgressBar) convertView.findViewById(R.id.download_progress);
                tag.cancelButton = convertView.findViewById(R.id.download_cancel);
                convertView.setTag(tag);
            }
            return convertView;
        }
    }

    /** One list of add-on names; a running download shows its progress and a cancel button. */
    public class ListAdapter extends BaseAdapter {
        public final AddonDownloadActivity activity = AddonDownloadActivity.this;
        public DownloadItemTag progressHolder;
        private final ArrayList<String> names;

        ListAdapter(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the progress views and the cancel listener are set or hidden
            // on every call.
            convertView = DownloadItemTag.inflate(activity, convertView);
            DownloadItemTag tag = (DownloadItemTag) convertView.getTag();
            String name = names.get(position);
            tag.nameText.setText(name);
            DownloadTask task = downloadTasks.get(name);
            // A task that has finished or not yet started shows no progress, even while it is
            // still in downloadTasks.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                progressHolder = tag;
                // The task is pointed at whichever row now shows its name, and progressHolder
                // remembers that row.
                task.progressBar = tag.progressBar;
                tag.progressBar.setVisibility(View.VISIBLE);
                tag.cancelButton.setVisibility(View.VISIBLE);
                // The cancel listener gets the display name, which keys downloadTasks, and the
                // file name.
                tag.cancelButton.setOnClickListener(new CancelDownloadClickListener(this, name,
                        addons.get(name).getFileName()));
            } else {
                tag.progressBar.setVisibility(View.GONE);
                tag.cancelButton.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /** Downloads one add-on, then hands it to the installer service. */
    public class DownloadTask extends AsyncTask<String, Integer, String> {
        final Addon addon;
        ProgressBar progressBar;

        DownloadTask(Addon addon, ProgressBar progressBar) {
            this.addon = addon;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the download. It sets up a determinate bar from 0 to
            // 100, the range of the percentage fetchAddon reports.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }

        @Override
        protected String doInBackground(String... params) {
            // The result is a string that onPostExecute compares against 'success'.
            return fetchAddon(AddonDownloadActivity.this, transferManager, addon, this, progressBar) ? "success" : "failed";
        }

        @Override
        protected void onPostExecute(String result) {
            // AsyncTask calls this only for a task that was not cancelled, and on the UI thread.
            // The entry is removed first so refreshLists below no longer counts the add-on as
            // downloading.
            downloadTasks.remove(addon.getDisplayName());
            if (result.equals("success")) {
                // On success the file name stays in installedFileNames, so the add-on stays hidden
                // while the installer works. On failure it is removed, so the add-on is listed
                // again.
                startInstall(AddonDownloadActivity.this, addon);
            } else {
                installedFileNames.remove(addon.getFileName());
                Toast.makeText(AddonDownloadActivity.this, getString(R.string.UI_STRING_INAPP_TOAST_4),
                        Toast.LENGTH_LONG).show();
            }
            if (downloadTasks.size() == 0) {
                prefs.edit().putInt("download_started", 4).commit();
            }
            refreshLists();
        }
    }

    /**
     * Downloads the add-on's zip from the add-on server into the core's package folder, reports it
     * (event 5) and unpacks it, unless the task is cancelled; true when the package is there. The
     * progress bar, if any, shows the percentage transferred.
     */
    static boolean fetchAddon(Context context, TransferManager transferManager, Addon addon, AsyncTask<?, ?, ?> task,
            ProgressBar progressBar) {
        // The zip goes straight into the package folder inside the Profile folder of the app's
        // files, the folder the core service looks for.
        String destinationPath = context.getFilesDir() + "/Profile/Profile/Packages/";
        String zipFileName = addon.getZipFileName();
        File zipFile = new File(destinationPath + zipFileName);
        // The object key is '<add-on version>/<zip name>', using the newest add-on version
        // compatible with this app's version_number, e.g. 3.1/name.zip.
        String currentVer = addon.findVersionFor(context.getString(R.string.version_number));
        try {
            Download download = transferManager.download("picchataddons", currentVer + "/" + zipFileName, zipFile);
            // Polls every 100 ms on the background thread and copies the percentage into the bar.
            // getPercentTransfered gives a double, so 42.7 shows as 42.
            while (!download.isDone()) {
                if (progressBar != null) {
                    progressBar.setProgress((int) download.getProgress().getPercentTransfered());
                }
                // A cancelled task aborts the transfer and leaves the loop; the report and the
                // unzip below are then skipped.
                if (task.isCancelled()) {
                    download.abort();
                    break;
                }
                Thread.sleep(100);
            }
            if (!task.isCancelled()) {
                // Waits for the end and throws if the transfer failed; the catch turns that into
                // false.
                download.waitForCompletion();
                ServerUtilities.sendAddonEvent(context, 5, addon);
                AddonInstalledActivity.DownloadInstallTask.unzipArchive(zipFile.getPath());
            }
            // The zip is removed in every case. So are two files named after the file name in
            // upper case, e.g. FR_Android_KPT_smartphone and its .xml for 'fr'.
            zipFile.delete();
            String fileName = addon.getFileName().toUpperCase();
            new File(destinationPath + fileName + "_Android_KPT_smartphone").delete();
            new File(destinationPath + fileName + "_Android_KPT_smartphone.xml").delete();
            // A cancellation returns false even after a completed transfer.
            return !task.isCancelled();
        } catch (Exception ex) {
            // A failed transfer, report or unzip leaves no partial zip behind and returns false.
            zipFile.delete();
            ex.printStackTrace();
            return false;
        }
    }

    /** Queues the downloaded add-on's package with the installer service. */
    static void startInstall(Context context, Addon addon) {
        // Looks up the same compatible version that fetchAddon downloaded, so the installer gets
        // the version that matches the files.
        String currentVer = addon.findVersionFor(context.getString(R.string.version_number));
        Intent intent = new Intent(context, KPTPkgHandlerService.class);
        intent.setAction("download_install");
        intent.putExtra("filename", addon.getFileName());
        intent.putExtra("curr_version", currentVer);
        intent.setFlags(Intent.FLAG_FROM_BACKGROUND);
        ((AdaptxtApplication) context.getApplicationContext()).getPendingInstalls().add(addon.getFileName());
        context.startService(intent);
    }

    /** One add-on of the compatibility matrix. */
    public static class Addon {
        public String fileName;
        public String type;
        private String id;
        private String displayName;
        private String zipFileName;
        /** Each add-on version, newest first, with the base versions it works with. */
        private LinkedHashMap<String, String[]> compatibleVersions = new LinkedHashMap<String, String[]>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getZipFileName() {
            return zipFileName;
        }

        public void setZipFileName(String zipFileName) {
            this.zipFileName = zipFileName;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setCompatibleVersions(LinkedHashMap<String, String[]> compatibleVersions) {
            this.compatibleVersions = compatibleVersions;
        }

        /** The current version, the matrix's first. */
        public String getVersion() {
            // The first key in insertion order, or null for an add-on with no versions.
            return compatibleVersions.isEmpty() ? null : compatibleVersions.keySet().iterator().next();
        }

        /** The newest add-on version that works with the base version, or null. */
        public String findVersionFor(String baseVersion) {
            // Walks the versions in insertion order, so the first compatible one wins. With 3.1 ->
            // [2.0, 2.1] and 3.0 -> [2.0], base 2.0 gives 3.1 and base 1.9 gives null.
            for (Map.Entry<String, String[]> entry : compatibleVersions.entrySet()) {
                if (isCompatible(baseVersion, entry.getKey())) {
                    return entry.getKey();
                }
            }
            return null;
        }

        public boolean isCompatible(String baseVersion, String addonVersion) {
            // An add-on version that is not in the map is compatible with nothing.
            String[] bases = compatibleVersions.get(addonVersion);
            if (bases != null) {
                for (String base : bases) {
                    // Base names are trimmed before the exact comparison, so ' 2.1' matches 2.1;
                    // the argument itself is not trimmed.
                    if (base.trim().equals(baseVersion)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
