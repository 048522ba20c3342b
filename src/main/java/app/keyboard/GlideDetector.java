package app.keyboard;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import java.util.List;

import com.priroto.atx.winkit.KPTAdaptxtIME;
import com.priroto.atx.winkit.glide.GlideGestureStore;
import com.priroto.atx.winkit.glide.KPTGlideCustomGesturesActivity;

/**
 * Tells whether a finished glide, from its first key to its last, is a custom gesture rather than
 * a word, and if so does what the gesture is assigned in the default mode. A custom gesture leaves
 * a character's key and comes back to it (see GlideGestureStore): mode 0 sends its key action, mode
 * 1 types its text, mode 2 picks the strip's suggestion at its index. Any other glide goes on to the
 * word decoder.
 */
public class GlideDetector {

    private static GlideDetector instance;

    private KPTAdaptxtIME ime;

    public static GlideDetector getInstance() {
        if (instance == null) {
            instance = new GlideDetector();
        }
        return instance;
    }

    /** The keyboard that gestures type into. */
    public void setIme(KPTAdaptxtIME ime) {
        this.ime = ime;
    }

    public boolean isGlideMatch(Keyboard.Key down, Keyboard.Key up) {
        if (ime == null || down == null || down != up) {
            return false;
        }
        GlideGestureStore store = new GlideGestureStore(ime, KPTGlideCustomGesturesActivity.GESTURE_TAG);
        int mode = store.getDefaultType();
        String value = store.get(mode, "" + down.codes[0]);
        InputConnection ic = ime.getCurrentInputConnection();
        if (value == null || ic == null) {
            return false;
        }
        if (mode == 0) {
            String[] action = value.split(",");
            int code = Integer.parseInt(action[0]);
            int meta = Integer.parseInt(action[1]);
            ic.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, 0, meta));
            ic.sendKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, code, 0, meta));
        } else if (mode == 1) {
            ime.onText(value);
        } else {
            List<SuggestionItem> suggestions = ime.candidateView.getSuggestions();
            int index = Integer.parseInt(value);
            if (suggestions == null || index >= suggestions.size()) {
                return false;
            }
            ime.pickSuggestion(index, suggestions.get(index));
        }
        return true;
    }
}
