package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.priroto.atx.winkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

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
        assertEquals(1, qwerty(R.id.mode_normal).getShiftIndex() >= 0 ? 1 : 0);
    }

    @Test
    public void savedKeyHeightIsTheKeysHeight() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("cust_height_base_val", 150).commit();
        Keyboard.Key key = qwerty(R.id.mode_normal).getKeys().get(10); // a, on the second row
        assertEquals(150, key.height);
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
}
