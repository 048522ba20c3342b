/*
 * Watches an edit field on a KPTAddATRShortcut screen. After each change, it enables the done
 * button only while the substitution field holds text, and resets the alert view to a fixed string
 * resource in bold white.
 */
package app.keyboard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;

import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

public final class ShortcutNameWatcher implements TextWatcher {

    final KPTAddATRShortcut shortcut;

    public ShortcutNameWatcher(final KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Checks the substitution field, not s, so the button follows that field whichever field
        // this watcher is attached to.
        if (KPTAddATRShortcut.getSubstitutionField(shortcut).getText().length() > 0) {
            KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(true);
        } else {
            KPTAddATRShortcut.getDoneButton(shortcut).setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Overwrites whatever the alert view showed before, on every edit.
        KPTAddATRShortcut.getAlertView(shortcut).setText(
                shortcut.getResources().getString(
                        com.priroto.atx.winkit.R.string.UI_STRING_MENUITEM_DESC_3_7003));

        KPTAddATRShortcut.getAlertView(shortcut).setTypeface(null, Typeface.BOLD);
        KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.WHITE);

    }
}
