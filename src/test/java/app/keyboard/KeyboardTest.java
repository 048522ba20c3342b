/*
 * Builds keyboards from layout resources and checks what they hold: the bottom-row keys for each
 * editor mode, key height from a saved preference, and popup wrapping. It also checks cache-key
 * hashing and three small wrappers, for the space-bar slide drawable, edge effects and
 * accessibility nodes. The has helper finds keys by their first code only.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.view.KPTAdaptxtTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /**
     * True when any key's primary code, the first entry of its codes, equals code; a key's later
     * codes are not checked.
     */
    private boolean has(Keyboard keyboard, int code) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == code) return true;
        }
        return false;
    }

    private Keyboard qwerty(int modeId) {
        Context context = RuntimeEnvironment.getApplication();
        return new Keyboard(context, R.xml.kbd_qwerty_fk, modeId, false, 0, false);
    }

    @Test
    public void eachEditorModeGetsItsBottomRow() {
        assertTrue(has(qwerty(R.id.mode_email), '@'));
        assertFalse(has(qwerty(R.id.mode_normal), '@'));
        assertTrue(has(qwerty(R.id.mode_url), '/'));
        Keyboard digits = new Keyboard(RuntimeEnvironment.getApplication(),
                R.xml.kbd_normal_qwerty_phone_fk, 0, false, 0, false);
        assertTrue(has(digits, '0') && has(digits, '9'));
        // Maps the shift index to 1 when it is zero or more, so the assertion passes only when the
        // normal layout has a shift key.
        assertEquals(1, qwerty(R.id.mode_normal).getShiftIndex() >= 0 ? 1 : 0);
    }

    @Test
    public void savedKeyHeightIsTheKeysHeight() {
        // commit writes synchronously, so the keyboard built on the next line already reads the
        // height of 150.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("cust_height_base_val", 150).commit();
        Keyboard.Key key = qwerty(R.id.mode_normal).getKeys().get(10); // a, on the second row
        assertEquals(150, key.height);
        // A y of 150 on this second-row key means the first row took exactly one 150-pixel key
        // height, with no gap above this row.
        assertEquals(150, key.y);
    }

    @Test
    public void popupKeyboardWrapsItsCharacters() {
        Keyboard popup = new Keyboard(RuntimeEnvironment.getApplication(), R.xml.kbd_popup_template,
                "àáâ", 2, 0, false, 0, false);
        assertEquals(3, popup.getKeys().size());
        assertEquals("à", popup.getKeys().get(0).label);
        assertEquals(1, popup.getKeys().get(2).row);
    }

    @Test
    public void specsDifferingOnlyInShiftShareOneCachedKeyboard() {
        // Only hashCode is compared, so the shift flag must play no part in it; equals is not
        // checked here.
        assertEquals(new KeyboardSwitcher.KeyboardSpec(R.xml.kbd_symbols_fk, true).hashCode(),
                new KeyboardSwitcher.KeyboardSpec(R.xml.kbd_symbols_fk, false).hashCode());
    }

    @Test
    public void spaceBarSlideDrawsTheFeedbackIcon() {
        Context context = RuntimeEnvironment.getApplication();
        SpaceBarKey keyboard = new SpaceBarKey(context, R.xml.kbd_qwerty_fk, R.id.mode_normal, false, false, null);
        keyboard.setTheme(new KPTAdaptxtTheme(context, 0));
        final boolean[] drawn = new boolean[1];
        // Swaps the private feedbackDrawable field for a drawable that records being drawn, so the
        // test can see whether the shared slide drawable draws it.
        org.robolectric.util.ReflectionHelpers.setField(keyboard, "feedbackDrawable", new ColorDrawable() {
            @Override
            public void draw(Canvas canvas) {
                drawn[0] = true;
            }
        });
        // The slide drawable is held in a static field shared by all instances, so it is cleared
        // before the update whose drawing is checked below.
        keyboard.clearSlideDrawable();
        keyboard.updateSlideDrawable(0);
        SpaceBarKey.sharedSlideDrawable.draw(new Canvas());
        assertTrue(drawn[0]);
    }

    @Test
    public void freshEdgeEffectIsNotAnimating() {
        assertFalse(new EdgeEffectWrapper(RuntimeEnvironment.getApplication()).isAnimating());
    }

    @Test
    public void nodeWrapperSetsDescriptionAndGranularities() {
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        NodeInfoWrapper node = new NodeInfoWrapper(info);
        // The wrapper writes through to the wrapped info, as the two reads from info below show.
        node.setContentDescription("space");
        node.setMovementGranularities(AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD);
        assertEquals("space", info.getContentDescription());
        assertEquals(AccessibilityNodeInfo.MOVEMENT_GRANULARITY_WORD, info.getMovementGranularities());
    }
}
