/*
 * Drives a real KeyboardView with synthetic touch events. The view helper inflates the popup
 * layout, themes it, loads a QWERTY keyboard for an editor mode, records every onKey code into
 * codes, and lays the view out 1080 pixels wide. Taps go to the centre of a key found by its first
 * code. The tests check that taps send codes, that a bare view draws before it has a keyboard,
 * that a raw action latches a key, and that setting the keyboard again keeps the glide threshold.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardViewTest {

    /**
     * Filled by the listener and read by the assertions; JUnit makes a new instance for each test,
     * so the list starts empty every time.
     */
    private final List<Integer> codes = new ArrayList<Integer>();

    private KeyboardView view(int modeId) {
        Context context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.keyboard_popup, null);
        KeyboardView view = (KeyboardView) root.findViewById(R.id.keyboardView);
        view.setTheme(new KPTAdaptxtTheme(context, 0));
        view.setKeyboard(new Keyboard(context, R.xml.kbd_qwerty_fk, modeId, false, 0, false));
        view.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            public void onPress(int primaryCode) { }
            public void onRelease(int primaryCode) { }
            public void onKey(int primaryCode, int[] keyCodes, boolean fromUI) { codes.add(primaryCode); }
            public void onText(CharSequence text) { }
            public void onSwipe(ArrayList<Float> gestureV) { }
            public void onCodeInput(int primaryCode, int[] keyCodes) { }
            public void onLanguageSwitch(Class languageSwitcher) { }
        });
        // Width is exact and height is capped at 800, so the keyboard picks its own height, which
        // layout then uses as measured.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private void tap(KeyboardView view, Keyboard.Key key) {
        long t = SystemClock.uptimeMillis();
        // Aims at the centre of the key, so the touch falls inside its bounds whatever the key's
        // size.
        int x = key.x + key.width / 2;
        int y = key.y + key.height / 2;
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the view sees a short press with
        // no movement.
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private Keyboard.Key key(KeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) return key;
        }
        // Null when no key has that code; a tap on it would then fail at key.x.
        return null;
    }

    @Test
    public void touchOnKeySendsItsCode() {
        KeyboardView view = view(R.id.mode_email);
        tap(view, key(view, '@'));
        tap(view, key(view, 'q'));
        // Exactly two codes, so each tap sends one onKey; the @ key exists only because the email
        // mode was chosen.
        assertEquals(2, codes.size());
        assertEquals('@', (int) codes.get(0));
        assertEquals('q', (int) codes.get(1));
    }

    @Test
    public void viewWithoutPreviewLayoutOrKeyboardDrawsAndTakesAKeyboard() {
        Context context = RuntimeEnvironment.getApplication();
        // Built with no attributes and drawn before any theme or keyboard is set, so drawing must
        // cope with both being absent.
        KeyboardView view = new KeyboardView(context, null);
        view.draw(new android.graphics.Canvas());
        view.setTheme(new KPTAdaptxtTheme(context, 0));
        view.setKeyboard(new Keyboard(context, R.xml.kbd_qwerty_fk, R.id.mode_normal, false, 0, false));
        org.junit.Assert.assertNotNull(view.getKeyboard());
    }

    @Test
    public void swipePressActionPressesTheKey() {
        KeyboardView view = view(R.id.mode_normal);
        Keyboard.Key w = key(view, 'w');
        long t = SystemClock.uptimeMillis();
        // Sends a single event with action 997 at the centre of w and no up event, so the view
        // must latch the key from that event alone.
        view.onTouchEvent(MotionEvent.obtain(t, t, 997, w.x + w.width / 2, w.y + w.height / 2, 0));
        assertEquals(true, w.latched);
    }

    @Test
    public void glideSwipeThresholdStaysWhenTheKeyboardIsSetAgain() {
        KeyboardView view = view(R.id.mode_normal);
        view.setKeyboard(new Keyboard(view.getContext(), R.xml.kbd_normal_qwerty_phone_fk, 0, false, 0, false));
        GlideTraceView glide = new GlideTraceView(view.getContext(), null);
        glide.setKeyboard(view);
        // swipeThreshold is a private static field of GlideTraceView, read by reflection. It
        // outlives any one view, so the second setKeyboard must leave it as the first call set it.
        float first = org.robolectric.util.ReflectionHelpers.getStaticField(GlideTraceView.class, "swipeThreshold");
        glide.setKeyboard(view);
        assertEquals(first, (float) org.robolectric.util.ReflectionHelpers.getStaticField(GlideTraceView.class, "swipeThreshold"), 0f);
    }
}
