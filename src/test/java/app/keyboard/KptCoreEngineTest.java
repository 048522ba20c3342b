/*
 * Exercises the prediction engine directly. The engine comes from the bound service or from
 * CoreTestSupport, and the tests type characters, then check suggestions, inserted suggestions,
 * autocorrection, learning, personal words, shortcuts, packages and licensing. type feeds
 * characters one at a time through insertCharacter, and words flattens the suggestion list into
 * one space-separated string so assertions can compare its start. The last two tests release the
 * licensed engine first, then set up a failed licence or profile install.
 */
package app.keyboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KptCoreEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Appends each suggestion string and a space, then trims; an empty list gives an empty string.
     */
    private static String words(List<SuggestionItem> items) {
        StringBuilder b = new StringBuilder();
        for (SuggestionItem item : items) {
            b.append(item.getSuggestionString()).append(' ');
        }
        return b.toString().trim();
    }

    private static void type(ComposerView engine, String text) {
        for (char c : text.toCharArray()) {
            // Every character, spaces included, goes through the same plain insert with all four
            // flags false.
            engine.insertCharacter(c, false, false, false, false);
        }
    }

    @Test
    public void boundServiceSuggestsCompletionsOfTypedPrefix() {
        KptCoreEngine engine = CoreTestSupport.bindCoreService(context);
        CoreServiceConnector connector = CoreServiceConnector.getInstance(context);
        // Running the main looper delivers the service connection before getService is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ComposerView core = connector.getService();
        assertSame(engine, core);
        type(core, "I like the wat");
        // The first 15 characters hold exactly three words: 3 + 1 + 5 + 1 + 5 for wat, water and
        // watch, with the typed prefix first.
        assertEquals("wat water watch", words(core.getSuggestions()).substring(0, 15));
    }

    @Test
    public void insertsChosenSuggestionInPlaceOfPrefix() {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        type(engine, "the wat");
        List<SuggestionItem> items = engine.getSuggestions();
        // Item 1 is water, because the list starts with the typed prefix wat.
        KptCoreEngine.TextChange change = engine.insertSuggestion("water",
                items.get(1).getSuggestionId(), false, false);
        // 3 is the length of wat, the prefix that the suggestion replaces.
        assertEquals(3, change.getCharsRemovedBefore());
        assertEquals("water", change.getModificationString());
        assertEquals("the water", engine.getBufferText());
    }

    @Test
    public void correctsMisspeltWordWhenItEnds() {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        engine.setSuggestionConfig(false, true, 1, true);
        type(engine, "I saw teh");
        // With correction turned on above, the space replaces the three letters of teh with the
        // word the, followed by the space itself.
        KptCoreEngine.TextChange change = engine.insertCharWithAutoCorrect(' ', false);
        assertEquals(3, change.getCharsRemovedBefore());
        assertEquals("the ", change.getModificationString());
        // A letter typed after the space brings no correction, so no change is returned and x is
        // simply appended.
        assertNull(engine.insertCharWithAutoCorrect('x', false));
        assertEquals("I saw the x", engine.getBufferText());
    }

    /** The language switch puts Spanish first: its words lead the strip and win the correction. */
    @Test
    public void currentLanguageWordsComeFirst() throws Exception {
        com.priroto.atx.winkit.KeyboardTestSupport.install("SPAES", "es-ES", "Spanish casa");
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        engine.setDictionaryState(2, 0);
        type(engine, "ca");
        // The 11 characters cover ca, casa and can: 2 + 1 + 4 + 1 + 3.
        assertEquals("ca casa can", words(engine.getSuggestions()).substring(0, 11));
        engine.setSuggestionConfig(false, true, 1, true);
        type(engine, "s");
        // Typing s makes cas, which the space now completes to the Spanish word.
        assertEquals("casa ", engine.insertCharWithAutoCorrect(' ', false).getModificationString());
    }

    @Test
    public void suggestsLearnedWord() {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        type(engine, "zebr");
        // Before anything is learned, only the typed prefix is offered.
        assertEquals("zebr", words(engine.getSuggestions()));
        assertTrue(engine.learnText("A zebrafish swims."));
        // The suggestions are read again without typing, and the learned word now follows the
        // prefix.
        assertEquals("zebr zebrafish", words(engine.getSuggestions()));
    }

    @Test
    public void personalWordsAreAddedListedKeptAndRemoved() {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        assertTrue(engine.addPersonalWords(new String[] { "qwertz" }));
        // A phrase with a space in it is refused as a personal word.
        assertFalse(engine.addPersonalWords(new String[] { "two words" }));
        // The engine is fetched again before listing, so the word must still be there afterwards.
        engine = CoreTestSupport.licensedEngine(context);
        assertArrayEquals(new String[] { "qwertz" }, engine.getPersonalWords());
        assertTrue(engine.removePersonalWords(new String[] { "qwertz" }));
        assertEquals(0, engine.getPersonalWordCount());
    }

    @Test
    public void shortcutsAreAddedFoundAndDeleted() {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        engine.addAtrEntry("brb", "be right back");
        assertEquals("[brb]", engine.getAtrShortcuts().toString());
        assertEquals("be right back", engine.getAtrSubstitution("brb"));
        engine.setShowPlus(true);
        type(engine, "brb");
        // With the plus shown, the shortcut's entry is + and 13, the length of be right back; it
        // comes before the typed brb.
        assertEquals("+13 brb", words(engine.getSuggestions()));
        assertTrue(engine.deleteAtrEntry("brb"));
        // A second delete finds nothing and returns false.
        assertFalse(engine.deleteAtrEntry("brb"));
        assertTrue(engine.getAtrShortcuts().isEmpty());
    }

    private File frenchPackage() throws Exception {
        // A plain-text package holding a locale, a display name and one word, one per line.
        File file = new File(context.getFilesDir(), "Profile/Profile/Packages/French.atp");
        FileWriter out = new FileWriter(file);
        out.write("fr-FR\nFrench\nbonjour\n");
        out.close();
        return file;
    }

    @Test
    public void packageIsInstalledListedAndUninstalled() throws Exception {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        int id = engine.installPackage(frenchPackage().getPath());
        // The new package gets id 2 and sits second in the dictionary list, after the one already
        // installed.
        assertEquals(2, id);
        assertEquals(2, engine.getInstalledPackages().length);
        assertEquals("French", engine.getDictionaries()[1].getDictDisplayName());
        assertTrue(engine.uninstallPackage(id));
        assertEquals(1, engine.getInstalledPackages().length);
    }

    @Test
    public void componentWithRefusedLicenceGivesNoWords() throws Exception {
        KptCoreEngine engine = CoreTestSupport.licensedEngine(context);
        File file = frenchPackage();
        assertTrue(engine.installPackage(file.getPath()) > 0);
        // The package file is not a licence, so loading it as one fails, and the installed word
        // bonjour is not offered for bonj.
        assertFalse(engine.loadLicenseFile(file.getPath()));
        type(engine, "bonj");
        assertEquals("bonj", words(engine.getSuggestions()));
    }

    @Test
    public void licenceCheckHolds() {
        // Releasing the licensed engine lets getInstance set up one that never receives a licence.
        CoreTestSupport.licensedEngine(context).forceRelease();
        KptCoreEngine engine = KptCoreEngine.getInstance();
        engine.setContext(context);
        engine.initProfile(context.getFilesDir().getAbsolutePath(), context.getAssets());
        // The interrupt ends the engine's 5 s wait before its next try.
        final Thread test = Thread.currentThread();
        new Thread() {
            public void run() {
                // Spins with yield rather than sleeping, so the interrupt lands as soon as the
                // test thread enters its timed wait.
                while (test.getState() != Thread.State.TIMED_WAITING) {
                    Thread.yield();
                }
                test.interrupt();
            }
        }.start();
        // Without a licence the core does not start, no user loads, and the queries below return
        // null.
        assertFalse(engine.initializeCore(context));
        assertFalse(engine.isUserLoaded());
        type(engine, "wat");
        assertNull(engine.getSuggestions());
        assertNull(engine.getInstalledPackages());
    }

    /** An entry that can't be written fails the profile install rather than marking it done. */
    @Test
    public void profileEntryThatCannotBeWrittenFailsTheInstall() throws Exception {
        CoreTestSupport.licensedEngine(context).forceRelease();
        File english = new File(context.getFilesDir(), "Profile/Profile/Components/1-English.atp");
        // A directory in the file's place makes the write of that entry fail.
        english.delete();
        english.mkdirs();
        // 3 is the result the task returns for this failed entry.
        assertEquals(3, (int) new ProfileZipInstaller.ProfileInstallTask(context).copyAndExtractProfile());
    }
}
