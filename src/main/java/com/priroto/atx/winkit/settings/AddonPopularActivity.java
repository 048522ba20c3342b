/*
 * Shows the add-ons named in popularaddons.xml that the compatibility matrix knows and that are
 * neither installed nor merely listed as installed, and lets a tap download one. onCreate parses
 * the list on a worker thread and then sends message 0 to adapterHandler. The search box narrows
 * addonNames into searchNames and swaps the list's adapter. A tap creates a PopularDownloadTask
 * that is recorded in downloadTasks and installedFiles and writes the "download_started"
 * preference. Preference changes are forwarded to installHandler, and a finished task either
 * starts the install or rolls back that bookkeeping. Static accessors expose the shared maps,
 * lists and flags to other classes.
 */
package com.priroto.atx.winkit.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.amazonaws.services.s3.transfer.TransferManager;
import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.AddonDownloadActivity.Addon;
import com.priroto.atx.winkit.settings.AddonDownloadActivity.DownloadItemTag;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.keyboard.AddonAdapterHandler;
import app.keyboard.AddonInstallHandler;
import app.keyboard.CancelDownloadListener;
import app.keyboard.ComposerView;
import app.keyboard.CoreServiceConnector;
import app.keyboard.DictionaryInfo;
import app.keyboard.DownloadProgressHandler;

/**
 * The popular add-ons (popularaddons.xml, names of the compatibility matrix) that are not installed:
 * tap one to download it from the add-on server for the installer service, cancel a running download;
 * the list refreshes when the installer's queue empties.
 */
public class AddonPopularActivity extends Activity implements AdapterView.OnItemClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, TextWatcher {

    /**
     * Public so that code outside the activity can dismiss the loading dialog opened in onCreate.
     */
    public ProgressDialog progressDialog;

    private final Handler adapterHandler = new AddonAdapterHandler(this);
    private final Handler installHandler = new AddonInstallHandler(this);
    /**
     * Maps display names to matrix entries, because both the XML lookup and the taps use the
     * display name as the key; parseAddonList replaces it as a whole.
     */
    private Map<String, Addon> addons = new HashMap<String, Addon>();
    /**
     * Running downloads keyed by display name; its size is what caps a new download in onItemClick
     * and what decides when "download_started" becomes 4.
     */
    private Map<String, PopularDownloadTask> downloadTasks = new HashMap<String, PopularDownloadTask>();
    private ArrayList<String> addonNames = new ArrayList<String>();
    private ArrayList<String> searchNames = new ArrayList<String>();
    /**
     * File names from the keys of the "versionInfo" preferences, plus the files of queued or
     * running downloads.
     */
    private ArrayList<String> installedFiles = new ArrayList<String>();
    private DictionaryInfo[] installedDicts;
    private PopularListAdapter listAdapter, searchAdapter;
    private ListView leftList;
    private SharedPreferences prefs;
    private TransferManager transferManager;
    private CoreServiceConnector coreManager;
    /**
     * The searching flag mirrors whether the trimmed query is non-empty, so afterTextChanged only
     * calls setAdapter when that state flips.
     */
    private boolean itemsEnabled = true, downloadInProgress, searching;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addon_popular_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        transferManager = AddonDownloadActivity.createTransferManager(this);
        coreManager = CoreServiceConnector.getInstance(getApplicationContext());
        leftList = (ListView) findViewById(R.id.popular_list);
        leftList.setOnItemClickListener(this);
        ((EditText) findViewById(R.id.popular_search)).addTextChangedListener(this);
        listAdapter = new PopularListAdapter(addonNames);
        searchAdapter = new PopularListAdapter(searchNames);
        prefs.registerOnSharedPreferenceChangeListener(this);

        // The dialog is indeterminate and cannot be cancelled, so it stays up until someone
        // dismisses it.
        progressDialog = ProgressDialog.show(this, getText(R.string.title_wait),
                getString(R.string.popular_loading), true, false);
        // Parsing reads files and XML, so it runs off the UI thread; message 0 tells
        // adapterHandler that addonNames has been filled.
        new Thread() {
            @Override
            public void run() {
                parseAddonList();
                adapterHandler.sendEmptyMessage(0);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Stops preference callbacks from reaching this activity and its handler after it is
        // destroyed.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Passes only the changed key to installHandler, so the handling runs on that handler's
        // thread.
        installHandler.sendMessage(installHandler.obtainMessage(0, key));
    }

    /** The popular add-ons of the matrix whose files are neither installed nor downloading. */
    private synchronized void parseAddonList() {
        // Copies the matrix into place first (the false flag is passed through) so that
        // loadCompatibilityMatrix has a file to read.
        AddonInstalledActivity.copyCompatibilityMatrix(this, false);
        Map<String, Addon> matrix = new HashMap<String, Addon>();
        AddonInstalledActivity.loadCompatibilityMatrix(this, matrix);
        ArrayList<String> names = new ArrayList<String>();
        installedFiles.clear();
        installedFiles.addAll(getSharedPreferences("versionInfo", MODE_PRIVATE).getAll().keySet());
        try {
            File file = new File(getFilesDir(), "popularaddons.xml");
            // A copy in the app's files directory takes precedence over the one bundled in the
            // assets.
            InputStream in = file.exists() ? new FileInputStream(file) : getAssets().open("popularaddons.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Each displayname element's text is looked up in the matrix, and unknown names
                // are skipped.
                if (event == XmlPullParser.START_TAG && parser.getName().equals("displayname")) {
                    Addon addon = matrix.get(parser.nextText());
                    // An installed file stays listed while a task for it is still downloading. The
                    // task files are only added to installedFiles after this loop, so that test
                    // does not hide them.
                    if (addon != null && (!installedFiles.contains(addon.getFileName())
                            || downloadTasks.containsKey(addon.getDisplayName()))) {
                        names.add(addon.getDisplayName());
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            // Any read or parse error ends the loop early and keeps the names found so far.
            e.printStackTrace();
        }
        for (PopularDownloadTask task : downloadTasks.values()) {
            installedFiles.add(task.addon.getFileName());
        }
        // Both lists are swapped at the end, so the adapters only see a complete result.
        addons = matrix;
        addonNames.clear();
        addonNames.addAll(names);
    }

    private void refreshList(int position) {
        // Reapplies the current query so that searchNames follows the freshly parsed addonNames.
        afterTextChanged(((EditText) findViewById(R.id.popular_search)).getText());
        listAdapter.notifyDataSetChanged();
        // A negative position refreshes the list without scrolling it.
        if (position >= 0) {
            leftList.setSelection(position);
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Matching is case-insensitive and ignores surrounding spaces. For example, "  Eng "
        // becomes "eng", which matches "English" and "Bengali".
        String query = text.toString().trim().toLowerCase();
        searchNames.clear();
        for (String name : addonNames) {
            if (name.toLowerCase().contains(query)) {
                searchNames.add(name);
            }
        }
        searchAdapter.notifyDataSetChanged();
        // Typing "e" and then "en" keeps searchAdapter in place. Clearing the box sets searching
        // to false and puts listAdapter back.
        if (searching != query.length() > 0) {
            searching = query.length() > 0;
            leftList.setAdapter(searching ? searchAdapter : listAdapter);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A tap downloads the add-on, as on the download tab: a compatible one, two at once at most,
     * and a technical one only where the billing gate lets it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Addon addon = addons.get(parent.getItemAtPosition(position));
        DownloadItemTag tag = (DownloadItemTag) view.getTag();
        // A visible bar means this row's download is already running, so a second tap does
        // nothing.
        if (tag.progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!addon.isCompatible(getString(R.string.version_number), addon.getVersion())) {
            Toast.makeText(this, getString(R.string.UI_STRING_INAPP_SUBTEXT_2), Toast.LENGTH_SHORT).show();
        } else if (downloadInProgress || downloadTasks.size() > 1) {
            Toast.makeText(this, getString(R.string.UI_STRING_INAPP_TOAST_1), Toast.LENGTH_SHORT).show();
        } else if (getResources().getBoolean(R.bool.enable_inappbilling)
                && !prefs.getBoolean(addon.getFileName(), false) && addon.type.equals("Technical")) {
            Toast.makeText(this, R.string.UI_STRING_TOAST_1_200, Toast.LENGTH_SHORT).show();
        } else {
            PopularDownloadTask task = new PopularDownloadTask(addon, tag.progressBar);
            // The task is registered before execute so that getView sees it when the list redraws.
            downloadTasks.put(addon.getDisplayName(), task);
            // Adding the file now keeps the row visible on a reparse, through the downloadTasks
            // check there.
            installedFiles.add(addon.getFileName());
            // commit writes synchronously, and a change to this key reaches
            // onSharedPreferenceChanged, which forwards it to installHandler.
            prefs.edit().putInt("download_started", 3).commit();
            task.execute();
            listAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These static accessors give classes outside the activity read and write access to its
     * private state without making the fields public.
     */
    public static void refreshList(AddonPopularActivity a, int position) {
        a.refreshList(position);
    }

    public static ListView getLeftList(AddonPopularActivity a) {
        return a.leftList;
    }

    public static PopularListAdapter getListAdapter(AddonPopularActivity a) {
        return a.listAdapter;
    }

    public static PopularListAdapter getSearchAdapter(AddonPopularActivity a) {
        return a.searchAdapter;
    }

    public static boolean isSearching(AddonPopularActivity a) {
        return a.searching;
    }

    public static void setItemsEnabled(AddonPopularActivity a, boolean enabled) {
        // Only listAdapter is told to redraw, but isEnabled on both adapters reads the same flag.
        a.itemsEnabled = enabled;
        a.listAdapter.notifyDataSetChanged();
    }

    public static void setDownloadInProgress(AddonPopularActivity a, boolean inProgress) {
        a.downloadInProgress = inProgress;
    }

    public static ComposerView getCore(AddonPopularActivity a) {
        return a.coreManager.getService();
    }

    public static void setInstalledDicts(AddonPopularActivity a, DictionaryInfo[] dicts) {
        a.installedDicts = dicts;
    }

    public static DictionaryInfo[] getInstalledDicts(AddonPopularActivity a) {
        return a.installedDicts;
    }

    public static ArrayList<String> getInstalledFiles(AddonPopularActivity a) {
        return a.installedFiles;
    }

    public static ArrayList<String> getAddonNames(AddonPopularActivity a) {
        return a.addonNames;
    }

    public static void parseAddonList(AddonPopularActivity a) {
        a.parseAddonList();
    }

    public static Map<String, PopularDownloadTask> getDownloadTasks(AddonPopularActivity a) {
        return a.downloadTasks;
    }

    public static SharedPreferences getPrefs(AddonPopularActivity a) {
        return a.prefs;
    }

    /** The list's adapter; a running download's row shows its progress and a cancel button. */
    public class PopularListAdapter extends BaseAdapter {
        /**
         * Exposes the owning activity to helpers such as CancelDownloadListener, which receive
         * this adapter.
         */
        public final AddonPopularActivity activity = AddonPopularActivity.this;
        public DownloadItemTag progressHolder;
        private final ArrayList<String> names;

        PopularListAdapter(ArrayList<String> names) {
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
        public boolean isEnabled(int position) {
            // All rows are enabled or disabled together; the position is not used.
            return itemsEnabled;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so both the progress bar and the cancel button are reset
            // in every branch below.
            convertView = DownloadItemTag.inflate(activity, convertView);
            DownloadItemTag tag = (DownloadItemTag) convertView.getTag();
            String name = names.get(position);
            tag.nameText.setText(name);
            PopularDownloadTask task = downloadTasks.get(name);
            // A task that has not started or has already finished shows a plain row.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                progressHolder = tag;
                // The task is rebound to whichever row view currently shows its add-on, so
                // progress keeps landing on a visible bar after scrolling.
                task.progressBar = tag.progressBar;
                tag.progressBar.setVisibility(View.VISIBLE);
                tag.cancelButton.setVisibility(View.VISIBLE);
                tag.cancelButton.setOnClickListener(new CancelDownloadListener(this, name,
                        addons.get(name).getFileName()));
            } else {
                tag.progressBar.setVisibility(View.GONE);
                tag.cancelButton.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Downloads one add-on, then hands it to the installer service; its progress handler fills the
     * bar by time until the file arrives, then by the file's share of the object's size.
     */
    public class PopularDownloadTask extends AsyncTask<String, Integer, String> {
        public final AddonPopularActivity activity = AddonPopularActivity.this;
        /**
         * Built per task, so each download has its own progress handler, which reads totalBytes
         * and progressBar through the static getters.
         */
        public final Handler downloadHandler = new DownloadProgressHandler(this);
        final Addon addon;
        ProgressBar progressBar;
        long totalBytes;

        PopularDownloadTask(Addon addon, ProgressBar progressBar) {
            this.addon = addon;
            this.progressBar = progressBar;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            // Starts the progress handler's message loop for this task.
            downloadHandler.sendEmptyMessage(0);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The object's size is fetched first from key "<version>/<zip name>". For example,
                // version "3.1" and "fr.zip" give "3.1/fr.zip". If this fails, the download is
                // never attempted.
                totalBytes = transferManager.getAmazonS3Client().getObjectMetadata("picchataddons",
                        addon.findVersionFor(getString(R.string.version_number)) + "/" + addon.getZipFileName())
                        .getContentLength();
            } catch (Exception e) {
                return "failed";
            }
            // null is passed as the last argument to fetchAddon; a false result is reported the
            // same way as a failed size lookup.
            return AddonDownloadActivity.fetchAddon(activity, transferManager, addon, this, null) ? "success" : "failed";
        }

        @Override
        protected void onPostExecute(String result) {
            // Drops any message 0 still queued, so no progress updates arrive after the task ends.
            downloadHandler.removeMessages(0);
            // The task is removed before the size check below, so the last task to finish sees 0.
            downloadTasks.remove(addon.getDisplayName());
            if (result.equals("success")) {
                AddonDownloadActivity.startInstall(activity, addon);
            } else {
                // Removes one occurrence of the file name, which lets a reparse drop the row again
                // and lets the user retry.
                installedFiles.remove(addon.getFileName());
                Toast.makeText(activity, getString(R.string.UI_STRING_INAPP_TOAST_4), Toast.LENGTH_LONG).show();
            }
            if (downloadTasks.size() == 0) {
                // Set only when no other download is still running; like value 3, the change
                // reaches installHandler.
                prefs.edit().putInt("download_started", 4).commit();
            }
            listAdapter.notifyDataSetChanged();
        }

        public static Addon getAddon(PopularDownloadTask task) {
            return task.addon;
        }

        public static ProgressBar getProgressBar(PopularDownloadTask task) {
            return task.progressBar;
        }

        public static long getTotalBytes(PopularDownloadTask task) {
            return task.totalBytes;
        }
    }
}
