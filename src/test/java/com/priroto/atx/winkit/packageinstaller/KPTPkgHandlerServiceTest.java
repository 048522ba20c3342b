/*
 * Exercises the package handler service against a real core engine, using package files written
 * straight into the Packages folder instead of a download. Each test builds the service with an
 * intent that carries an action, a lower-case file key and a version. It then polls the main
 * looper until a visible effect appears: an entry in the versionInfo preferences, a notification,
 * the package_name default preference, a dictionary in the engine, or the service stopping itself.
 * The last test gives one service instance two starts and checks that it stays alive while the
 * later start is still running.
 */
package com.priroto.atx.winkit.packageinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.KeyboardTestSupport;
import com.priroto.atx.winkit.core.coreservice.KPTCoreService;
import com.priroto.atx.winkit.settings.AddonDownloadActivity;
import com.priroto.atx.winkit.settings.AddonDownloadActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import app.keyboard.CoreTestSupport;
import app.keyboard.DictionaryInfo;
import app.keyboard.KptCoreEngine;

@RunWith(RobolectricTestRunner.class)
public class KPTPkgHandlerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the two files the installer reads for a package. The .atp file holds the locale, the
     * display name and two words, one per line. The .txt file beside it holds the licence text.
     * File names use the upper-case key, while intents use the lower-case one.
     */
    private void writePackage(String file, String language, String name) throws Exception {
        File dir = new File(app.getFilesDir(), "Profile/Profile/Packages");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, file + "_Android_KPT_smartphone.atp"));
        out.write(language + "\n" + name + "\nhola\nadios\n");
        out.close();
        out = new FileWriter(new File(dir, file + ".txt"));
        out.write("licence\n");
        out.close();
    }

    /**
     * Polls up to 600 times, idling the main looper and sleeping 100 ms each round, so a condition
     * gets about a minute before the final assertion fails the test. Background threads keep
     * working during the sleeps.
     */
    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 600 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private static Intent intent(String action, String file) {
        // Every intent carries version 4.0 unless the test overrides curr_version afterwards, as
        // the update test does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KPTPkgHandlerService.class);
        intent.setAction(action);
        intent.putExtra("filename", file);
        intent.putExtra("curr_version", "4.0");
        return intent;
    }

    private boolean installed(KptCoreEngine engine, String name) {
        for (DictionaryInfo d : engine.getDictionaries()) {
            if (d.getDictDisplayName().equals(name)) return true;
        }
        return false;
    }

    private void installSpanish() throws Exception {
        writePackage("SPAES", "es-ES", "Spanish");
        Robolectric.buildService(KPTPkgHandlerService.class, intent("download_install", "spaes")).create()
                .startCommand(0, 1);
        // The install counts as finished once versionInfo has any entry and exactly one
        // notification is posted.
        idleUntil(() -> !app.getSharedPreferences("versionInfo", 0).getAll().isEmpty()
                && Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                        .size() == 1);
    }

    @Test
    public void installsAPackageFileIntoTheCoreAndUninstallsIt() throws Exception {
        final KptCoreEngine engine = CoreTestSupport.bindCoreServiceWithLicenceFiles(app);
        installSpanish();
        assertTrue(installed(engine, "Spanish"));
        assertEquals("4.0", app.getSharedPreferences("versionInfo", 0).getString("spaes", null));

        Robolectric.buildService(KPTPkgHandlerService.class,
                intent("com.priroto.atx.winkit.PACKAGE_UNINSTALL", "spaes")).create().startCommand(0, 2);
        idleUntil(() -> !installed(engine, "Spanish"));
    }

    @Test
    public void anUpdateReplacesTheInstalledDictionary() throws Exception {
        KptCoreEngine engine = CoreTestSupport.bindCoreServiceWithLicenceFiles(app);
        installSpanish();
        writePackage("SPAES", "es-ES", "Spanish");
        // Appending to the rewritten .atp file adds a third word. A gracias suggestion after
        // typing gra can therefore only come from the updated package.
        FileWriter out = new FileWriter(new File(app.getFilesDir(),
                "Profile/Profile/Packages/SPAES_Android_KPT_smartphone.atp"), true);
        out.write("gracias\n");
        out.close();

        Robolectric.buildService(KPTPkgHandlerService.class,
                intent("download_install", "spaes").putExtra("curr_version", "4.1")).create().startCommand(0, 2);
        final android.content.SharedPreferences prefs =
                android.preference.PreferenceManager.getDefaultSharedPreferences(app);
        // package_name is first set to spaes and later cleared. Waiting for each in turn gives the
        // update time to start and then to finish before the checks.
        idleUntil(() -> "spaes".equals(prefs.getString("package_name", null)));
        idleUntil(() -> prefs.getString("package_name", null) == null);
        assertEquals("4.1", app.getSharedPreferences("versionInfo", 0).getString("spaes", null));
        assertEquals(2, engine.getInstalledPackages().length);
        // Feeds g, r and a one at a time so the engine builds the prefix gra.
        for (char c : "gra".toCharArray()) {
            engine.insertCharacter(c, false, false, false, false);
        }
        assertTrue(engine.getSuggestions().stream().anyMatch(item -> item.getSuggestionString().equals("gracias")));
    }

    @Test
    public void afterAnUninstallTheKeyboardSuggestsAgainAndTheAddonIsOfferedAgain() throws Exception {
        // Here the package goes in through the keyboard test support rather than the service. Its
        // version is stored by hand so that the uninstall finds the state an install through the
        // service would leave.
        KeyboardTestSupport.install("SPAES", "es-ES", "Spanish hola adios");
        app.getSharedPreferences("versionInfo", 0).edit().putString("spaes", "4.0").commit();
        KPTAdaptxtIME ime = KeyboardTestSupport.start(0, true);

        final KPTPkgHandlerService service = Robolectric.buildService(KPTPkgHandlerService.class,
                intent("com.priroto.atx.winkit.PACKAGE_UNINSTALL", "spaes")).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of the uninstall.
        idleUntil(() -> Shadows.shadowOf(service).isStoppedBySelf());
        KeyboardTestSupport.type(ime, "the wat");
        // The test expects water among the suggestions for "wat" once the Spanish dictionary is
        // gone.
        assertTrue(KeyboardTestSupport.words(ime.candidateView).contains("water"));
        ListView offered = AddonDownloadActivity.getLeftList(Robolectric.setupActivity(AddonDownloadActivity.class));
        assertTrue(AddonDownloadActivityTest.names(offered).contains("Spanish"));
    }

    @Test
    public void inAPlainStartAnInstallStopsAtTheLicenceStep() throws Exception {
        // Releases the engine and clears the connector's static instance by reflection, so the
        // next connection binds afresh instead of reusing one set up earlier.
        KptCoreEngine.getInstance().forceRelease();
        Field connector = app.keyboard.CoreServiceConnector.class.getDeclaredField("instance");
        connector.setAccessible(true);
        connector.set(null, null);
        KPTCoreService coreService = Robolectric.buildService(KPTCoreService.class).create().get();
        // Routes bindService for the core service to this new instance, set up without the
        // licence-file helper the other tests use.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KPTCoreService.class),
                coreService.onBind(new Intent(app, KPTCoreService.class)));
        writePackage("SPAES", "es-ES", "Spanish");

        Robolectric.buildService(KPTPkgHandlerService.class, intent("download_install", "spaes")).create()
                .startCommand(0, 1);
        // The test waits for the package file to be removed and for package_name to become spaes.
        // With no stored version and no notification, this shows the install stopped short.
        idleUntil(() -> !new File(app.getFilesDir(), "Profile/Profile/Packages/SPAES_Android_KPT_smartphone.atp")
                .exists());
        idleUntil(() -> "spaes".equals(android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getString("package_name", null)));
        assertNull(app.getSharedPreferences("versionInfo", 0).getString("spaes", null));
        assertEquals(0, Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void anUninstallThatEndsFirstLeavesTheServiceToARunningInstall() throws Exception {
        CoreTestSupport.bindCoreServiceWithLicenceFiles(app);
        installSpanish();
        File dir = new File(app.getFilesDir(), "Profile/Profile/Packages");
        FileWriter out = new FileWriter(new File(dir, "GERDE_Android_KPT_smartphone.atp"));
        out.write("de-DE\nGerman\nhallo\n");
        out.close();

        final KPTPkgHandlerService service = Robolectric.buildService(KPTPkgHandlerService.class,
                intent("com.priroto.atx.winkit.PACKAGE_UNINSTALL", "spaes")).create().startCommand(0, 1).get();
        // A second start with startId 2 is delivered directly to the same service while the
        // uninstall from the first start runs.
        service.onStartCommand(intent("download_install", "gerde"), 0, 2);
        idleUntil(() -> app.getSharedPreferences("versionInfo", 0).getString("spaes", null) == null);
        // The uninstall has finished, yet the service must not stop itself while the German
        // install from the later start is still going.
        assertFalse(Shadows.shadowOf(service).isStoppedBySelf());
        idleUntil(() -> Shadows.shadowOf(service).isStoppedBySelf());
    }
}
