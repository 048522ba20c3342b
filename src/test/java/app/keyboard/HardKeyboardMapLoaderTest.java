/*
 * Sets the de-de keymap on the hardware key loader, then checks that the Y key maps to "z" and
 * that A, which that keymap leaves alone, maps to null.
 */
package app.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HardKeyboardMapLoaderTest {

    @Test
    public void hardwareKeyMapsThroughTheLocaleKeymap() {
        HardKeyboardMapLoader loader = new HardKeyboardMapLoader(RuntimeEnvironment.getApplication());
        loader.setKeyboardLocale("de-de");
        assertEquals("z", loader.getMappedKey(KeyEvent.KEYCODE_Y));
        assertNull(loader.getMappedKey(KeyEvent.KEYCODE_A));
    }
}
