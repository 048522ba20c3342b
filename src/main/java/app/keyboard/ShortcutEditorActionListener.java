/*
 * Connects the IME action of a text field to the done button of KPTAddATRShortcut, so finishing
 * input submits the screen.
 */
package app.keyboard;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

/**
 * Clicks the done button of the shortcut screen when the Done IME action is performed.
 */
public final class ShortcutEditorActionListener implements TextView.OnEditorActionListener {
    final KPTAddATRShortcut shortcut;
    
    public ShortcutEditorActionListener(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true marks Done as consumed. Any other action returns false, so the text view
        // applies its default handling.
        final boolean result;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KPTAddATRShortcut.getDoneButton(shortcut).performClick();
            result = true;
        } else
            result = false;
        return result;
    }
}
