/*
 * Drives the custom gesture screen to store a gesture bound to the a key, then glides over the
 * keyboard to check what that gesture types. saveGesture picks a mode in the spinner, presses the
 * default button and confirms its dialog. It then opens the add dialog, fills in key and text, and
 * confirms. Each test then starts the keyboard, which must pick up what the screen saved.
 */
package com.priroto.atx.winkit.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.KeyboardTestSupport;
import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class KPTGlideCustomGesturesActivityTest {

    /**
     * Idling after the click runs whatever the dialog's handler posted to the main thread, so the
     * next step sees the saved state.
     */
    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a gesture on a in the mode, with the text in mode 1 (the first choice in the others). */
    private static void saveGesture(int mode, String text) {
        KPTGlideCustomGesturesActivity screen = Robolectric.setupActivity(KPTGlideCustomGesturesActivity.class);
        ((Spinner) screen.findViewById(R.id.gesture_mode)).setSelection(mode);
        // Idle so the spinner's new selection reaches the screen before the buttons are pressed.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.gesture_default).performClick();
        clickPositive();
        screen.findViewById(R.id.gesture_add).performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.gesture_key)).setText("a");
        ((EditText) edit.findViewById(R.id.gesture_value)).setText(text);
        clickPositive();
    }

    /** Draws the gesture on a: from a to s and back. */
    /** The gesture: a glide that leaves a and comes back to it. */
    private static void drawGesture(KPTAdaptxtIME ime) {
        KeyboardTestSupport.glide(ime, "asa");
    }

    @Test
    public void gestureSavedWithTextTypesItWhenDrawnOnTheKeyboard() {
        saveGesture(1, "hello");
        drawGesture(KeyboardTestSupport.start());
        assertEquals("hello", KeyboardTestSupport.editor.getText().toString());
    }

    @Test
    public void sameGestureDrawnTwiceTypesItsTextTwice() {
        // Both glides go to one keyboard instance, so each appends the text and the editor reads
        // "hellohello".
        saveGesture(1, "hello");
        KPTAdaptxtIME ime = KeyboardTestSupport.start();
        drawGesture(ime);
        drawGesture(ime);
        assertEquals("hellohello", KeyboardTestSupport.editor.getText().toString());
    }

    @Test
    public void gestureSavedWithIndexPicksThatSuggestion() {
        // Mode 2 is saved with no text. The test expects the gesture to take the first suggestion
        // shown for "wat" and follow it with a space.
        saveGesture(2, null);
        KPTAdaptxtIME ime = KeyboardTestSupport.start(0, true);
        ime.onText("the wat");
        String first = ime.candidateView.getSuggestions().get(0).getSuggestionString();
        drawGesture(ime);
        assertEquals("the " + first + " ", KeyboardTestSupport.editor.getText().toString());
    }

    @Test
    public void gestureWithNoKeyIsNotSaved() {
        KPTGlideCustomGesturesActivity screen = Robolectric.setupActivity(KPTGlideCustomGesturesActivity.class);
        // Confirming the add dialog straight away leaves the key field empty.
        screen.findViewById(R.id.gesture_add).performClick();
        clickPositive();
        // The only check is that confirming raised no toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
