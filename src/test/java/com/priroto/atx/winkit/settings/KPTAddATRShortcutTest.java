/*
 * Tests the screen that adds a text shortcut. It covers generating a shortcut from a phrase,
 * saving it, seeing it listed and having the engine offer it, plus the message shown for each kind
 * of refused input. open builds the screen and runs pending main-thread work. done fills both
 * fields, presses done and returns the alert text.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.keyboard.CoreTestSupport;
import app.keyboard.KptCoreEngine;

@RunWith(RobolectricTestRunner.class)
public class KPTAddATRShortcutTest {

    static KPTAddATRShortcut open() {
        KPTAddATRShortcut add = Robolectric.buildActivity(KPTAddATRShortcut.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    /**
     * The alert view is read whatever the outcome, and on a refusal it holds the message the
     * asserts compare.
     */
    static String done(KPTAddATRShortcut add, String text, String shortcut) {
        ((EditText) add.findViewById(R.id.substitutionField)).setText(text);
        ((EditText) add.findViewById(R.id.shortcutField)).setText(shortcut);
        add.findViewById(R.id.done).performClick();
        return ((TextView) add.findViewById(R.id.shortcut_alert)).getText().toString();
    }

    @Test
    public void addedShortcutIsListedAndTypingItOffersItsSubstitution() {
        KptCoreEngine engine = CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        KPTAddATRShortcut add = open();
        ((EditText) add.findViewById(R.id.substitutionField)).setText("be right back");
        // From be right back the generator gives brb, the first letters of the three words.
        add.findViewById(R.id.generate_shortcut).performClick();
        assertEquals("brb", ((EditText) add.findViewById(R.id.shortcutField)).getText().toString());
        add.findViewById(R.id.done).performClick();
        // Saving launches the list screen, and its intent is passed on so the list is built the
        // way the app opens it.
        Intent next = shadowOf(add).getNextStartedActivity();
        KPTATRListview list = Robolectric.buildActivity(KPTATRListview.class, next).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.atr_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("be right back", ((TextView) rows.getChildAt(0).findViewById(R.id.atr_substitution)).getText());
        // With plus shown, typing brb is expected to put a type 18 suggestion first, and the
        // engine maps brb to its substitution.
        engine.setShowPlus(true);
        for (char c : "brb".toCharArray()) {
            engine.insertCharacter(c, false, false, false, false);
        }
        assertEquals(18, engine.getSuggestions().get(0).getSuggestionType());
        assertEquals("be right back", engine.getAtrSubstitution("brb"));
    }

    @Test
    public void shortOrEmptyOrRepeatedFieldsAreRefused() {
        CoreTestSupport.bindCoreService(RuntimeEnvironment.getApplication());
        KPTAddATRShortcut add = open();
        // The cases run in order: empty text, the two-letter text ok, an empty shortcut and a
        // one-letter shortcut. Each is expected to give its own message.
        assertEquals(add.getString(R.string.UI_STRING_DIALOG_MSG_7_7003), done(add, "", "ab"));
        assertEquals(add.getString(R.string.UI_STRING_DIALOG_MSG_4_7003), done(add, "ok", "ab"));
        assertEquals(add.getString(R.string.UI_STRING_DIALOG_MSG_6_7003), done(add, "thanks", ""));
        assertEquals(add.getString(R.string.UI_STRING_MENUITEM_DESC_3_7003), done(add, "thanks", "t"));
        // A valid pair is saved in upper case so the repeat below, in lower case, must be caught
        // regardless of case.
        done(add, "be right back", "BRB");
        // A fresh screen is opened because a successful save leads on to the list screen.
        add = open();
        assertEquals(add.getString(R.string.UI_STRING_DIALOG_MSG_5_7003), done(add, "be right back", "brb"));
    }
}
