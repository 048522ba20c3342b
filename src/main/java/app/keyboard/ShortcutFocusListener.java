/*
 * Acts only when the field gains focus: it fetches the owner's alert view through a static
 * accessor and sets a string resource as its text, in bold and white; losing focus leaves the view
 * as it was.
 */
package app.keyboard;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.priroto.atx.winkit.R;
import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

/**
 * Shows the shortcut hint in the alert view when the shortcut field gains focus.
 */
public final class ShortcutFocusListener implements View.OnFocusChangeListener {

    final KPTAddATRShortcut shortcut;

    public ShortcutFocusListener(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            KPTAddATRShortcut.getAlertView(shortcut).setText(shortcut.getResources().getString(R.string.UI_STRING_MENUITEM_DESC_3_7003));
            KPTAddATRShortcut.getAlertView(shortcut).setTypeface(null, Typeface.BOLD);
            // With a null typeface, the style argument applies bold to the default font family.
            KPTAddATRShortcut.getAlertView(shortcut).setTextColor(Color.WHITE);
        }
    }
}
