/*
 * Drives the popular-addons screen against a local addon server that is started fresh for each
 * test. It checks that the left list shows the server's addons, and that an installed addon drops
 * out of the list once its install ends. The server and the polling, tapping and name-reading
 * helpers come from AddonDownloadActivityTest. The core service is bound before any activity is
 * built.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import addonserver.AddonServer;
import app.keyboard.CoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class AddonPopularActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AddonServer server;

    @Before
    public void setUp() throws Exception {
        // The activity fills its list from this server, so the server must be running before the
        // activity is built.
        server = AddonDownloadActivityTest.startServer(app);
        CoreTestSupport.bindCoreService(app);
    }

    @After
    public void tearDown() {
        // Stopping the server here frees it between tests, and this runs even when an assertion
        // fails.
        server.stop();
    }

    @Test
    public void listsThePopularAddonsAndRefreshesWhenAnInstallEnds() throws Exception {
        final AddonPopularActivity activity = Robolectric.buildActivity(AddonPopularActivity.class).setup().get();
        // The list is filled asynchronously and its adapter stays null until the load finishes, so
        // the test waits for the adapter before reading any names.
        AddonDownloadActivityTest.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AddonPopularActivity.getLeftList(activity).getAdapter() != null;
            }
        });
        assertEquals("[Spanish, French, Medical]",
                AddonDownloadActivityTest.names(AddonPopularActivity.getLeftList(activity)).toString());

        // A download of Spanish, then the installer's queue runs and empties.
        AddonDownloadActivityTest.tap(AddonPopularActivity.getLeftList(activity), "Spanish");
        AddonDownloadActivityTest.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AddonPopularActivity.getDownloadTasks(activity).isEmpty();
            }
        });
        // A version entry for the downloaded package is written first. Then package_in_queue is
        // set true and then false, and the test expects that change to end the install and refresh
        // the list.
        app.getSharedPreferences("versionInfo", 0).edit().putString("spaes", "4.0").commit();
        SharedPreferences prefs = AddonPopularActivity.getPrefs(activity);
        prefs.edit().putBoolean("package_in_queue", true).commit();
        prefs.edit().putBoolean("package_in_queue", false).commit();
        // The refresh is asynchronous, so the test waits for two names: the three addons minus the
        // installed Spanish.
        AddonDownloadActivityTest.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AddonDownloadActivityTest.names(AddonPopularActivity.getLeftList(activity)).size() == 2;
            }
        });
        assertEquals("[French, Medical]",
                AddonDownloadActivityTest.names(AddonPopularActivity.getLeftList(activity)).toString());
    }
}
