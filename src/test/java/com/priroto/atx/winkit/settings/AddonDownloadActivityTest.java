/*
 * Tests the add-on download screen against a local add-on server that serves one package archive
 * copied from the test resources. The screen reads the server address from the addon_server_url
 * preference and lists add-ons in a left and a right list. A tapped add-on is downloaded in an
 * AsyncTask and unpacked into the Packages folder. The screen then sends a report to the server
 * and starts the package handler service with a download_install intent. Other test classes reuse
 * the helpers here for starting the server, reading row names and polling.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import addonserver.AddonServer;
import app.keyboard.AddonPackage;
import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;
import com.priroto.atx.winkit.packageinstaller.KPTPkgHandlerService;

@RunWith(RobolectricTestRunner.class)
public class AddonDownloadActivityTest {

    /**
     * The same relative path is used in the test resources and inside the server's folder, so the
     * server offers the archive under this path.
     */
    static final String ZIP = "picchataddons/4.0/SPAES_Android_KPT_smartphone.zip";

    private final Application app = RuntimeEnvironment.getApplication();
    private AddonServer server;

    /** The local add-on server with the test add-on, on a free port, and the setting pointing at it. */
    static AddonServer startServer(Application app) throws Exception {
        File folder = new File(app.getCacheDir(), "server");
        new File(folder, ZIP).getParentFile().mkdirs();
        Files.copy(new File("src/test/resources/addons/" + ZIP).toPath(), new File(folder, ZIP).toPath());
        AddonServer server = new AddonServer(folder);
        // Port 0 lets the system choose any free port, and getPort then returns the one actually
        // bound, which goes into the stored URL.
        server.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("addon_server_url", "http://127.0.0.1:" + server.getPort()).commit();
        return server;
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 50 ms, about 15 seconds, before the final assertion.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    /**
     * Casts each adapter item to String, so it expects adapters whose items are the displayed
     * names.
     */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    /** Taps the row showing name, as the list does. */
    static View tap(ListView list, String name) {
        int position = names(list).indexOf(name);
        ListAdapter adapter = list.getAdapter();
        // The row is built through the adapter because no layout pass runs in the test, so the
        // list has no child views to click.
        View row = adapter.getView(position, null, list);
        list.performItemClick(row, position, adapter.getItemId(position));
        // Binding again with the same row as the recycled view updates it to the state the click
        // set. Callers such as cancelStopsADownload then find the row's current views.
        adapter.getView(position, row, list);
        return row;
    }

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown so its port is released.
        server = startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AddonDownloadActivity open() {
        return Robolectric.buildActivity(AddonDownloadActivity.class).setup().get();
    }

    @Test
    public void listsTheMatrixAddonsByTypeAndSearchNarrowsThem() {
        AddonDownloadActivity activity = open();
        assertEquals("[English, French, German, Korean, Spanish]", names(AddonDownloadActivity.getLeftList(activity)).toString());
        assertEquals("[Medical]", names(AddonDownloadActivity.getRightList(activity)).toString());

        ((EditText) activity.findViewById(com.priroto.atx.winkit.R.id.download_search)).setText("ish");
        assertTrue(AddonDownloadActivity.isSearchMode(activity));
        assertEquals("[English, Spanish]", names(AddonDownloadActivity.getLeftList(activity)).toString());
    }

    @Test
    public void aDownloadLandsThePackageReportsItAndStartsTheInstaller() throws Exception {
        final AddonDownloadActivity activity = open();
        tap(AddonDownloadActivity.getLeftList(activity), "Spanish");
        // The download counts as done when the screen holds no download task and the server has
        // received at least one report.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AddonDownloadActivity.getDownloadTasks(activity).isEmpty() && !server.getReports().isEmpty();
            }
        });
        File packages = new File(app.getFilesDir(), "Profile/Profile/Packages");
        assertTrue(new File(packages, "SPAES_Android_KPT_smartphone.atp").exists());
        assertTrue(new File(packages, "SPAES.txt").exists());
        // The archive is gone after unpacking, leaving the .atp and .txt files.
        assertFalse(new File(packages, "SPAES_Android_KPT_smartphone.zip").exists());
        assertTrue(server.getReports().get(0).startsWith("Event=5&AddOnID=2&AddOnName=Spanish"));
        Intent install = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("download_install", install.getAction());
        assertEquals("spaes", install.getStringExtra("filename"));
        assertEquals("4.0", install.getStringExtra("curr_version"));

        // The installer service takes it into the engine, past the licence check.
        final KptCoreEngine engine = CoreTestSupport.bindCoreServiceWithLicenceFiles(app);
        Robolectric.buildService(KPTPkgHandlerService.class, install).create().startCommand(0, 1);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (AddonPackage pkg : engine.getInstalledPackages()) {
                    if (pkg.getPackageName().equals("Spanish")) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void cancelStopsADownload() throws Exception {
        final List<Runnable> queued = new ArrayList<Runnable>();
        // Each AsyncTask run is held in this list instead of executed, so the download cannot
        // begin before cancel is pressed. The queued runnables run only after the cancel.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            public void execute(Runnable command) {
                queued.add(command);
            }
        });
        AddonDownloadActivity activity = open();
        View row = tap(AddonDownloadActivity.getLeftList(activity), "Spanish");
        row.findViewById(com.priroto.atx.winkit.R.id.download_cancel).performClick();
        for (Runnable r : queued) {
            r.run();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AddonDownloadActivity.getDownloadTasks(activity).isEmpty());
        assertFalse(new File(app.getFilesDir(), "Profile/Profile/Packages/SPAES_Android_KPT_smartphone.atp").exists());
        assertNull(Shadows.shadowOf(app).getNextStartedService());
        // The test expects download_started to read 4 after the cancelled download.
        assertEquals(4, AddonDownloadActivity.getPrefs(activity).getInt("download_started", 0));
    }

    @Test
    public void theBillingGateHoldsATechnicalAddon() {
        AddonDownloadActivity activity = open();
        // Tapping Medical on the right list must start neither a download task nor the installer
        // service.
        tap(AddonDownloadActivity.getRightList(activity), "Medical");
        assertTrue(AddonDownloadActivity.getDownloadTasks(activity).isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }
}
