/*
 * Keeps the add-shortcut screen's Done button and alert view in step with typing. Done is enabled
 * whenever the shortcut field holds any text, read from the field itself rather than from the
 * event arguments. After each change, the alert shows bold white text using the same resource
 * string that the click listener shows in red for a one-character shortcut, replacing any earlier
 * red error.
 */
package app.keyboard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

/**
 * TextWatcher to handle Shortcut text change events.
 */
public final class ShortcutTextWatcher implements TextWatcher {

    final KPTAddATRShortcut shortcut;

    public ShortcutTextWatcher(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Counts raw characters, so a field holding only spaces still enables Done; the click
        // listener rejects it after trimming.
        if (KPTAddATRShortcut.getShortcutField(shortcut).getText().length() > 0) {
            KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(true);
        } else {
            KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_MENUITEM_DESC_3_7003));
        KPTAddATRShortcut.getAlertView(shortcut).setTypeface(null, Typeface.BOLD);
        KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.WHITE);
    }
}
