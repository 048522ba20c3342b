/*
 * Robolectric tests of the tutorial dialog that KPTPrefsHelp shows once started: its page counter
 * follows the arrow buttons, and with a hardware keyboard a D-pad right press from the close
 * button moves to the next arrow on page 9 but stays on close on the last page. Each test first
 * stores HELP_DIALOG as true in the default shared preferences, then builds the activity and takes
 * the latest dialog from ShadowDialog.
 */
package com.priroto.atx.winkit.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KPTPrefsHelpTest {

    @Test
    public void tutorialPagesForwardAndBack() {
        // Set when the setup wizard finishes.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("HELP_DIALOG", true).commit();
        // setup() runs create, start, resume and makes the activity visible, so the tutorial is
        // already shown when getLatestDialog is read on the next line.
        Robolectric.buildActivity(KPTPrefsHelp.class).setup();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        TextView page = (TextView) tutorial.findViewById(R.id.help_sub_title);
        // The counter reads "(page/total)" with 13 pages: two forward clicks from 1 give "(3/13)",
        // and one back click gives "(2/13)".
        assertEquals("(1/13)", page.getText().toString());

        tutorial.findViewById(R.id.help_right_arrow).performClick();
        tutorial.findViewById(R.id.help_right_arrow).performClick();
        assertEquals("(3/13)", page.getText().toString());
        tutorial.findViewById(R.id.help_left_arrow).performClick();
        assertEquals("(2/13)", page.getText().toString());
    }

    private static void press(Dialog tutorial, int keyCode) {
        // Only the key-down event is dispatched; no matching key-up is ever sent.
        tutorial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    @Config(qualifiers = "qwerty")
    public void dpadRightFromCloseGoesToTheNextArrowWhileItIsEnabled() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("HELP_DIALOG", true).commit();
        Robolectric.buildActivity(KPTPrefsHelp.class).setup();
        Dialog tutorial = ShadowDialog.getLatestDialog();
        View next = tutorial.findViewById(R.id.help_right_arrow);
        View close = tutorial.findViewById(R.id.help_cancel_button);
        // Eight clicks take the counter from page 1 to page 9, where the close button is expected
        // to hold focus.
        for (int page = 1; page < 9; page++) {
            next.performClick();
        }
        assertTrue(close.isFocused());
        press(tutorial, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(next.isFocused());

        press(tutorial, KeyEvent.KEYCODE_DPAD_LEFT);
        // Four more clicks reach page 13, the last one, where a right press must leave focus on
        // close.
        for (int page = 9; page < 13; page++) {
            next.performClick();
        }
        press(tutorial, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(close.isFocused());
    }
}
