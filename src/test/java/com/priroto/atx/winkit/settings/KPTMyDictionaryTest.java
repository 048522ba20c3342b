/*
 * Tests the personal dictionary screen. It covers adding a word through its dialog, removing it,
 * refusing empty input and spaces, importing from the user dictionary, and showing progress while
 * an addon installs. open binds the core and returns the list, handing the engine back through a
 * one-element array. add opens the add dialog from row 0, submits a word and waits for the word
 * task. The list has three rows before any word is added.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;

@RunWith(RobolectricTestRunner.class)
public class KPTMyDictionaryTest {

    /**
     * The list is the return value, so the engine comes back through the array's first slot.
     */
    static ListView open(KptCoreEngine[] engine) {
        engine[0] = CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        KPTMyDictionary dictionary = Robolectric.buildActivity(KPTMyDictionary.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) dictionary.findViewById(R.id.dictionary_list);
    }

    /**
     * Row 0 opens the add dialog. wordTask is waited on only when it is set, so the list and
     * engine are updated before callers read them.
     */
    static TextView add(ListView rows, String word) throws Exception {
        rows.getChildAt(0).findViewById(R.id.word_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.word_input)).setText(word);
        dialog.findViewById(R.id.word_add).performClick();
        // The list's context is the activity, so it is cast to reach wordTask.
        KPTMyDictionary owner = (KPTMyDictionary) rows.getContext();
        if (owner.wordTask != null) {
            owner.wordTask.get();
        }
        return (TextView) dialog.findViewById(R.id.word_message);
    }

    @Test
    public void addedWordIsListedThenRemoved() throws Exception {
        KptCoreEngine[] engine = new KptCoreEngine[1];
        ListView rows = open(engine);
        assertEquals(3, rows.getAdapter().getCount());
        add(rows, "qwertz");
        // Added words follow the three fixed rows, so the first one sits at position 3. Removing
        // it leaves the engine with no personal words.
        assertEquals("qwertz", KPTATRListviewTest.text(rows, 3, R.id.word_text));
        rows.getChildAt(3).findViewById(R.id.word_remove).performClick();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(0, engine[0].getPersonalWordCount());
    }

    @Test
    public void emptyWordIsRefusedAndSpacesAreKeptOut() throws Exception {
        ListView rows = open(new KptCoreEngine[1]);
        TextView message = add(rows, "");
        // An empty word leaves the dialog open with an error message in it.
        assertEquals(rows.getContext().getString(R.string.T110_UI_STRING_ERROR_MESSAGE_2), message.getText().toString());
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.word_input);
        // Text containing a space is expected to leave the field empty, so the whole change is
        // dropped.
        input.setText("two words");
        assertEquals("", input.getText().toString());
    }

    @Test
    public void importAddsTheUserDictionaryWords() throws Exception {
        KptCoreEngine[] engine = new KptCoreEngine[1];
        // Three dictionary entries have no shortcut. plinth3 holds a digit and is expected not to
        // be added, leaving two words.
        KPTATRListviewTest.userDictionary(new String[] { "zorbing", null }, new String[] { "plinth3", null },
                new String[] { "quokka", null });
        ListView rows = open(engine);
        // Row 2 starts the import. The list reaches five rows: the three fixed rows plus the two
        // words.
        rows.getChildAt(2).findViewById(R.id.word_text).performClick();
        KPTATRListviewTest.importAndWait(rows, 5);
        assertEquals(5, rows.getAdapter().getCount());
        String[] words = engine[0].getPersonalWords();
        java.util.Arrays.sort(words);
        assertArrayEquals(new String[] { "quokka", "zorbing" }, words);
    }

    @Test
    public void progressShowsWhileAnAddonInstalls() {
        ListView rows = open(new KptCoreEngine[1]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(rows.getContext());
        // package_install set true is expected to show the static progress dialog, and set false
        // to clear the field to null. Idling after each write runs the work the screen posts.
        prefs.edit().putBoolean("package_install", true).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(KPTMyDictionary.progressDialog.isShowing());
        prefs.edit().putBoolean("package_install", false).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(KPTMyDictionary.progressDialog);
    }
}
