package app.keyboard;

import android.view.View;

import com.priroto.atx.winkit.settings.KPTAddATRShortcut;

/**
 * Fills the shortcut field with the initials of the substitution, after removing what the
 * shortcut may not hold.
 */
public final class GenerateShortcutClickListener implements View.OnClickListener {

    final KPTAddATRShortcut shortcut;

    public GenerateShortcutClickListener(KPTAddATRShortcut shortcut) {
        this.shortcut = shortcut;
    }

    @Override
    public void onClick(View view) {
        String text = KPTAddATRShortcut.removePattern(KPTAddATRShortcut.getSubstitutionField(shortcut).getText().toString(),
                KPTAddATRShortcut.getRegularExpression(shortcut));
        KPTAddATRShortcut.getShortcutField(shortcut).setText(KPTAddATRShortcut.buildAcronym(text));
    }
}
