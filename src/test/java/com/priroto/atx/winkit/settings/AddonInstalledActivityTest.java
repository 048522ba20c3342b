/*
 * Tests the installed add-ons screen. It covers the dictionary list backed by the core engine, the
 * theme list backed by the theme store, the installer service for uninstalls and theme packages,
 * and archive unpacking. setUp installs Spanish and French into a licensed engine, switches to the
 * engine from the bound core service, and stores version 4.0 for English, Spanish and French. The
 * left list then shows English, Spanish and French at rows 0, 1 and 2. Rows are clicked through
 * the adapter and dialog buttons through the latest dialog, idling the main looper after each so
 * posted work completes.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.packageinstaller.KPTPackageListener;
import com.priroto.atx.winkit.packageinstaller.KPTPkgHandlerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import addonserver.AddonServer;
import app.keyboard.CoreTestSupport;
import app.keyboard.DictionaryInfo;
import app.keyboard.DragListView;
import app.keyboard.KptCoreEngine;
import app.keyboard.ThemeStore;
import app.keyboard.ThemeRecord;

@RunWith(RobolectricTestRunner.class)
public class AddonInstalledActivityTest {

    private Application app;
    private KptCoreEngine engine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        engine = CoreTestSupport.licensedEngine(app);
        installPackage(engine, app, "SPAES", "es-ES", "Spanish");
        installPackage(engine, app, "FREFR", "fr-FR", "French");
        // From here on the field holds the bound core service's engine, which loadedNames and the
        // other checks read.
        engine = CoreTestSupport.bindCoreService(app);
        // A row whose key has no entry here reads as not compatible, as
        // anAddonWithNoStoredVersionIsListedAsIncompatible shows.
        app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit()
                .putString("engus", "4.0").putString("spaes", "4.0").putString("frefr", "4.0").commit();
    }

    /** Puts a package file where the installer looks and installs it into the engine. */
    static String installPackage(KptCoreEngine engine, Context context, String file, String language, String name)
            throws Exception {
        String path = writePackage(context, file, language, name);
        // A result of 0 or less fails the setup.
        assertTrue(engine.installPackage(path) > 0);
        return path;
    }

    static String writePackage(Context context, String file, String language, String name) throws Exception {
        File dir = new File(context.getFilesDir(), "Profile/Profile/Packages");
        dir.mkdirs();
        File atp = new File(dir, file + "_Android_KPT_smartphone.atp");
        FileWriter out = new FileWriter(atp);
        out.write(language + "\n" + name + "\nword\nwords\n");
        out.close();
        return atp.getAbsolutePath();
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 50 ms, about 10 seconds.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private AddonInstalledActivity open() throws Exception {
        final AddonInstalledActivity activity = Robolectric.buildActivity(AddonInstalledActivity.class).setup().get();
        // The left list's adapter is set some time after setup, so open waits for it before
        // returning.
        idleUntil(() -> AddonInstalledActivity.getLeftList(activity).getAdapter() != null);
        return activity;
    }

    private static void clickRow(ListView list, int position) {
        // The row comes from the adapter because no layout pass runs, and the position doubles as
        // the item id.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> loadedNames() {
        List<String> names = new ArrayList<>();
        for (DictionaryInfo d : engine.getDictionaries()) {
            // Only loaded dictionaries count, so a disabled one drops out of this list while still
            // installed.
            if (d.isDictLoaded()) names.add(d.getDictDisplayName());
        }
        return names;
    }

    @Test
    public void listsDictionariesAndDisablesThenEnablesOne() throws Exception {
        AddonInstalledActivity activity = open();
        assertEquals(List.of("English", "Spanish", "French"), AddonInstalledActivity.getInstalledNames(activity));

        ListView list = AddonInstalledActivity.getLeftList(activity);
        // Row 2 is French, and the neutral button of its dialog disables it.
        clickRow(list, 2);
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of("English", "Spanish"), loadedNames());

        // Clicking the disabled row again re-enables it at once, with no dialog to confirm.
        clickRow(list, 2);
        assertEquals(List.of("English", "Spanish", "French"), loadedNames());
    }

    @Test
    public void theLastLanguageCanNotBeDisabledAndOneOfTwoCan() throws Exception {
        AddonInstalledActivity activity = open();
        ListView list = AddonInstalledActivity.getLeftList(activity);
        clickRow(list, 2);
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        clickRow(list, 1);
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(List.of("English"), loadedNames());

        // With English the only loaded language, clicking it leaves the latest dialog not showing
        // and raises the addon_atleast_one toast instead, and English stays loaded.
        clickRow(list, 0);
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(com.priroto.atx.winkit.R.string.addon_atleast_one), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("English"), loadedNames());
    }

    @Test
    public void draggingTheSecondDictionaryToTheTopMakesItFirst() throws Exception {
        AddonInstalledActivity activity = open();
        DragListView dragList = (DragListView) activity.findViewById(com.priroto.atx.winkit.R.id.drag_list);
        // The drop listener is private to DragListView, so reflection calls it as a finished drag
        // would. Moving position 1 to 0 puts Spanish ahead of English.
        Field drop = DragListView.class.getDeclaredField("dropListener");
        drop.setAccessible(true);
        ((DragListView.DropListener) drop.get(dragList)).onDrop(1, 0);
        assertEquals("Spanish", engine.getDictionaries()[0].getDictDisplayName());
    }

    @Test
    public void uninstallRemovesTheDictionaryFromTheCoreAndReportsIt() throws Exception {
        // The uninstall report goes to the server named in addon_server_url, so a server is
        // started before the screen opens.
        final AddonServer server = AddonDownloadActivityTest.startServer(app);
        AddonInstalledActivity activity = open();
        clickRow(AddonInstalledActivity.getLeftList(activity), 2);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        idleUntil(() -> !server.getReports().isEmpty());
        server.stop();
        assertTrue(server.getReports().get(0).startsWith("Event=3&AddOnID=3&AddOnName=French"));

        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        while (intent.getAction() == null) intent = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("com.priroto.atx.winkit.PACKAGE_UNINSTALL", intent.getAction());
        // The test runner records started services without running them, so the installer is run
        // here by hand.
        Robolectric.buildService(KPTPkgHandlerService.class, intent).create().startCommand(0, 1);
        idleUntil(() -> !loadedNames().contains("French"));
        // English and Spanish remain.
        assertEquals(2, engine.getDictionaries().length);
    }

    /** Tests only: the host gives no other package's resources, so a theme add-on's come from the package manager. */
    public static class ThemePackageService extends KPTPkgHandlerService {
        /**
         * Looks up the theme package's ApplicationInfo in the package manager, which throws
         * NameNotFoundException if the package is not installed there. It then wraps this service
         * in a context that returns that info, with resources taken from
         * ShadowPackageManager.resources under the package name.
         */
        @Override
        public Context createPackageContext(String packageName, int flags) throws NameNotFoundException {
            final ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            return new ContextWrapper(this) {
                public ApplicationInfo getApplicationInfo() { return info; }
                public Resources getResources() { return ShadowPackageManager.resources.get(info.packageName); }
            };
        }
    }

    /** An installed package in the host's package manager, with its label as its app_name. */
    public static void installThemePackage(String pkg, final String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        Resources own = app.getResources();
        // Answers only app_name. getIdentifier gives 1 for that name and 0 for any other, and
        // getString(1) gives the label, so looking up app_name for the Ocean package yields
        // "Ocean". Any other id gives null.
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            public int getIdentifier(String name, String type, String pkgName) { return "app_name".equals(name) ? 1 : 0; }
            public String getString(int id) { return id == 1 ? label : null; }
        });
    }

    @Test
    public void aThemePackagesBroadcastMakesItsThemeAppearInInstalledAddons() throws Exception {
        String pkg = "com.priroto.adaptxt.addon.ocean";
        installThemePackage(pkg, "Ocean");
        // Delivers the package-added broadcast as the system would, with the package name in a
        // package: URI.
        new KPTPackageListener().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        Intent intent = Shadows.shadowOf(app).getNextStartedService();
        while (!"addon_theme_installed".equals(intent.getAction())) intent = Shadows.shadowOf(app).getNextStartedService();
        // The subclass lets createPackageContext reach the fake package's resources.
        Robolectric.buildService(ThemePackageService.class, intent).create().startCommand(0, 1);
        ListView themes = (ListView) open().findViewById(com.priroto.atx.winkit.R.id.installed_themes);
        View row = themes.getAdapter().getView(0, null, themes);
        // The first theme row's label must be the package's app_name.
        assertEquals("Ocean", ((TextView) row.findViewById(com.priroto.atx.winkit.R.id.enable_theme)).getText().toString());
    }

    private static void insertTheme(ThemeStore store, String name) {
        // Type 1 is the value these tests later pass to getThemeNameList. The package name is
        // built from the lower-cased name, so Ocean becomes com.example.ocean.
        ThemeRecord record = new ThemeRecord();
        record.setName(name);
        record.setType(1);
        record.setPackageName("com.example." + name.toLowerCase());
        record.setEnabledFlag(1);
        store.insertTheme(record);
    }

    @Test
    public void aThemeDisabledOnTheListIsNoLongerOfferedInQuickSettings() throws Exception {
        ThemeStore store = new ThemeStore(app);
        insertTheme(store, "Ocean");
        assertTrue(store.getThemeNameList(1).contains("Ocean"));

        AddonInstalledActivity activity = open();
        clickRow((ListView) activity.findViewById(com.priroto.atx.winkit.R.id.installed_themes), 0);
        // The neutral button on the theme dialog disables it, so the store's name list must drop
        // it.
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(store.getThemeNameList(1).contains("Ocean"));
    }

    @Test
    public void anArchiveEntryNamingAParentFolderIsNotWrittenOutsideThePackagesFolder() throws Exception {
        File dir = new File(app.getFilesDir(), "Profile/Profile/Packages");
        File zip = new File(dir, "TEST.zip");
        java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip));
        // The entry name climbs one level, so extracting it as named would put outside.txt in the
        // folder above Packages, which is where the test looks.
        out.putNextEntry(new java.util.zip.ZipEntry("../outside.txt"));
        out.write("text".getBytes());
        out.close();
        // Either an IOException or a quiet skip is accepted; the test checks only that the file is
        // absent.
        try {
            AddonInstalledActivity.DownloadInstallTask.unzipArchive(zip.getPath());
        } catch (java.io.IOException expected) {
        }
        assertFalse(new File(dir.getParentFile(), "outside.txt").exists());
    }

    @Test
    public void anAddonWithNoStoredVersionIsListedAsIncompatible() throws Exception {
        // Only the French version is removed, so row 2 must show the incompatible text while the
        // others keep theirs.
        app.getSharedPreferences("versionInfo", Context.MODE_PRIVATE).edit().remove("frefr").commit();
        ListView list = AddonInstalledActivity.getLeftList(open());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Not compatible with this version",
                ((TextView) row.findViewById(com.priroto.atx.winkit.R.id.subtext_downloaded)).getText().toString());
    }

    @Test
    public void aThemeAddedWhileTheListIsOpenIsListedAfterAToggle() throws Exception {
        ThemeStore store = new ThemeStore(app);
        insertTheme(store, "Ocean");
        AddonInstalledActivity activity = open();
        // Forest is added after the screen has already built its theme list.
        insertTheme(store, "Forest");

        ListView themes = (ListView) activity.findViewById(com.priroto.atx.winkit.R.id.installed_themes);
        clickRow(themes, 0);
        clickDialog(AlertDialog.BUTTON_NEUTRAL);
        // Toggling a theme makes the list reload from the store, so Forest shows next to Ocean.
        assertEquals(2, themes.getAdapter().getCount());
    }
}
