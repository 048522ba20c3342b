/*
 * Checks that searching the personal dictionary matches a typed fragment inside a word regardless
 * of case. It also checks that removing a found word updates both the list and the engine.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;

@RunWith(RobolectricTestRunner.class)
public class KPTMyDictionarySearchTest {

    @Test
    public void findsTypedWordAndDeletesIt() {
        KptCoreEngine engine = CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        engine.addPersonalWords(new String[] { "quokka", "quagga", "zorbing" });
        KPTMyDictionarySearch search = Robolectric.buildActivity(KPTMyDictionarySearch.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.search_input)).setText("OKK");
        ListView rows = (ListView) search.findViewById(R.id.search_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("quokka", KPTATRListviewTest.text(rows, 0, R.id.word_text));
        // Removal shows in the list at once. The engine's words come back in no set order, so they
        // are sorted before comparing.
        rows.getChildAt(0).findViewById(R.id.word_remove).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        String[] left = engine.getPersonalWords();
        java.util.Arrays.sort(left);
        assertArrayEquals(new String[] { "quagga", "zorbing" }, left);
    }
}
